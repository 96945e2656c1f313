package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.IpcException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/*
	In this state, the connect delay timer has not expired.
	Hence no attempts to connect to the FW have been made yet.
	Once it expires, a connect is attempted; on an IPC problem
	the Connect Retry Timer is started.
		
*/

public class BackEndStateDisconnected extends 	BackEndState {
	private static BackEndStateDisconnected m_instance = null;
	private BackEndStateDisconnected(){}
	public static BackEndStateDisconnected getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateDisconnected();
		return m_instance;
	}
	public void addBinding(BackEnd backEnd, Binding b) throws VendorException{
		// ignore
	}
	public void removeBinding(BackEnd backEnd, Binding b) throws VendorException{
		// ignore
	}
	public void sendPrimitive(BackEnd backEnd, Primitive p) throws VendorException {
		backEnd.throwOutOfServiceException(p);
	}
	/**
	 * The abort timer starts before connect. On success the state changes before bindAllBindings.
	 * On IpcException the retry timer starts and Connecting handles later attempts.
	 */
	public void notifyConnectDelayTimeout(BackEnd backEnd, Timeout t) throws VendorException {
		try {
			backEnd.getFrameworkActionInterface().startAbortTimer();
			backEnd.getFrameworkActionInterface().connect(backEnd);
			backEnd.changeState(this, BackEndStateConnected.getInstance());
			backEnd.bindAllBindings();
		} catch (IpcException e) {
			backEnd.startConnectRetryTimer();
			backEnd.changeState(this, BackEndStateConnecting.getInstance());
			return;
		}

	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		// ignore
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException {
		// The delay timer is cancelled first, because Closed does not accept connect delay
		// timeouts and would throw StateException.
		backEnd.cancelConnectDelayTimer();
		backEnd.changeState(this, BackEndStateClosed.getInstance());
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t) throws VendorException {
			// ignore (binding is not done)
	}
	public void close(BackEnd backEnd) throws VendorException {
		// cancel retry timer
		backEnd.cancelConnectRetryTimer();
		// No disconnect is done here, because no connection has been made yet.
		backEnd.closeAllBindings();
		backEnd.removeAllBindings();
		backEnd.changeState(this, 	BackEndStateAborted.getInstance());
	}
}
