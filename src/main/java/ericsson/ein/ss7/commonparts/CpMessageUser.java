package ericsson.ein.ss7.commonparts;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import ericsson.ein.ss7.commonparts.config.ModuleIdConverter;

/**
 * A user (user id and instance) and, optionally, the TCP addresses where its process listens.
 */
public class CpMessageUser {
    private int m_userId, m_instanceId;
    final List<InetSocketAddress> m_addresses = new ArrayList<InetSocketAddress>();

    CpMessageUser(int userId, int instanceId) {
        m_userId = userId;
        m_instanceId = instanceId;
    }

    public int getUserId() {
        return m_userId;
    }

    public void setUserId(int userId) {
        m_userId = userId;
    }

    public int getInstanceId() {
        return m_instanceId;
    }

    public void setInstanceId(int instanceId) {
        m_instanceId = instanceId;
    }

    /** Adds an address; the host is resolved only when it is connected to. */
    public void addTcpAddress(String host, int port) {
        m_addresses.add(InetSocketAddress.createUnresolved(host, port));
    }

    public String toString() {
        StringBuilder b = new StringBuilder(name(m_userId, m_instanceId));
        for (InetSocketAddress a : m_addresses) {
            b.append(b.indexOf("[") < 0 ? "[" : ",").append(text(a));
        }
        return b.append(m_addresses.isEmpty() ? "" : "]").toString();
    }

    static String text(InetSocketAddress a) {
        return a.getHostString() + ":" + a.getPort();
    }

    static String name(int userId, int instanceId) {
        return ModuleIdConverter.convert(userId) + "_" + instanceId;
    }
}
