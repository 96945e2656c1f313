package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;

import java.util.Vector;

/*
	In the state BackEndStateBlockedClosed, the awaitProcessOpened signal
	is ignored, i.e. not relayed to the FW.
	@see BackEndStateBlocked
*/
public class BackEndStateBlockedClosed extends BackEndStateBlocked {
	private static BackEndStateBlockedClosed m_instance = null;
	
	private BackEndStateBlockedClosed(){
		//private
	}
	public static BackEndState getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateBlockedClosed();
		return m_instance;
	}
	/**
	 * The process is already closed, so a repeated close is dropped.
	 */
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		// ignore
	}
	/**
	 * This goes to Closed rather than Disconnected and starts no connect delay timer. Reconnection
	 * waits for the next process open.
	 */
	public void notifyBrokenConnection(BackEnd backEnd) throws VendorException{
		Vector boundBindings = backEnd.findBoundBindings();
		backEnd.fireBindingLostToAllBindings();
		backEnd.changeState(this, BackEndStateClosed.getInstance());
		backEnd.fireDialoguesLostIndToListeners(boundBindings);
	}
}
