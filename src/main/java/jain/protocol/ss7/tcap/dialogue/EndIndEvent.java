/*
 * Carries a received dialogue end, passing 13 to its superclass as EndReqEvent does. Besides the
 * dialogue id it holds only a plain flag, set by the constructor, saying whether component
 * indications follow.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;

/**
 * Indication that a remote user ended a dialogue.
 */
public class EndIndEvent extends DialogueIndEvent {

    private boolean componentsPresent = false;

    public EndIndEvent(Object source, long dialogueId, boolean componentsPresent) {
        super(source, 13);
        setDialogueId(dialogueId);
        this.componentsPresent = componentsPresent;
    }

    public boolean isComponentsPresent() { return componentsPresent; }
    public void setComponentsPresent(boolean componentsPresent) { this.componentsPresent = componentsPresent; }
}
