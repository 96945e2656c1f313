package ericsson.ein.ss7.commonparts;

/**
 * Event delivered to CpEventListener.processCpEvent.
 */
public abstract class CpEvent {
    private final int m_type;

    CpEvent(int type) {
        m_type = type;
    }

    /** @return 0 for a CpTimerEvent, 1 for a CpProcessEvent. */
    public int getCpEventType() {
        return m_type;
    }
}
