/*
 * Bind indication holding a result code and optional interface, address and protocol versions,
 * each paired with a presence flag that only its setter turns on. Getters throw when their flag is
 * false, with a message naming the interface version, or 0 when that is absent. toString prints
 * only the fields that are present, and isBindSuccess accepts two result codes.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.ParameterException;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

public class TcBindIndEvent extends BindIndEvent {

	public TcBindIndEvent( Object source ) {
		super( source );
	}

	/**
	 * The result is required, so a missing one throws MandatoryParameterNotSetException rather
	 * than the optional-field exception.
	 */
	public int getBindResult() throws MandatoryParameterNotSetException {
		if ( m_bindResultPresent == true ) {
			return m_bindResult;
		}
		throw new MandatoryParameterNotSetException("This is a bug!");
	}

	public void setBindResult( int bindResult ) {
		this.m_bindResult = bindResult;
		this.m_bindResultPresent = true;
	}

	public int getInterfaceVersion() throws ParameterNotSetException {
		if ( m_interfaceVersionPresent == true ) {
			return m_interfaceVersion;
		}
		throw new ParameterNotSetException(getParameterNotSetMessage());
	}

	public void setInterfaceVersion( int interfaceVersion ) {
		this.m_interfaceVersion = interfaceVersion;
		this.m_interfaceVersionPresent = true;
	}

	public boolean isInterfaceVersionPresent() {
		return m_interfaceVersionPresent;
	}

	public int getAddressVersion() throws ParameterNotSetException {
		if ( m_addressVersionPresent == true ) {
			return m_addressVersion;
		}
		throw new ParameterNotSetException(getParameterNotSetMessage());
	}

	public void setAddressVersion( int addressVersion ) {
		this.m_addressVersion = addressVersion;
		this.m_addressVersionPresent = true;
	}

	public boolean isAddressVersionPresent() {
		return m_addressVersionPresent;
	}

	public int getProtocolVersion() throws ParameterNotSetException {
		if ( m_protocolVersionPresent == true ) {
			return m_protocolVersion;
		}
		throw new ParameterNotSetException(getParameterNotSetMessage());
	}

	public void setProtocolVersion( int protocolVersion ) {
		this.m_protocolVersion = protocolVersion;
		this.m_protocolVersionPresent = true;
	}

	public boolean isProtocolVersionPresent() {
		return m_protocolVersionPresent;
	}
	/**
	 * Both BIND_RES_SUCCESS (128) and BIND_RES_SSN_ALREADY_IN_USE (129) count as success; any
	 * other code, e.g. 132, gives false. Throws ParameterException if no result was set.
	 */
	@Override
	public boolean isBindSuccess() throws ParameterException {
		if ( m_bindResultPresent == true ) {
			return m_bindResult == BIND_RES_SUCCESS || m_bindResult == BIND_RES_SSN_ALREADY_IN_USE;
		}
		throw new ParameterException(getParameterNotSetMessage());
	}
	@Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_BIND_IND;
	}
	/**
	 * Defaults to false; toString reports false as a 2-byte dialogue id length and true as 3
	 * bytes.
	 */
	public boolean isExtendedDialogueIdUsed() {
		return m_isExtendedDialogueIdUsed;
	}
    public void setExtendedDialogueIdUsed(boolean isExtendedDialogueIdUsed) {
		this.m_isExtendedDialogueIdUsed = isExtendedDialogueIdUsed;
	}
	/**
	 * Each optional field is appended only when its getter does not throw, so absent values are
	 * silently omitted instead of failing the whole string.
	 */
	@Override
	public String toString(){
		String str = super.toString();
		try {
			str += "\t\t\tBindResult (success="+BIND_RES_SUCCESS+"): " + getBindResult() + "\n";
		} catch (ParameterNotSetException pnse) {
		}
		
		try {
			str += "\t\t\tInterfaceVersion: " + getInterfaceVersion() + "\n";
		} catch (ParameterNotSetException pnse) {
		}

		try {
			str += "\t\t\tAddressVersion: " + getAddressVersion() + "\n";
		} catch (ParameterNotSetException pnse) {
		}
		
		try {
			str += "\t\t\tProtocolVersion: " + getProtocolVersion() + "\n";
		} catch (ParameterNotSetException pnse) {
		}
		str += "\t\t\t" + "DialogueID length format: " + (isExtendedDialogueIdUsed()?"3 bytes":"2 bytes");
		return str;
	}
	
	/**
	 * Presence is checked before getInterfaceVersion is called, so that call cannot throw here and
	 * the catch is not reached.
	 */
	private String getParameterNotSetMessage() {
		String errorMessage = null;
			try {
				errorMessage = "Parameter not included for the handshaked interface version: " + (isInterfaceVersionPresent()?getInterfaceVersion():0);
			} catch (ParameterNotSetException e) {
			}
		return errorMessage;
	}

	public static final int PRIMITIVE_TC_BIND_IND = 102;

	/**
	 * Result codes run from 128 to 138; isBindSuccess treats only 128 and 129 as success.
	 */
	public static final int BIND_RES_SUCCESS = 128;

	public static final int BIND_RES_SSN_ALREADY_IN_USE = 129;

	public static final int BIND_RES_PROTOCOL_ERROR = 130;

	public static final int BIND_RES_RESOURCES_UNAVAILABLE = 131;

	public static final int BIND_RES_INVALID_SSN = 132;

	public static final int BIND_RES_SCCP_NOT_READY = 133;

	public static final int BIND_RES_USER_ID_IN_USE_OR_INVALID = 134;

	public static final int BIND_RES_CONNECT_ERROR = 135;

	public static final int BIND_RES_SSN_OR_USER_ID_ALREADY_IN_USE = 136; 
	
	public static final int BIND_RES_USER_ID_NOT_ALLOWED = 137;

	public static final int BIND_RES_INTERFACE_VERSION_NOT_SUPPORTED = 138;

	/**
	 * Each value field has its own presence flag, and all flags start false, so a new event
	 * reports nothing as set.
	 */
	private int m_bindResult;
	
	private int m_interfaceVersion;
	
	private boolean m_interfaceVersionPresent;


	private boolean m_bindResultPresent;

	private int m_addressVersion;

	private boolean m_addressVersionPresent = false;

	private int m_protocolVersion;

	private boolean m_protocolVersionPresent = false;

	private boolean m_isExtendedDialogueIdUsed = false;

}
