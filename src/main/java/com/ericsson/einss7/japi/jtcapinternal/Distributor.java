/*
 * Keeps a changeable set of back ends, hands out the next one to use, and reports a service level
 * and whether the set is empty.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

public interface Distributor {
	
	public void addBackEnd(BackEnd be) throws VendorException;
	
	public void removeBackEnd(BackEnd be) throws VendorException;
	
	public BackEnd nextBackEnd() throws VendorException;
	
	public int getServiceLevel() throws VendorException;
	
	public boolean isEmpty() throws VendorException;

}
