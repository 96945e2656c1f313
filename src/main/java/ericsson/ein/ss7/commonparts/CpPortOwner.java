package ericsson.ein.ss7.commonparts;

/**
 * The local user and instance that own a CpMessageProvider.
 */
public class CpPortOwner {
    final int m_userId, m_instanceId;

    CpPortOwner(int userId, int instanceId) {
        m_userId = userId;
        m_instanceId = instanceId;
    }

    public String toString() {
        return CpMessageUser.name(m_userId, m_instanceId);
    }
}
