package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

/**
 * This is a representation of addresses that identify a backend instance.
 * The actual address is held as a wrapped object.
 */
public interface IpcAddress {

	/**
	 * Returns the wrapped address object.
	 */
	public Object getWrappedAddress() throws VendorException;

	/**
	 * Sets the wrapped address object.
	 */
	public void setWrappedAddress(Object address) throws VendorException;
}
