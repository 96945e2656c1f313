package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

/**
 * Hands out invoke IDs per dialogue ID and per binding. Extended dialogue IDs need a larger table
 * of dialogue slots.
 */
public interface ApplicationPartIdManager extends IdManager {

	/**
	 * Get a new invoke ID.
	 * @param tId The dialogue ID.
	 * @param binding The binding the invoke IDs belong to.
	 * @param tExtended True if extended dialogue IDs are used.
	 * @return The new invoke ID.
	 * @throws VendorException
	 */
	int getNewInvokeId(long tId, Binding binding, boolean tExtended) throws VendorException;

	/**
	 * Release an invokeId.
	 * @param tId The dialogue ID.
	 * @param invokeId  The invokeId.
	 * @throws VendorException
	 */
	void releaseInvokeId(long tId, int invokeId, Binding binding) throws VendorException;



}
