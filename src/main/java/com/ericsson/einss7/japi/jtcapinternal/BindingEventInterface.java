package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/**
 * Event handling interface for Binding.<br>
 * 
 */
public interface BindingEventInterface {

	/**
	 * 
	 * @throws VendorException
	 */
	public void bind() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void unbind() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void close() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void block() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void unblock() throws VendorException;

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
	public void notifyBindingLost() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyBindIndication(BindIndEvent event) throws VendorException;

	/**
	 * Called when the bind retry timer has timed out.
	 * 
	 * @param tTimeout
	 *            the timer which has timed out
	 */
	public void notifyBindRetryTimeout(Timeout tTimeout) throws VendorException;

	/**
	 * 
	 * @param subSystemId
	 * @param globalTitle
	 * @throws VendorException
	 */
	public void setGtToUserMapping(short subSystemId, byte[] globalTitle) throws VendorException;

	/**
	 * 
	 * @param subSystemId
	 * @param globalTitle
	 * @throws VendorException
	 */
	public void removeGtToUserMapping(short subSystemId, byte[] globalTitle) throws VendorException;
}
