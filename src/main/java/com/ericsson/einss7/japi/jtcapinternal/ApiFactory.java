package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

/**
 * Factory for the internal API objects.<br>
 * 
 */
public interface ApiFactory  {
	/**
	 * 
	 * @return The created Binding.
	 * @throws VendorException
	 */
	public Binding createBinding() throws VendorException;
	
	/**
	 * 
	 * @return The BackEnd.
	 * @throws VendorException
	 */
	public BackEnd createBackEnd() throws VendorException;
	
	/**
	 * 
	 * @return The IpcAddress.
	 * @throws VendorException
	 */
	public IpcAddress createIpcAddress() throws VendorException;
	
	/**
	 * 
	 * @return The IdManager.
	 * @throws VendorException
	 */
	public IdManager createIdManager() throws VendorException;
	
	/**
	 * 
	 * @return The distributor.
	 * @throws VendorException
	 */
	public Distributor createDistributor() throws VendorException;
}
