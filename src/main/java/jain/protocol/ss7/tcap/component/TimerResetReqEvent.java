package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ComponentReqEvent;

/**
 * Request to restart the invoke timer of a pending invoke. ITU only.
 */
public class TimerResetReqEvent extends ComponentReqEvent {

    public TimerResetReqEvent(Object source, long dialogueId, int invokeId) {
        super(source);
        setDialogueId(dialogueId);
        setInvokeId(invokeId);
    }

    /**
     * Returns 9, the writer key of a timer reset.
     */
    @Override
    public int getPrimitiveType() { return 9; }
}
