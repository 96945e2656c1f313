package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;

/**
 * Indication that the TCAP provider aborted a dialogue.
 */
public class ProviderAbortIndEvent extends DialogueIndEvent {

    private int pAbort;

    public ProviderAbortIndEvent(Object source, long dialogueId, int pAbort) {
        super(source, 14);
        setDialogueId(dialogueId);
        this.pAbort = pAbort;
    }

    /**
     * Returns the abort cause. A cause of 131 makes the provider block the back end it came from.
     */
    public int getPAbort() { return pAbort; }
    public void setPAbort(int pAbort) { this.pAbort = pAbort; }
}
