/*
 * Request event of type PRIMITIVE_TC_ADDRESS_REQ carrying an address bit mask, which starts at -1
 * and must be set to a non-negative value before it can be read.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorDialogueReqEvent;
import com.ericsson.einss7.japi.VendorException;

public class TcAddressReqEvent extends VendorDialogueReqEvent {
	/** The PRIMITIVE_TC_ADDRESS_REQ. */
	public static final int PRIMITIVE_TC_ADDRESS_REQ = 101;
	
	public static final int BIT_MASK_REMOTE_ADDRESS = 0x1;

	public TcAddressReqEvent( Object source ) {
		super( source );
	}

	/**
	 * Any negative value, including the initial -1, counts as not set and raises
	 * ParameterException.
	 */
	public int getAddressBitMask() throws VendorException {
		if ( m_addressBitMask < 0 ) {
			throw new ParameterException( "Invalid addressBitMask or not set: " + m_addressBitMask );
		}
		return m_addressBitMask;
	}

	public void setAddressBitMask( int addressBitMask ) throws VendorException {
		this.m_addressBitMask = addressBitMask;
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_ADDRESS_REQ;
	}

	/**
	 * If the mask is unset the exception is swallowed and the mask line is simply left out.
	 */
	public String toString() {
		String str = super.toString();
		try {
			str += "\t\t\tAddressBitMask: " + Integer.toBinaryString( getAddressBitMask() ) + "\n";
		} catch ( VendorException e ) {
		}
		return str;
	}

	private int m_addressBitMask = -1;
}
