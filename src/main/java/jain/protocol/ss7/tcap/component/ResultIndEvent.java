/*
 * Carries a result that the remote user returned for a dialogue. The constructor fixes the
 * dialogue id and both the last-result and last-component flags, and link id, operation and
 * parameters are optional. Unlike InvokeIndEvent, the operation getter throws the plain
 * ParameterNotSetException and has an isOperationPresent check, as the operation is optional here.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication of a result returned by the remote user.
 */
public class ResultIndEvent extends ComponentIndEvent {

    /**
     * Set only by the constructor or by setLastResultEvent, and kept apart from the last-component
     * flag.
     */
    private boolean lastResultEvent;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Operation operation = null;
    private boolean operationPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    public ResultIndEvent(Object source, long dialogueId, boolean lastResultEvent, boolean lastComponent) {
        super(source);
        setDialogueId(dialogueId);
        this.lastResultEvent = lastResultEvent;
        setLastComponent(lastComponent);
    }

    public int getDialogueId() throws MandatoryParameterNotSetException {
        // Narrows the long id to int, so 4294967301 becomes 5; larger ids need getDialogueIdExt.
        if (dialogueIdPresent) return (int) dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public long getDialogueIdExt() throws MandatoryParameterNotSetException {
        if (dialogueIdPresent) return dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    /**
     * The constructor takes no invoke id, so this throws MandatoryParameterNotSetException unless
     * the inherited invoke id has been set.
     */
    public int getInvokeId() throws MandatoryParameterNotSetException {
        if (invokeIdPresent) return invokeId;
        throw new MandatoryParameterNotSetException();
    }
    /**
     * 7, which tells a result apart from the error (1), invoke (2) and reject (5) indications.
     */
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
     * Null is stored and marked present, so isOperationPresent returns true and getOperation
     * returns null.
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
