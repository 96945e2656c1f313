/*
 * Carries a notice for a dialogue, passing 15 to its superclass. The report cause and the related
 * dialogue id are optional values with presence flags. Neither has an is...Present method, so the
 * getters, which throw ParameterNotSetException while unset, are the only test.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * Indication that the network could not deliver a message of a dialogue.
 */
public class NoticeIndEvent extends DialogueIndEvent {

    private byte[] reportCause = null;
    private boolean reportCausePresent = false;
    private int relatedDialogueId = 0;
    private boolean relatedDialogueIdPresent = false;

    /**
     * A null report cause is left unset.
     */
    public NoticeIndEvent(Object source, long dialogueId, byte[] reportCause) {
        super(source, 15);
        setDialogueId(dialogueId);
        if (reportCause != null) setReportCause(reportCause);
    }

    public byte[] getReportCause() throws ParameterNotSetException {
        if (reportCausePresent) return reportCause;
        throw new ParameterNotSetException();
    }
    public void setReportCause(byte[] reportCause) {
        this.reportCause = reportCause;
        reportCausePresent = true;
    }

    public int getRelatedDialogueId() throws ParameterNotSetException {
        if (relatedDialogueIdPresent) return relatedDialogueId;
        throw new ParameterNotSetException();
    }
    /**
     * Until this runs, getRelatedDialogueId throws even though the field already holds 0.
     */
    public void setRelatedDialogueId(int relatedDialogueId) {
        this.relatedDialogueId = relatedDialogueId;
        relatedDialogueIdPresent = true;
    }
}
