/*
 * Builds the request to abort a dialogue, passing 17 to its superclass as UserAbortIndEvent does.
 * Abort information and abort reason are independent pairs of value and presence flag, and both
 * setters work regardless of the other, so the ITU either-or choice is left to the caller. Each
 * getter throws ParameterNotSetException while its flag is down, so the is...Present methods show
 * which one was set.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Request to abort a dialogue. ITU takes either the user abort information or the abort reason,
 * not both.
 */
public class UserAbortReqEvent extends DialogueReqEvent {

    private byte[] userAbortInformation = null;
    private boolean userAbortInformationPresent = false;
    private int abortReason = 0;
    private boolean abortReasonPresent = false;

    public UserAbortReqEvent(Object source, long dialogueId) {
        super(source, 17);
        setDialogueId(dialogueId);
    }

    public boolean isUserAbortInformationPresent() { return userAbortInformationPresent; }
    public byte[] getUserAbortInformation() throws ParameterNotSetException {
        if (userAbortInformationPresent) return userAbortInformation;
        throw new ParameterNotSetException();
    }
    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getUserAbortInformation.
     */
    public void setUserAbortInformation(byte[] userAbortInformation) {
        this.userAbortInformation = userAbortInformation;
        userAbortInformationPresent = true;
    }

    /**
     * 1 or 2. ITU only.
     */
    public boolean isAbortReasonPresent() { return abortReasonPresent; }
    public int getAbortReason() throws ParameterNotSetException {
        if (abortReasonPresent) return abortReason;
        throw new ParameterNotSetException();
    }
    public void setAbortReason(int abortReason) {
        this.abortReason = abortReason;
        abortReasonPresent = true;
    }
}
