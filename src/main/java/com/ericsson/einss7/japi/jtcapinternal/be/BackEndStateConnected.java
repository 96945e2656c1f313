package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

import java.util.Vector;

/*
	In this state, the initial Connect Delay Timer has expired, and the connection
	with the FW has been set up successfully.
	
	If the FW is closing, the awaitProcessClose is received and the state changes
	to BackEndStateConnectedClosed.
	If the connection breaks, notifyBrokenConnection() reports the lost bindings,
	transfers to the state BackEndStateDisconnected and restarts the Connect Delay Timer.
	
	Additional bindings can be added/removed.
	
*/
public class BackEndStateConnected extends BackEndState {
	/**
	 * Also the base of the Blocked and ConnectedClosed states, which inherit binding, block, close
	 * and mapping handling from here.
	 */
	private static BackEndStateConnected m_instance = null;
	
	protected BackEndStateConnected(){
	}
	public static BackEndState getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateConnected();
		return m_instance;
	}
	public void addBinding(BackEnd backEnd, Binding b) throws VendorException {
		b.bind();
	}
	public void removeBinding(BackEnd backEnd, Binding b) throws VendorException {
		b.unbind();
	}
	/**
	 * This is final, so every connected subclass ignores primitives in the same way: they are
	 * neither sent nor rejected here.
	 */
	public final void sendPrimitive(BackEnd backEnd, Primitive p) throws VendorException {
		// can be ignored
	}
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
		Binding b = backEnd.getBinding(bie.getSubSystemId());
		b.notifyBindIndication(bie);
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t) throws VendorException {
		// The Timeout carries its own handling; the back end only relays it while connected.
		t.handleTimeout(); // callback
	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		// ignore
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		backEnd.changeState(this, BackEndStateConnectedClosed.getInstance());
	}
	/**
	 * First collect the bound bindings, then fire the loss, then switch to Disconnected and notify
	 * listeners. The delay timer is restarted last, because only Disconnected handles its expiry.
	 */
	public void notifyBrokenConnection(BackEnd backEnd) throws VendorException{
		Vector boundBindings = backEnd.findBoundBindings();
		backEnd.fireBindingLostToAllBindings();
		backEnd.changeState(this, BackEndStateDisconnected.getInstance());
		backEnd.fireDialoguesLostIndToListeners(boundBindings);
		backEnd.startConnectDelayTimer(); // try to restore connection
	}
	/**
	 * Subclasses inherit this, so blocking from Blocked or ConnectedClosed also ends in Blocked.
	 */
	public void block(BackEnd backEnd, short subSystemNumber) throws VendorException {
		backEnd.blockBinding(subSystemNumber);
		backEnd.changeState(this, BackEndStateBlocked.getInstance());
	}
	/**
	 * Another subsystem may still be blocked after Blocked returned here, so its unblock is passed on.
	 */
	public void unblock(BackEnd backEnd, short subSystemNumber) throws VendorException {
		backEnd.unblockBinding(subSystemNumber);
	}
	/**
	 * Only connected states disconnect from the framework on close. Bindings are closed and
	 * removed first.
	 */
	public void close(BackEnd backEnd) throws VendorException {
		backEnd.closeAllBindings();
		backEnd.removeAllBindings();
		backEnd.getFrameworkActionInterface().disconnect(backEnd);
		backEnd.changeState(this, 	BackEndStateAborted.getInstance());
	}
	/**
	 * GT mappings are applied only in connected states. Every other state drops them through the
	 * base class.
	 */
	public void setGtToUserMapping(BackEnd backEnd, short mappedSubSystemNumber, byte[] globalTitle) throws VendorException {
		backEnd.setGtToUserBinding(mappedSubSystemNumber, globalTitle);
	}
	public void removeGtToUserMapping(BackEnd backEnd, short mappedSubSystemNumber, byte[] globalTitle) throws VendorException {
		backEnd.removeGtToUserBinding(mappedSubSystemNumber, globalTitle);
	}
	
}
