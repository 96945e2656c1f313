/*
 * Holds the dialogue id and optional dialogue portion shared by dialogue request and indication
 * events. Each value is paired with a presence flag that its setter raises and its getter checks,
 * throwing when the value is unset.
 */
package jain.protocol.ss7.tcap;

import jain.protocol.ss7.tcap.dialogue.DialoguePortion;

abstract class AbstractDialogueEvent extends AbstractTcapEvent {
    protected long dialogueId = 0L;
    protected boolean dialogueIdPresent = false;
    protected DialoguePortion dialoguePortion = null;
    protected boolean dialoguePortionPresent = false;

    public AbstractDialogueEvent(Object source, int primitive) {
        super(source, primitive);
    }
    public final int getDialogueId() throws MandatoryParameterNotSetException {
        // The cast keeps only the low 32 bits; getDialogueIdExt returns the full long.
        if (dialogueIdPresent) return (int)dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public final long getDialogueIdExt() throws MandatoryParameterNotSetException {
        if (dialogueIdPresent) return dialogueId;
        throw new MandatoryParameterNotSetException();
    }
    public final void setDialogueId(long dialogueId) {
        this.dialogueId = dialogueId;
        dialogueIdPresent = true;
    }
    public final boolean isDialoguePortionPresent() { return dialoguePortionPresent; }
    public final DialoguePortion getDialoguePortion() throws ParameterNotSetException {
        // A missing portion throws ParameterNotSetException, whereas a missing dialogue id throws
        // MandatoryParameterNotSetException.
        if (dialoguePortionPresent) return dialoguePortion;
        throw new ParameterNotSetException();
    }
    public final void setDialoguePortion(DialoguePortion dialoguePortion) {
        // Passing null still marks the portion present, so the getter then returns null instead of
        // throwing.
        this.dialoguePortion = dialoguePortion;
        dialoguePortionPresent = true;
    }
}
