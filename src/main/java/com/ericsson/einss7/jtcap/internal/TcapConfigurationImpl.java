/*
 * Holds the tcap-specific settings in plain fields on top of ConfigurationImpl. Every accessor is
 * a direct read or write except setProtocolType, which also derives the tc user version and gives
 * any stored back-end addresses a matching user id.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.ConfigurationImpl;
import com.ericsson.einss7.japi.jtcapinternal.CpIpcAddress;
import com.ericsson.einss7.japi.jtcapinternal.IpcAddress;

/**
 * 
 * Data structure that keeps all the tcap stack specific configuration
 * properties.
 * 
 */
public class TcapConfigurationImpl extends ConfigurationImpl implements TcapConfiguration {

	/**
	 * Protocol code as set by TcapConfigConverter: 6, 5 or 4.
	 */
	private int m_protocolType;
	private int m_addressType;
	private int m_priorityOrder;
	private boolean m_isAsynchBehaviourOn;
	private int m_tcUserVersion;
	private int m_tcFeatureBitmask;

	public int getProtocolType() throws VendorException {
		return m_protocolType;
	}

	/**
	 * Codes 6 and 5 give tc user version 1 and module id 4; any other code, such as 4, gives
	 * version 3 and module id 105. Calling setTcUserVersion afterwards overrides the derived
	 * version.
	 */
	public void setProtocolType(int pProtocolType) throws VendorException {
		this.m_protocolType = pProtocolType;
		int moduleId;
		// ITU protocol types (6, 5) use user version 1 and module id 4
		if (m_protocolType == 6
				|| m_protocolType == 5) {
			setTcUserVersion(1);
			moduleId = 4;
		} else {
			setTcUserVersion(3);
			moduleId = 105;
		}
		// Back-end addresses stored earlier get the new module id, and each element is cast to
		// CpIpcAddress, so every one must be of that type; when none are stored yet, only the
		// version changes.
		IpcAddress[] beAddresses = getBackEndIpcAddresses();
		if (beAddresses != null) {
			for (int i = 0; i < beAddresses.length; i++) {
				((CpIpcAddress) beAddresses[i]).setUserId(moduleId);
			}
		}
	}

	public int getAddressType() throws VendorException {
		return m_addressType;
	}

	public void setAddressType(int pAddressType) throws VendorException {
		this.m_addressType = pAddressType;
	}

	public int getPriorityOrder() throws VendorException {
		return m_priorityOrder;
	}

	public void setPriorityOrder(int pPriorityOrder) throws VendorException {
		this.m_priorityOrder = pPriorityOrder;
	}

	public boolean isAsynchBehaviourOn() throws VendorException {
		return m_isAsynchBehaviourOn;
	}

	public void setAsynchBehaviourOn(boolean pIsAsynchBehaviourOn)
			throws VendorException {
		this.m_isAsynchBehaviourOn = pIsAsynchBehaviourOn;
	}

	public int getTcUserVersion() throws VendorException {
		return m_tcUserVersion;
	}

	public void setTcUserVersion(int pTcUserVersion) throws VendorException {
		this.m_tcUserVersion = pTcUserVersion;
	}

	public int getTcFeatureBitmask() throws VendorException {
		return m_tcFeatureBitmask;
	}

	public void setTcFeatureBitmask(int pTcFeatureBitmask)
			throws VendorException {
		this.m_tcFeatureBitmask = pTcFeatureBitmask;
	}

	/**
	 * Appends the tcap fields, one per line, to the base class text.
	 */
	public String toString() {
		return super.toString() + 
		"\n protocolType: " + m_protocolType +
		"\n addressType: " + m_addressType +
		"\n priorityOrder: " + m_priorityOrder +
		"\n isAsynchBehaviourOn: " + m_isAsynchBehaviourOn +
		"\n tcUserVersion: " + m_tcUserVersion +
		"\n tcFeatureBitmask: " + m_tcFeatureBitmask;
	}
	
	
}
