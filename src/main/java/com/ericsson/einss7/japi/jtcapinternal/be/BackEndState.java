/*
 * Base of a state pattern for a back end. Each event method is handed the BackEnd it acts on, and
 * the base class holds no fields, so one instance per state class can serve any back end.
 * Lifecycle, binding, send and timer events raise a StateException by default. Broken-connection,
 * block, unblock and global-title mapping events do nothing by default. Each subclass overrides
 * only the events that its state accepts or ignores.
 */
package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.StateException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

public abstract class BackEndState {
	protected BackEndState(){
	}
	public void open(BackEnd backEnd) throws VendorException {
		handleEventInWrongState();
	}
	public void addBinding(BackEnd backEnd, Binding b) throws VendorException{
		handleEventInWrongState();
	}
	public void removeBinding(BackEnd backEnd, Binding b) throws VendorException{
		handleEventInWrongState();
	}
	public void sendPrimitive(BackEnd backEnd, Primitive p) throws VendorException {
		handleEventInWrongState();
	}
	public void close(BackEnd backEnd) throws VendorException {
		handleEventInWrongState();
	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		handleEventInWrongState();
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		handleEventInWrongState();
	}
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
		handleEventInWrongState();
	}
	public void notifyConnectDelayTimeout(BackEnd backEnd, Timeout t)
			throws VendorException {
		handleEventInWrongState();
	}
	public void notifyConnectRetryTimeout(BackEnd backEnd, Timeout t)
			throws VendorException {
		handleEventInWrongState();
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t)
			throws VendorException {
		handleEventInWrongState();
	}
	/**
	 * From here on the defaults are silent no-ops rather than errors, so a state that does not
	 * override one of them drops that event without complaint.
	 */
	public void notifyBrokenConnection(BackEnd backEnd) throws VendorException{
		
	}
	public void block(BackEnd backEnd, short subSystemNumber) throws VendorException {
		
	}
	public void unblock(BackEnd backEnd, short subSystemNumber) throws VendorException {
	
	}
	public void setGtToUserMapping(BackEnd backEnd, short mappedSubSystemNumber, byte[] globalTitle) throws VendorException {
		
	}
	public void removeGtToUserMapping(BackEnd backEnd, short mappedSubSystemNumber, byte[] globalTitle) throws VendorException {
		
	}
	/**
	 * Shared fallback for events a state does not accept; the message embeds this state's
	 * toString() so the offending state can be identified.
	 */
	private void handleEventInWrongState() throws VendorException {
		throw new StateException("Event received in wrong state: " + toString());
	}
}
