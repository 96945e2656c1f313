package ericsson.ein.ss7.commonparts;

/**
 * A started CpTimer expired.
 */
public class CpTimerEvent extends CpEvent {
    private final CpTimer m_timer;

    CpTimerEvent(CpTimer timer) {
        super(0);
        m_timer = timer;
    }

    public CpTimer getCpTimer() {
        return m_timer;
    }

    public String toString() {
        return "CpTimerEvent{" + m_timer + "}";
    }
}
