/*
 * Carries a received user abort, passing 17 to its superclass as UserAbortReqEvent does. The
 * constructor sets only the dialogue id. The abort information, kept as raw bytes, and the ITU
 * abort reason are each optional, and their getters throw ParameterNotSetException until the
 * matching setter has run.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication that a remote user aborted a dialogue.
 */
public class UserAbortIndEvent extends DialogueIndEvent {

    private byte[] userAbortInformation = null;
    private boolean userAbortInformationPresent = false;
    private int abortReason = 0;
    private boolean abortReasonPresent = false;

    public UserAbortIndEvent(Object source, long dialogueId) {
        super(source, 17);
        setDialogueId(dialogueId);
    }

    public boolean isUserAbortInformationPresent() { return userAbortInformationPresent; }
    public byte[] getUserAbortInformation() throws ParameterNotSetException {
        if (userAbortInformationPresent) return userAbortInformation;
        throw new ParameterNotSetException();
    }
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
    /**
     * Any int is stored and the flag raised, so a reader cannot rely on the value being 1 or 2.
     */
    public void setAbortReason(int abortReason) {
        this.abortReason = abortReason;
        abortReasonPresent = true;
    }
}
