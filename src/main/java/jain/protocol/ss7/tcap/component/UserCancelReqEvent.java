package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;

/**
 * Request to cancel a pending invoke locally.
 */
public class UserCancelReqEvent extends ComponentReqEvent {

    public UserCancelReqEvent(Object source, long dialogueId, int invokeId) {
        super(source);
        setDialogueId(dialogueId);
        setInvokeId(invokeId);
    }

    /**
     * Returns 10, the writer key of a user cancel.
     */
    @Override
    public int getPrimitiveType() { return 10; }
}
