package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

import java.util.HashMap;
import java.util.Map;

/**
 * API TCAP Id manager.<br>.
 */
public class ApplicationPartIdManagerImpl extends IdManagerImpl implements ApplicationPartIdManager {
	
	/**
	 * Invoke IDs run from 0 to 255 for each dialogue and wrap back to 0 after 255.
	 */
	private static final int MAX_NUMBER_OF_INVOKE_IDS = 256;
	/**
	 * One counter slot per base dialogue ID: 65536 slots normally and 524288 with extended
	 * dialogue IDs.
	 */
	private static final int MAX_NUMBER_OF_BASE_IDS = 65536; // 2^16
	private static final int MAX_NUMBER_OF_EXT_BASE_IDS = 524288; // 2^19
	
	
	/**
	 * Constructor for ApplicationPartIdManagerImpl.
	 * 
	 * @param tFramework
	 */
	public ApplicationPartIdManagerImpl(Framework tFramework) {
		super(tFramework);
	}
	
	/**
	 * Get a new invoke ID.
	 * @param tId The dialogue ID.
	 * @param binding The binding the invoke IDs belong to.
	 * @param tExtended True if extended dialogue IDs are used.
	 * @return The invoke ID.
	 * @throws VendorException
	 */
	public int getNewInvokeId(long tId, Binding binding, boolean tExtended) throws VendorException {
		int[] invokeIds;
		
		// The slot index must be below the size of the table this binding was given.
		int index = super.translateToBaseId(tId);
		
		// The table size is fixed on the first call for a binding. Later calls reuse that table
		// whatever tExtended says.
		if (!m_invokeIds.containsKey(binding)) {
			// Create new entry
			if (tExtended) {
				invokeIds = new int[MAX_NUMBER_OF_EXT_BASE_IDS];
			} else {
				invokeIds = new int[MAX_NUMBER_OF_BASE_IDS];
			}
			m_invokeIds.put(binding, invokeIds);
		} else {
			// Get existing entry
			invokeIds = (int[])m_invokeIds.get(binding);
		}
		
		// Return the current value, then advance it. For example, 255 is returned and the slot
		// becomes 0.
		int nextExpectedInvokeId = invokeIds[index];
		invokeIds[index]++;
		invokeIds[index] %= MAX_NUMBER_OF_INVOKE_IDS;
		return nextExpectedInvokeId;
	}
	
	/**
	 * Release an invokeId.
	 * @param tId The dialogue ID.
	 * @param invokeId  The invokeId.
	 * @throws VendorException
	 */
	public void releaseInvokeId(long tId, int invokeId, Binding binding) throws VendorException {
		// Nothing to do here, id:s are released automatically 
	}
	
	/**
	 * Keyed by Binding. Each value is an int[] holding the next invoke ID per base dialogue ID.
	 */
	private Map m_invokeIds = new HashMap();
}
