/*
 * Base for the TCAP error events; subclasses fill m_remoteInstanceId from their exception context,
 * otherwise it stays -1.
 */
package com.ericsson.jain.protocol.ss7.tcap;

import jain.protocol.ss7.tcap.TcapErrorEvent;

public abstract class EinTcapErrorEvent extends TcapErrorEvent {
    public EinTcapErrorEvent(Object source, Object exception) {
        super(source, exception);
    }

    public int getRemoteInstanceId() {
        return m_remoteInstanceId;
    }

    protected int m_remoteInstanceId = -1;
}
