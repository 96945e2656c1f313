package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

import java.util.EventObject;

/* 
Converter from Request Event object of client to corresponding Request Primitive 
*/

public interface ReqEventConverter {

	/**
	 * Converts the Request EventObject to request Primitive Object
	 * 
	 * @param requestEvent
	 *            Request EventObject
	 * @param requestPrimitive
	 *            Request Primitive Object
	 */
	public void eventToPrimitive(EventObject requestEvent,
			Primitive requestPrimitive) throws VendorException;
}
