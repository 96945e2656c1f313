package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/**
 * Event handling interface for BE.<br>
 * 
 */
public interface BackEndEventInterface {
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void open() throws VendorException;
	
	/**
	 * 
	 * @param aBinding
	 * @throws VendorException
	 */
	public void addBinding(Binding aBinding) throws VendorException;
	
	/**
	 * 
	 * @param aSubSystemId
	 * @throws VendorException
	 */
	public Binding removeBinding(int aSubSystemId) throws VendorException;
	
	/**
	 * 
	 * @param aPrim
	 * @throws VendorException
	 */
	public void sendPrimitive(Primitive aPrim) throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void close() throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyProcessOpen() throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyProcessClose() throws VendorException;
	
	/**
	 * 
	 * @param event
	 * @throws VendorException
	 */
	public void notifyBindIndication(BindIndEvent event) throws VendorException;
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyConnectDelayTimeout(Timeout tTimeout) throws VendorException;
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyConnectRetryTimeout(Timeout tTimeout) throws VendorException;
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyBindingTimeout(Timeout tTimeout) throws VendorException;
	
	/**
	 * @throws VendorException
	 */
	public void notifyBrokenConnection() throws VendorException;
	
	/**
	 * @throws VendorException
	 */
	public void block(short tSubSystemId) throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void unblock(short tSubSystemId) throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void setGtToUserMapping(short tSubSystemId, byte tGlobalTitle[]) throws VendorException;
	/**
	 * 
	 * @throws VendorException
	 */
	public void removeGtToUserMapping(short tSubSystemId, byte tGlobalTitle[]) throws VendorException;
}
