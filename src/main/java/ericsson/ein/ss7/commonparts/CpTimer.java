package ericsson.ein.ss7.commonparts;

import java.util.TimerTask;

/**
 * One-shot timer, created by CommonPartsFactory.createCpTimer and run by a CpMessageProvider.
 */
public class CpTimer {
    final long m_timeout;
    final int m_userId;
    private final Object m_userData;
    volatile boolean m_cancelled;
    TimerTask m_task;

    CpTimer(long timeoutMs, int userId, Object userData) {
        m_timeout = timeoutMs;
        m_userId = userId;
        m_userData = userData;
    }

    public Object getUserData() {
        return m_userData;
    }

    public String toString() {
        return "CpTimer{" + m_timeout + " ms, user " + m_userId + ", " + m_userData + "}";
    }
}
