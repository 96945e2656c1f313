/*
 * Builds an error component to send for a dialogue. The constructor fixes the dialogue id, the
 * error type and, if not null, the error code. The setters add link id and parameters, each
 * tracked by its own presence flag, so a getter throws ParameterNotSetException until its value is
 * set.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Request to return an error for an invoked operation.
 */
public class ErrorReqEvent extends ComponentReqEvent {

    /**
     * Unlike the optional fields it has no presence flag, so getErrorType always returns the value
     * passed to the constructor or to the last setErrorType call, stored as given.
     */
    private int errorType;
    private byte[] errorCode = null;
    private boolean errorCodePresent = false;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    /**
     * @param errorType 1 local, 2 global
     * @param errorCode the encoded error code; null leaves it unset
     */
    public ErrorReqEvent(Object source, long dialogueId, int errorType, byte[] errorCode) {
        super(source);
        setDialogueId(dialogueId);
        this.errorType = errorType;
        if (errorCode != null) setErrorCode(errorCode);
    }

    /**
     * Returns 1, the writer key of an error.
     */
    @Override
    public int getPrimitiveType() { return 1; }

    public int getErrorType() { return errorType; }
    public void setErrorType(int errorType) { this.errorType = errorType; }

    public byte[] getErrorCode() throws ParameterNotSetException {
        if (errorCodePresent) return errorCode;
        throw new ParameterNotSetException();
    }
    /**
     * Passing null still marks the code present; the getter then returns null.
     */
    public void setErrorCode(byte[] errorCode) {
        this.errorCode = errorCode;
        errorCodePresent = true;
    }

    public boolean isLinkIdPresent() { return linkIdPresent; }
    public int getLinkId() throws ParameterNotSetException {
        if (linkIdPresent) return linkId;
        throw new ParameterNotSetException();
    }
    /**
     * Any int is stored, zero included; only the presence flag decides whether getLinkId throws.
     */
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
}
