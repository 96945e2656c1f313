/*
 * Carries an operation invoked by the remote user, with its optional link id, parameters and ANSI
 * last-invoke flag. The constructor takes only the operation and the last-component flag. The
 * dialogue and invoke ids are left to the inherited setDialogueId and setInvokeId, and
 * getDialogueId, getDialogueIdExt and getInvokeId throw MandatoryParameterNotSetException while
 * the inherited presence flags are false.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication that the remote user invoked an operation.
 */
public class InvokeIndEvent extends ComponentIndEvent {

    /**
     * Defaults to false and is independent of the last-component flag set in the constructor.
     */
    private boolean lastInvokeEvent = false;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Operation operation = null;
    private boolean operationPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    /**
     * A null operation is left unset.
     */
    public InvokeIndEvent(Object source, Operation operation, boolean lastComponent) {
        super(source);
        if (operation != null) setOperation(operation);
        setLastComponent(lastComponent);
    }

    public int getDialogueId() throws MandatoryParameterNotSetException {
        // Keeps only the low 32 bits of the long id, so 4294967301 gives 5; use getDialogueIdExt
        // when the id may exceed Integer.MAX_VALUE.
        if (dialogueIdPresent) return (int) dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public long getDialogueIdExt() throws MandatoryParameterNotSetException {
        if (dialogueIdPresent) return dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public int getInvokeId() throws MandatoryParameterNotSetException {
        if (invokeIdPresent) return invokeId;
        throw new MandatoryParameterNotSetException();
    }
    /**
     * 2, matching InvokeReqEvent.
     */
    public int getPrimitiveType() { return 2; }

    /**
     * ANSI only: whether this is the last invoke of the operation.
     */
    public boolean isLastInvokeEvent() { return lastInvokeEvent; }
    public void setLastInvokeEvent(boolean lastInvokeEvent) { this.lastInvokeEvent = lastInvokeEvent; }

    public boolean isLinkIdPresent() { return linkIdPresent; }
    public int getLinkId() throws ParameterNotSetException {
        if (linkIdPresent) return linkId;
        throw new ParameterNotSetException();
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
        linkIdPresent = true;
    }

    /**
     * Throws the mandatory subclass, unlike the optional getters here; since it extends
     * ParameterNotSetException, a handler for the latter catches both.
     */
    public Operation getOperation() throws MandatoryParameterNotSetException {
        if (operationPresent) return operation;
        throw new MandatoryParameterNotSetException();
    }
    public void setOperation(Operation operation) {
        this.operation = operation;
        operationPresent = true;
    }

    public boolean isParametersPresent() { return parametersPresent; }
    public Parameters getParameters() throws ParameterNotSetException {
        if (parametersPresent) return parameters;
        throw new ParameterNotSetException();
    }
    /**
     * Replaces any earlier parameters; null is stored and counted as present.
     */
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        parametersPresent = true;
    }
}
