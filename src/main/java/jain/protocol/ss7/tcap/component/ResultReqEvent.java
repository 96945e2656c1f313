/*
 * Carries a result component for a dialogue. The constructor fixes the dialogue id and whether
 * this is the last result. The optional link id, operation and parameters each pair a value with a
 * presence flag. A setter stores the value and raises its flag. A getter returns the value only
 * while the flag is up and otherwise throws ParameterNotSetException, so callers test the matching
 * is...Present method before reading.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Request to return the result of an invoked operation.
 */
public class ResultReqEvent extends ComponentReqEvent {

    /**
     * This field has no presence flag because the constructor always sets it, so isLastResultEvent
     * never throws.
     */
    private boolean lastResultEvent;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Operation operation = null;
    private boolean operationPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    /**
     * @param lastResultEvent false for a result that more results of the same invoke follow
     */
    public ResultReqEvent(Object source, long dialogueId, boolean lastResultEvent) {
        super(source);
        setDialogueId(dialogueId);
        this.lastResultEvent = lastResultEvent;
    }

    /**
     * Returns 7, the writer key of a result.
     */
    @Override
    public int getPrimitiveType() { return 7; }

    public boolean isLastResultEvent() { return lastResultEvent; }
    public void setLastResultEvent(boolean lastResultEvent) { this.lastResultEvent = lastResultEvent; }

    public boolean isLinkIdPresent() { return linkIdPresent; }
    public int getLinkId() throws ParameterNotSetException {
        if (linkIdPresent) return linkId;
        throw new ParameterNotSetException();
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
        linkIdPresent = true;
    }

    public boolean isOperationPresent() { return operationPresent; }
    public Operation getOperation() throws ParameterNotSetException {
        if (operationPresent) return operation;
        throw new ParameterNotSetException();
    }
    /**
     * A null operation still raises the flag, so getOperation then returns null instead of
     * throwing. Nothing in this class lowers a flag once it is raised, and the same holds for the
     * link id and the parameters.
     */
    public void setOperation(Operation operation) {
        this.operation = operation;
        operationPresent = true;
    }

    public boolean isParametersPresent() { return parametersPresent; }
    public Parameters getParameters() throws ParameterNotSetException {
        if (parametersPresent) return parameters;
        throw new ParameterNotSetException();
    }
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        parametersPresent = true;
    }
}
