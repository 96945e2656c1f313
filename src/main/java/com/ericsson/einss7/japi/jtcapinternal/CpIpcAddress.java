/*
 * Adds an int instance id and an int user id, each readable and writable, to an IPC address.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

public interface CpIpcAddress extends IpcAddress {

	public int getInstanceId() throws VendorException;

	public void setInstanceId(int instanceId) throws VendorException;
		
	public int getUserId() throws VendorException;
	
	public void setUserId(int userId) throws VendorException;
}
