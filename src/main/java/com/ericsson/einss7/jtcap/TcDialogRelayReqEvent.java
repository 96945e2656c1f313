package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorDialogueReqEvent;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.dialogue.DialoguePortion;

/**
 * A request to relay a dialogue to another address. The destination is mandatory and the dialogue
 * portion is optional.
 */
public class TcDialogRelayReqEvent extends VendorDialogueReqEvent {

	public TcDialogRelayReqEvent(Object source) {
		super(source);
	}

	/**
	 * The PRIMITIVE_TC_RELAY_REQ.
	 */
	public static final int PRIMITIVE_TC_RELAY_REQ = 1001;
	@Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_RELAY_REQ;
	}

	/**
	 * Sets the destination address.
	 *
	 * @param addr
	 *            the address the dialogue is relayed to.
	 */
	public void setDestinationAddress(TcapUserAddress addr)  {
		// Passing null still marks the address present, so the getter then returns null instead of
		// throwing.
		m_addr = addr;
		m_isDestinationAddressPresent = true;
	}

	/**
	 * Gets the destination address.
	 *
	 * @return the destination address
	 * @throws MandatoryParameterNotSetException
	 */
	public TcapUserAddress getDestinationAddress()
			throws MandatoryParameterNotSetException {
		// Throws until setDestinationAddress has been called at least once.
		if (m_isDestinationAddressPresent) {
			return m_addr;
		}
		throw new MandatoryParameterNotSetException();
	}

	/**
	 * Sets dialogPortion to the request object.
	 *
	 * @param dialoguePortion
	 *            the dialogue portion of the request.
	 */
	public void setDialoguePortion(DialoguePortion dialoguePortion)  {
		this.m_dialoguePortion = dialoguePortion;
		// As with the address, a null portion still counts as present.
		m_isDialoguePortionPresent = true;
	}

	/**
	 * Gets the dialoguePortion to the request object.
	 *
	 * @return dialoguePortion
	 * @throws ParameterNotSetException
	 */
	public DialoguePortion getDialoguePortion() throws ParameterNotSetException {
		if (m_isDialoguePortionPresent) {
			return m_dialoguePortion;
		}
		throw new ParameterNotSetException();
	}

	public boolean isDialoguePortionPresent() {
		return m_isDialoguePortionPresent;
	}



	private TcapUserAddress m_addr;
	private boolean m_isDestinationAddressPresent;

	private DialoguePortion m_dialoguePortion;
	private boolean m_isDialoguePortionPresent;
}
