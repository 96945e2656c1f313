/*
 * Wraps a connection failure as a TCAP error event; the exception must be a CpException whose
 * context is a CpMessageUser, which supplies the remote instance id.
 */
package com.ericsson.jain.protocol.ss7.tcap;

import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessageUser;

public class ConnectionErrorEvent extends EinTcapErrorEvent {
	public ConnectionErrorEvent(Object source, Object exception) {
        super(source, exception);
        init((CpException) exception);
	}

	private void init(CpException cpException) {
		CpMessageUser context = (CpMessageUser) cpException.getContext();
		m_remoteInstanceId = context.getInstanceId();
	}
}
