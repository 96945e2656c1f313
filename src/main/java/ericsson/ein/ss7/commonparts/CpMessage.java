package ericsson.ein.ss7.commonparts;

import ericsson.ein.ss7.commonparts.util.Tools;

/**
 * A message between two users: a primitive code and the first getSize() bytes of getData().
 * On a received message the sender fields describe the sending user and getRemoteInstanceId()
 * is the sender's instance.
 */
public class CpMessage {
    private int m_primitive, m_size, m_sender, m_receiver, m_remoteInstanceId;
    private byte[] m_data;
    private boolean m_remoteInstanceIdSet;

    CpMessage(int size) {
        m_data = new byte[size];
        m_size = size;
    }

    public int getPrimitive() {
        return m_primitive;
    }

    public void setPrimitive(int primitive) {
        m_primitive = primitive;
    }

    public byte[] getData() {
        return m_data;
    }

    public void setData(byte[] data) {
        m_data = data;
    }

    public int getSize() {
        return m_size;
    }

    public void setSize(int size) {
        m_size = size;
    }

    public int getSender() {
        return m_sender;
    }

    public void setSender(int userId) {
        m_sender = userId;
    }

    public int getReceiver() {
        return m_receiver;
    }

    public void setReceiver(int userId) {
        m_receiver = userId;
    }

    public int getRemoteInstanceId() {
        return m_remoteInstanceId;
    }

    public void setRemoteInstanceId(int instanceId) {
        m_remoteInstanceId = instanceId;
        m_remoteInstanceIdSet = true;
    }

    public boolean isRemoteInstanceIdSet() {
        return m_remoteInstanceIdSet;
    }

    public String toString() {
        return "CpMessage{primitive " + m_primitive + ", sender " + m_sender + ", receiver " + m_receiver
                + ", remote instance " + m_remoteInstanceId + ", size " + m_size + ", data "
                + new String(Tools.bytesToHex(m_data, 0, Math.min(m_size, m_data.length))) + "}";
    }
}
