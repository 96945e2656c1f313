package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.IpcException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/*
	In this state, the connect delay timer has expired, but
	the framework reported a problem during the connect() or
	the bind() operation. This results in an running
	Connect Retry Timer.
*/

public class BackEndStateConnecting extends BackEndState {
	private static BackEndStateConnecting m_instance = null;
	private BackEndStateConnecting(){}
	public static BackEndStateConnecting getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateConnecting();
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
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
		// ignore; should not occur
	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		// ignore (cannot occur)
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		// The retry timer is cancelled before the state changes, because Closed does not accept
		// retry timeouts and would throw StateException.
		backEnd.cancelConnectRetryTimer();
		backEnd.changeState(this, BackEndStateClosed.getInstance());
	}
	public void notifyBindingTimeout(BackEnd backEnd, Timeout t) throws VendorException{
		t.handleTimeout(); // callback for eventual clean up
	}
	/**
	 * The state moves to Connected before bindAllBindings runs. On IpcException the state stays
	 * Connecting and the timer is restarted, with no limit on attempts.
	 */
	public void notifyConnectRetryTimeout(BackEnd backEnd, Timeout t) throws VendorException{
		try {
			backEnd.getFrameworkActionInterface().connect(backEnd);
			backEnd.changeState(this, BackEndStateConnected.getInstance());
			backEnd.bindAllBindings();
		} catch (IpcException e) {
			// retries will be done until success or object is closed
			backEnd.startConnectRetryTimer();
		}
	}
	public void close(BackEnd backEnd) throws VendorException {
		// cancel retry timer
		backEnd.cancelConnectRetryTimer();
		backEnd.closeAllBindings();
		backEnd.removeAllBindings();
		backEnd.changeState(this, 	BackEndStateAborted.getInstance());
	}
}
