package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

import java.util.EventObject;

/*
Converter from Primitive to corresponding Indication Event
*/

public interface IndEventConverter {

	/**
	 * Creates Indication event from Primitive Object
	 * 
	 * @param primitive
	 *            Primitive Object
	 * @return Corresponding Indication event
	 */
	public EventObject primitiveToEvent(Primitive primitive)
			throws VendorException;

	/**
	 * Create TStateInd object according to supplied parameter.
	 * 
	 * @param source
	 *            source of the TStateInd
	 * @param t_state
	 *            t_state of the TStateInd
	 * @param remoteSsn
	 *            the affected remote SSN
	 * @param system
	 *            system flag of the TStateInd
	 * 
	 * @return TStateInd created TStateInd
	 */
	public EventObject createTStateInd(Object source, short t_state,
			RemoteSsn remoteSsn, boolean system);

}
