/*
 * Central interface for the layer, building on the back-end and binding actions of
 * FrameworkActionInterface. It adds the lifecycle (open, close, isOpen, fail) and event listeners
 * registered per subsystem id. It also adds allocation and release of dialogue and invoke ids,
 * tracking of received subsystem status per back end instance, blocking by instance or by
 * subsystem, and firing of indication, abort and exception events. Tracing is switched by the bit
 * masks below, tested with isTraceBitOn, and written through writeToIpcLog.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.DialoguesLostIndEvent;
import com.ericsson.einss7.japi.VendorException;

import java.util.EventListener;
import java.util.EventObject;

public interface Framework extends FrameworkActionInterface {

	/**
	 * Each mask is a distinct single bit (1, 2, 4, 8, 16), so masks can be combined with OR and
	 * tested one at a time.
	 */
	public static final long TRACE_MASK_IPC_MESSAGE  = 0x00000001;
	public static final long TRACE_MASK_REQ_EVENT    = 0x00000002;
	public static final long TRACE_MASK_IND_EVENT    = 0x00000004;
	public static final long TRACE_MASK_DIALOG_ID    = 0x00000008;
	public static final long TRACE_MASK_PROCESSCPMSG = 0x00000010;

	/**
	 * Equal to Long.MAX_VALUE: every bit except the sign bit is set, so it covers each mask above.
	 */
	public static final long TRACE_BITS_ALL_SET = 0x7FFFFFFFFFFFFFFFL;

	public ApiFactory createApiFactory() throws VendorException;
	
	public void fireIndEvent(EventObject event, EventListener listener);
	
	public void fireAbort(VendorException jtcapVendorException, Object[] userDependent);
	
	public DialoguesLostIndEvent createDialoguesLostIndEvent() throws VendorException;
	
	public Object getIndEventSource();

	public void fireException(Exception e, Object[] userDependent);

	public boolean isTraceBitOn(long bit);

	public void writeToIpcLog(String s);

    public void open() throws VendorException;

	public void close();

	public IndEventConverter getIndEventConverter() throws VendorException;
	
	public void fail(Exception e);
	
	/**
	 * This int overload selects by back end instance id, while block(short) selects by subsystem
	 * id. An int argument always picks this one, so a subsystem id must be passed as a short.
	 */
	public void block(int instanceId);
	
	public boolean markReceivedSsn(int instanceId, short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc, boolean add);
	
	/**
	 * checkSsnAvailExceptBE takes the same key as this method plus a back end to leave out of the
	 * check.
	 */
	public boolean checkSsnAvail(short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc);

	public boolean checkSsnAvailExceptBE(BackEnd be, short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc);
	
	/**
	 * subSystemId is an int here but a short in markReceivedSsn and stopReceivedSsnTimer. A short
	 * argument widens to int automatically.
	 */
	public void startReceivedSsnTimer(int instanceId, EventObject event, int subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc) throws VendorException;
	
	public boolean stopReceivedSsnTimer(int instanceId, short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc);

	public void addEventListener(EventListener el, int subSystemId) throws VendorException;

	public void removeEventListener(EventListener el, int subSystemId) throws VendorException;

	/**
	 * The dialogue id is a long, as returned by getNewIndicationDialogueId and
	 * getNewRequestDialogueId and passed to releaseDialogueId.
	 */
	public void sendDialogueEvent(EventObject event, ReqEventConverter converter, long dialogueId) throws VendorException;
	
	public long getNewIndicationDialogueId(Primitive primitive) throws VendorException;
	
	public long getNewRequestDialogueId(int subSystemId) throws VendorException;

	public void releaseDialogueId(long dialogueId) throws VendorException;
	
	public void markExtendedBackEnd(int instanceId, boolean extended);
	
	/**
	 * Invoke ids take a dialogue id on both allocation and release, so callers must keep the pair
	 * together.
	 */
	public int getNewInvokeId(long dialogueId) throws VendorException;	

	public void releaseInvokeId(int invokeId, long dialogueId) throws VendorException;
	
	public EventListener getEventListener(int subSystemId) throws VendorException;
	
	public boolean isEventListenerAdded() throws VendorException;	
	
    public boolean isOpen();
    
	public Configuration getConfiguration();
	
	public void block(short subSystemId);
	
	public void unblock(short subSystemId);	
	
}
