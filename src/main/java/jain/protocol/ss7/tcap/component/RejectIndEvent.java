/*
 * Reports a rejected component for a dialogue. The constructor fixes the dialogue id, problem
 * type, problem and last-component flag. Reject type, invoke id, link id, parameters and the
 * rejected operation code are optional. Problem type and problem are plain ints with no presence
 * flag, so their getters never throw, while every optional field throws ParameterNotSetException
 * until set.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication that a component was rejected, by the remote user or by TCAP.
 */
public class RejectIndEvent extends ComponentIndEvent {

    private int rejectType = 0;
    private boolean rejectTypePresent = false;
    /**
     * Held with no flag; setProblemType replaces it without checking it against the problem.
     */
    private int problemType;
    private int problem;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;
    /**
     * Kept in its own array and flag, so its presence is independent of the parameters.
     */
    private byte[] rejectedOpCode = null;
    private boolean rejectedOpCodePresent = false;

    public RejectIndEvent(Object source, long dialogueId, int problemType, int problem, boolean lastComponent) {
        super(source);
        setDialogueId(dialogueId);
        this.problemType = problemType;
        this.problem = problem;
        setLastComponent(lastComponent);
    }

    public int getDialogueId() throws MandatoryParameterNotSetException {
        // The cast keeps the low 32 bits: 4294967301 gives 5.
        if (dialogueIdPresent) return (int) dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public long getDialogueIdExt() throws MandatoryParameterNotSetException {
        if (dialogueIdPresent) return dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    /**
     * A reject may carry no invoke id.
     */
    public int getInvokeId() throws ParameterNotSetException {
        // Throws the plain ParameterNotSetException, not the mandatory subclass the other
        // component indications use, and the constructor takes no invoke id.
        if (invokeIdPresent) return invokeId;
        throw new ParameterNotSetException();
    }
    /**
     * 5, the same value RejectReqEvent returns.
     */
    public int getPrimitiveType() { return 5; }

    /**
     * 1, 2, or 3 (ITU only).
     */
    public int getRejectType() throws ParameterNotSetException {
        if (rejectTypePresent) return rejectType;
        throw new ParameterNotSetException();
    }
    public void setRejectType(int rejectType) {
        this.rejectType = rejectType;
        rejectTypePresent = true;
    }

    /**
     * Never throws; it returns whatever was passed in, zero included.
     */
    public int getProblemType() { return problemType; }
    public void setProblemType(int problemType) { this.problemType = problemType; }

    public int getProblem() { return problem; }
    public void setProblem(int problem) { this.problem = problem; }

    public boolean isLinkIdPresent() { return linkIdPresent; }
    public int getLinkId() throws ParameterNotSetException {
        if (linkIdPresent) return linkId;
        throw new ParameterNotSetException();
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
        linkIdPresent = true;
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

    /**
     * The operation code of the rejected component, when the interface version carries it.
     */
    public boolean isRejectedOpCodePresent() { return rejectedOpCodePresent; }
    public byte[] getRejectedOpCode() throws ParameterNotSetException {
        if (rejectedOpCodePresent) return rejectedOpCode;
        throw new ParameterNotSetException();
    }
    public void setRejectedOpCode(byte[] rejectedOpCode) {
        // Null is stored and marked present, so isRejectedOpCodePresent returns true while the
        // getter yields null.
        this.rejectedOpCode = rejectedOpCode;
        rejectedOpCodePresent = true;
    }
}
