/*
 * Reports that a pending invoke of a dialogue was cancelled locally. The constructor fixes the
 * dialogue and invoke ids, which are all it carries, and each getter throws
 * MandatoryParameterNotSetException while the inherited presence flag is false.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;

/**
 * Indication that a pending invoke was cancelled locally, for example when its timer expired.
 */
public class LocalCancelIndEvent extends ComponentIndEvent {

    public LocalCancelIndEvent(Object source, long dialogueId, int invokeId) {
        super(source);
        setDialogueId(dialogueId);
        setInvokeId(invokeId);
    }

    public int getDialogueId() throws MandatoryParameterNotSetException {
        // The int form drops the high 32 bits of the id.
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
     * 10, distinct from every other primitive type returned in this package.
     */
    public int getPrimitiveType() { return 10; }
}
