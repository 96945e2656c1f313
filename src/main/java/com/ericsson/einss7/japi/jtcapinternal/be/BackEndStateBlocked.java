/*
 * Connected state while a subsystem is blocked. It keeps the connected behaviour but ignores new
 * bindings, bind indications and binding timeouts. An unblock returns to Connected, and a process
 * close reports the lost bindings and moves to the blocked-closed variant.
 */
package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

import java.util.Vector;

public class BackEndStateBlocked extends BackEndStateConnected {
	private static BackEndStateBlocked m_instance = null;
	
	protected BackEndStateBlocked(){
	}
	public static BackEndState getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateBlocked();
		return m_instance;
	}
	public void addBinding(BackEnd backEnd, Binding b) throws VendorException {
		// ignore
	}
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
			// ignore
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t) throws VendorException {
			// ignore
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		// Bound bindings are captured before fireBindingLostToAllBindings runs, so the later
		// dialogue-lost indication still names them; the state changes before listeners are
		// called.
		Vector boundBindings = backEnd.findBoundBindings();
		backEnd.fireBindingLostToAllBindings();
		// transition to BackEndStateBlockedClosed
		backEnd.changeState(this, BackEndStateBlockedClosed.getInstance());
		backEnd.fireDialoguesLostIndToListeners(boundBindings);
	}
	public void unblock(BackEnd backEnd, short subSystemNumber) throws VendorException {
		// Returns to Connected after unblocking a single subsystem, even if others remain blocked;
		// Connected's own unblock handles any later ones.
		backEnd.unblockBinding(subSystemNumber);
		backEnd.changeState(this, BackEndStateConnected.getInstance());
	}
}
