package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;

import java.util.Vector;

/*
	This state allows building new bindings, but the framework FW is currently unable
	to process them as the FW is closed.
	
*/
public class BackEndStateConnectedClosed extends BackEndStateConnected {
	private static BackEndStateConnectedClosed m_instance = null;
	private BackEndStateConnectedClosed(){}
	public static BackEndState getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateConnectedClosed();
		return m_instance;
	}
	/**
	 * The connection was kept while the process was closed, so reopening returns to Connected
	 * without reconnecting or rebinding.
	 */
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException {
		backEnd.changeState(this, BackEndStateConnected.getInstance());
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException {
		// ignore
	}
	/**
	 * A broken connection goes to Closed with no delay timer, so a new connection waits for the
	 * next process open.
	 */
	public void notifyBrokenConnection(BackEnd backEnd) throws VendorException{
		Vector boundBindings = backEnd.findBoundBindings();
		backEnd.fireBindingLostToAllBindings();
		backEnd.changeState(this, BackEndStateClosed.getInstance());
		backEnd.fireDialoguesLostIndToListeners(boundBindings);
	}

}
