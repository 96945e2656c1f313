/*
 * State reached after close. Further close, binding removal and process or bind notifications are
 * silently swallowed; other events keep the base-class behaviour.
 */
package com.ericsson.einss7.japi.jtcapinternal.be;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Binding;

public class BackEndStateAborted extends BackEndState {
	private static BackEndStateAborted m_instance = null;
	
	private BackEndStateAborted(){}

	/**
	 * Lazily creates one shared instance on first call and hands the same object back afterwards.
	 */
	public static BackEndStateAborted getInstance(){
		if (m_instance==null)
			m_instance = new BackEndStateAborted();
		return m_instance;
	}
	/**
	 * A repeated close on an aborted back end is accepted quietly instead of raising
	 * StateException.
	 */
	public void close(BackEnd b) throws VendorException {
		// ignore
	}
	public void removeBinding(BackEnd backEnd, Binding b) throws VendorException{
		// ignore
	}
	public void notifyProcessOpen(BackEnd backEnd) throws VendorException{
		// ignore
	}
	public void notifyProcessClose(BackEnd backEnd) throws VendorException{
		// ignore
	}
	public void notifyBindIndication(BackEnd backEnd, BindIndEvent bie) throws VendorException {
		// ignore
	}
}
