/*
 * Carries an error that the remote user returned for an invoke. The constructor fixes the dialogue
 * id, invoke id, error code and last-component flag, and the setters add error type, link id and
 * parameters. Each optional value sits beside a presence flag, and its getter returns the value
 * only while that flag is set, otherwise it throws. A caller therefore either checks the
 * is...Present method, where one exists, or catches ParameterNotSetException.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication of an error returned by the remote user.
 */
public class ErrorIndEvent extends ComponentIndEvent {

    /**
     * The constructor does not set the type, so getErrorType throws until setErrorType is called.
     */
    private int errorType = 0;
    private boolean errorTypePresent = false;
    private byte[] errorCode = null;
    private boolean errorCodePresent = false;
    private int linkId = 0;
    private boolean linkIdPresent = false;
    private Parameters parameters = null;
    private boolean parametersPresent = false;

    /**
     * A null error code is left unset.
     */
    public ErrorIndEvent(Object source, long dialogueId, int invokeId, byte[] errorCode, boolean lastComponent) {
        super(source);
        setDialogueId(dialogueId);
        setInvokeId(invokeId);
        if (errorCode != null) setErrorCode(errorCode);
        setLastComponent(lastComponent);
    }

    /**
     * Narrows the stored long to int by keeping its low 32 bits: 4294967301 becomes 5 and
     * 2147483648 becomes -2147483648, so ids above Integer.MAX_VALUE need getDialogueIdExt.
     */
    public int getDialogueId() throws MandatoryParameterNotSetException {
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
     * 1, the same value ErrorReqEvent returns.
     */
    public int getPrimitiveType() { return 1; }

    /**
     * 1 local, 2 global.
     */
    public int getErrorType() throws ParameterNotSetException {
        if (errorTypePresent) return errorType;
        throw new ParameterNotSetException();
    }
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        errorTypePresent = true;
    }

    public byte[] getErrorCode() throws ParameterNotSetException {
        if (errorCodePresent) return errorCode;
        throw new ParameterNotSetException();
    }
    /**
     * Marks the code present even when given null, after which getErrorCode returns null instead
     * of throwing.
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
