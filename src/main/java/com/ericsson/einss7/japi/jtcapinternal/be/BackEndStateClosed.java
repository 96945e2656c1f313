package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/*
	In this state, the FW process has not been opened yet. Hence, 
	no attempts to connect to the FW have been made.
	
	Adding or removing a binding is ignored here.
	
	Once the awaitProcessOpened event has occurred, the Connect Delay Timer
	is started and the state changes to BackEndStateDisconnected.
	
*/
public class BackEndStateClosed extends BackEndState {
	private static BackEndStateClosed m_instance = null;
	/**
	 * The FW process is not open yet.
	 */
	private BackEndStateClosed(){}
	public static BackEndStateClosed getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateClosed();
		return m_instance;
	}
	public void addBinding(BackEnd backEnd, Binding b) throws VendorException{
		// ignore
	}
	public void removeBinding(BackEnd backEnd, Binding b) throws VendorException{
		// ignore
	}
	/**
	 * Primitives cannot be sent before a connection exists, so they are rejected as out of
	 * service.
	 */
	public void sendPrimitive(BackEnd backEnd, Primitive p) throws VendorException {
		backEnd.throwOutOfServiceException(p);
	}
	/**
	 * open() is accepted only in this state. It only subscribes to process events; connecting
	 * starts when notifyProcessOpen arrives.
	 */
	public void open(BackEnd backEnd) throws VendorException {
		backEnd.getFrameworkActionInterface().subscribeOnProcessEvent(backEnd);
	}
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
		// ignore
	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		// The delay timer is started before the state changes, because its expiry is handled only
		// by BackEndStateDisconnected.
		backEnd.startConnectDelayTimer();
		backEnd.changeState(this, BackEndStateDisconnected.getInstance());
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		// ignore
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t) throws VendorException{
		// ignore (should not happen)
	}
	public void close(BackEnd backEnd) throws VendorException {
		// Bindings are closed before they are removed. No disconnect is needed, because no
		// connection was made.
		backEnd.closeAllBindings();
		backEnd.removeAllBindings();
		backEnd.changeState(this, BackEndStateAborted.getInstance());
	}
}
