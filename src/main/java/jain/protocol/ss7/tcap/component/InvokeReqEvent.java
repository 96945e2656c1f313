package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Request to invoke an operation at the remote user.
 */
public class InvokeReqEvent extends ComponentReqEvent {

    private boolean lastInvokeEvent = false;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    /**
     * Operation class 1 to 4. Class 1 is used while none is set.
     */
    private int classType = 1;
    /**
     * Invoke timer in milliseconds, 30 s while none is set. ITU accepts 1000 to 3200999, ANSI 100
     * to 6500099.
     */
    private long timeOut = 30000L;
    private Operation operation = null;
    private boolean operationPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    public InvokeReqEvent(Object source, long dialogueId, Operation operation) {
        super(source);
        setDialogueId(dialogueId);
        setOperation(operation);
    }

    /**
     * Returns 2, the writer key of an invoke.
     */
    @Override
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

    public int getClassType() { return classType; }
    public void setClassType(int classType) { this.classType = classType; }

    public long getTimeOut() { return timeOut; }
    public void setTimeOut(long timeOut) { this.timeOut = timeOut; }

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
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
        parametersPresent = true;
    }
}
