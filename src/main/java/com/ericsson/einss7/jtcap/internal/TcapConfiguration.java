/*
 * Declares the tcap-specific settings (protocol code, address type code, priority order,
 * asynchronous flag, tc user version and feature bitmask) on top of Configuration, whose own
 * setters TcapConfigConverter also fills, such as the back-end and local addresses and the timers.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

/**
 * 
 * Data structure that keeps all the tcap stack specific configuration
 * properties.
 * 
 */
public interface TcapConfiguration extends Configuration {

	public int getAddressType() throws VendorException;

	public void setAddressType(int pAddressType) throws VendorException;

	public int getProtocolType() throws VendorException;

	/**
	 * In TcapConfigurationImpl this setter also sets the tc user version, so a version set before
	 * it is overwritten.
	 */
	public void setProtocolType(int pProtocolType) throws VendorException;

	public int getPriorityOrder() throws VendorException;

	public void setPriorityOrder(int pPriorityOrder) throws VendorException;

	public boolean isAsynchBehaviourOn() throws VendorException;

	public void setAsynchBehaviourOn(boolean pIsAsynchBehaviourOn)
			throws VendorException;

	public int getTcUserVersion() throws VendorException;

	public void setTcUserVersion(int pTcUserVersion) throws VendorException;

	public int getTcFeatureBitmask() throws VendorException;

	public void setTcFeatureBitmask(int pTcFeatureBitmask)
			throws VendorException;

}
