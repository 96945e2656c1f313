package ericsson.ein.ss7.commonparts;

/**
 * The process of a subscribed user became reachable (state 0) or went away (state 1).
 */
public class CpProcessEvent extends CpEvent {
    private final CpMessageUser m_user;
    private final int m_state;

    CpProcessEvent(CpMessageUser user, int state) {
        super(1);
        m_user = user;
        m_state = state;
    }

    public CpMessageUser getSubscribedUser() {
        return m_user;
    }

    /** @return 0 up, 1 down. */
    public int getUserState() {
        return m_state;
    }

    public String toString() {
        return "CpProcessEvent{" + m_user + (m_state == 0 ? " up}" : " down}");
    }
}
