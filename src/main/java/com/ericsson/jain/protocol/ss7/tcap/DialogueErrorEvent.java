/*
 * Wraps a failed dialogue message as a TCAP error event, decoding the local SSN and dialogue id
 * from the message bytes when it is constructed.
 */
package com.ericsson.jain.protocol.ss7.tcap;

import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DialogueErrorEvent extends EinTcapErrorEvent {
	public DialogueErrorEvent(Object source, Object exception) {
        super(source, exception);
        // The exception must be a CpException whose context is a CpMessage, otherwise a cast here
        // throws ClassCastException.
        init((CpException) exception);
	}

	public int getLocalSsn() {
		return m_localSsn;
	}

	public int getDialougueId() {
		return m_dialogueId;
	}

	public CpMessage getMessage() {
		return m_cpMessage;
	}

	public String getMessageString() {
		return m_cpMessage.toString();
	}

    private void init(CpException cpException) {
    	m_cpMessage = (CpMessage) cpException.getContext();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(m_cpMessage.getData());

        // The remote instance id is taken from the message itself, not from its data bytes.
        m_remoteInstanceId = m_cpMessage.getRemoteInstanceId();
        try {
            // Skip the first header octet.
            Tools.readUOctet(inputStream);
            m_localSsn = Tools.readUOctet(inputStream);
            // The local SSN is the second octet, and the dialogue id follows it.
            m_dialogueId = Tools.readLMInteger(inputStream);
        } catch (IOException ex) {
               throw new RuntimeException("BUG, got exception: " +
                                          Tools.getStackTrace(ex));
        }
    }

    private int m_localSsn;
	private int m_dialogueId;
	private CpMessage m_cpMessage;
}
