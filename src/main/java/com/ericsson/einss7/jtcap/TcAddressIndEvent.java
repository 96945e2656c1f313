package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorDialogueIndEvent;

import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * An indication carrying a TCAP user address. The bit mask tells which address information has
 * changed.
 */
public class TcAddressIndEvent extends VendorDialogueIndEvent {

	public TcAddressIndEvent(Object source) {
		super(source);
	}

	/**
	 * Returns the address information of the TCAP user indicated by the included bit mask.
	 * 
	 * @return the address information of the TCAP user.
	 */
	public TcapUserAddress getAddress() {
		return m_address;
	}

	/**
	 * Sets the user address information to the TCAP User.
	 * 
	 * @param address
	 *            is the address information for this user
	 */
	public void setAddress(TcapUserAddress address) {
		this.m_address = address;
	}

	/**
	 * Returns the bit mask indicating which address to indicate.
	 * 
	 * @return bit mask value
	 */
	public int getAddressBitMask() {
		return m_addressBitMask;
	}

	/**
	 * Sets the bit mask indicating which address information that has changed.
	 * 
	 * @param mask
	 *            is the bit mask value
	 */
	public void setAddressBitMask(int mask) {
		this.m_addressBitMask = mask;
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_ADDRESS_IND;
	}

	public String toString() {
		String str = super.toString();
		// The mask is printed in binary, so 5 shows as 101. An unset address prints as null.
		str += "\t\t\tAddressBitMask: " + Integer.toBinaryString( getAddressBitMask() ) + "\n";
		str += "\t\t\tAddress: " + getAddress() + "\n";
		return str;
	}

	/**
	 * The PRIMITIVE_TC_ADDRESS_IND.
	 */
	public static final int PRIMITIVE_TC_ADDRESS_IND = 100;

	/**
	 * There is no default here: the mask reads as 0 and the address as null until set.
	 */
	private int m_addressBitMask;

	private TcapUserAddress m_address;

}
