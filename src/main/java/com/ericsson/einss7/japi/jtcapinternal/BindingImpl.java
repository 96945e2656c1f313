package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.OutOfServiceException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.WouldBlockException;
import com.ericsson.einss7.japi.jtcapinternal.be.binding.BindingState;
import com.ericsson.einss7.japi.jtcapinternal.be.binding.BindingStateBound;
import com.ericsson.einss7.japi.jtcapinternal.be.binding.BindingStateUnbound;
import com.ericsson.einss7.japi.jtcapinternal.timer.BindRetryTimeout;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

import ericsson.ein.ss7.commonparts.CpConst;
import ericsson.ein.ss7.commonparts.util.Tools;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 *
 * Title: BindingImpl
 *
 * Description: Base implementation of the JAIN TCAP Binding interface.
 *
 */
public class BindingImpl implements Binding {

	/** Configuration of this binding. */
	private Configuration m_configuration;

	/** SubSystemID from binding. */
	private int m_subSystemId;

	/** Instance Id of Binding. */
	private int m_instanceId;

	/** Current binding state. */
	private BindingState m_bindingState;

	/** Internal framework. */
	private Framework m_framework;

	/** Application registered BE (through BackEndPool). */
	private BackEnd m_backEnd;

	/** Bind retry timer. */
	private BindRetryTimeout m_bindRetryTimeout;

	/** Collection of all SSN, GT to user mappings. */
	private SsnGTCollection m_pairs;

	/**
	 * Constructs a binding impl from the supplied configuration.
	 * 
	 * @param configuration
	 *            configuration
	 */
	public BindingImpl(final Configuration configuration) {
		// This constructor sets neither a framework nor a state, yet writeToIpcLog and every
		// delegating method dereference both. Only the Framework constructor yields a binding
		// those methods can run on.
		m_configuration = configuration;
	}

	/**
	 * Constructs a binding impl. from the supplied framework.
	 * 
	 * @param framework
	 *            framework
	 * @throws VendorException
	 *             vendor exc
	 */
	public BindingImpl(final Framework framework) throws VendorException {

		m_framework = framework;
		m_configuration = m_framework.getConfiguration();
		// Every binding built from a framework starts unbound. From here on, only changeState
		// replaces the state.
		m_bindingState = BindingStateUnbound.getInstance();
	}

	// Implementation of the external API.

	/**
	 * {@inheritDoc}
	 * 
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public void bind() throws VendorException {
		writeToIpcLog(" (bind...)");

		// What bind, block, unblock, unbind and close actually do is decided by the current state
		// object; this class only logs and delegates.
		m_bindingState.bind(this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public void block() throws VendorException {
		writeToIpcLog(" (block...)");

		m_bindingState.block(this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public void unblock() throws VendorException {
		writeToIpcLog(" (unblock...)");
		
		m_bindingState.unblock(this);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public void unbind() throws VendorException {
		writeToIpcLog(" (unbind...)");

		m_bindingState.unbind(this);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public void close() throws VendorException {
		writeToIpcLog(" (close...)");

		m_bindingState.close(this);
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * @param primitive
	 *            primitive to send
	 * @throws VendorException
	 *             vendor exc
	 */
	@Override
	public final void sendPrimitive(final Primitive primitive) throws VendorException {
		m_bindingState.sendPrimitive(this, primitive);
	}

	/**
	 * Notification by framework that the binding which is bound has lost its
	 * connection towards the other side. The handling is delegated to the
	 * current binding state.
	 * 
	 * @throws VendorException vendor exc
	 */
	public void notifyBindingLost() throws VendorException {
		writeToIpcLog(" (notifyBindingLost...)");

		m_bindingState.notifyBindingLost(this);
	}

	/**
	 * Notification by framework that the binding has received a "bind
	 * indication" from the other side. The handling is delegated to the
	 * current binding state, then all stored SSN, GT to user mappings are
	 * set again.
	 * 
	 * @param event
	 *            A BindIndEvent containing the arguments from the jcp bind-ind.
	 *            method.
	 * @throws VendorException vendor exc
	 */
	public void notifyBindIndication(final BindIndEvent event) throws VendorException {
		writeToIpcLog(" (notifyBindIndication...)");

		m_bindingState.notifyBindIndication(this, event);

		// The stored mappings are re-applied after the state has handled the indication. With
		// addPair false, nothing is added to m_pairs while it is being iterated.
		if (m_pairs != null) {
			Iterator it = m_pairs.iterator();

			while (it.hasNext()) {
				SsnGTPair pair = (SsnGTPair) it.next();
				setGtToUserMapping(pair.m_ssn, pair.m_gt, false);
			}
		}

	}

	/**
	 * Notification by framework that bind retry timeout fired.
	 * 
	 * @param timeout
	 *            timeout
	 * @throws VendorException vendor exc
	 */
	public void notifyBindRetryTimeout(final Timeout timeout) throws VendorException {
		writeToIpcLog(" (notifyBindRetryTimeout...)");

		// Check if this is a Canceled timer(timeout received after
		// the timer was cancelled or replaced)
		if (timeout != m_bindRetryTimeout) {
			writeToIpcLog("Canceled timer detected, ignoring: " + timeout);
			return;
		}
		// Cleared before delegating so that, if the state starts a new retry timer,
		// cancelBindRetryTimer finds nothing left to cancel.
		m_bindRetryTimeout = null;

		// Else handle it in a standard way
		m_bindingState.notifyBindRetryTimeout(this, timeout);
	}

	/**
	 * Switches internal state to new state.
	 * 
	 * @param oldState
	 *            old state
	 * @param newState
	 *            new state
	 */
	public void changeState(final BindingState oldState, final BindingState newState) {
		// oldState is used only in this log line; the new state is taken as given.
		writeToIpcLog(" (changeState) " + oldState + "----->" + newState);
		m_bindingState = newState;
	}

	/**
	 * Getter.
	 * 
	 * @return framework from which binding is constructed
	 * @throws VendorException
	 *             vendor exception
	 */
	public Framework getFramework() throws VendorException {
		return m_framework;
	}

	public FrameworkActionInterface getFrameworkActionInterface() {
		return m_framework;
	}

	/**
	 * Flag checker.
	 * 
	 * @return true if current state is bound, i.e. BindingStateBound
	 */
	public boolean isBound() {
		// An instanceof test, so any subclass of BindingStateBound also counts as bound.
		return m_bindingState instanceof BindingStateBound;
	}

	/**
	 * Getter.
	 * 
	 * @return sub system id
	 */
	public int getSubSystemId() {
		return m_subSystemId;
	}

	/**
	 * Setter.
	 * 
	 * @param subSystemId
	 *            sub system id
	 */
	public void setSubSystemId(final int subSystemId) {
		m_subSystemId = subSystemId;
	}

	/**
	 * Getter.
	 * 
	 * @return back end
	 */
	public BackEnd getBackEnd() {
		return m_backEnd;
	}

	/**
	 * Setter.
	 * 
	 * @param backEnd
	 *            back end
	 */
	public void setBackEnd(final BackEnd backEnd) {
		m_backEnd = backEnd;
	}

	/**
	 * Getter.
	 * 
	 * @return instance Id
	 */
	public int getInstanceId() {
		return m_instanceId;
	}

	/**
	 * Setter.
	 * 
	 * @param instanceId
	 *            instance Id
	 */
	public void setInstanceId(final int instanceId) {
		m_instanceId = instanceId;
	}

	/**
	 * Creates string of binding with sub system, instance and state.
	 * 
	 */
	@Override
	public String toString() {
		// writeToIpcLog puts this text in front of every message, so each log entry shows the SSN,
		// instance id and current state.
		return super.toString() + CpConst.OS_LINE_SEPARATOR + "{BINDING_" + m_subSystemId + "_BE_" + m_instanceId + "_"
				+ m_bindingState + "}";
	}

	/**
	 * Start bind retry timer.
	 * 
	 * @throws VendorException
	 *             vendor exception
	 */
	public void startBindRetryTimer() throws VendorException {
		// Cancelled first so at most one retry timer is live. An older one that still fires fails
		// the identity check in notifyBindRetryTimeout.
		cancelBindRetryTimer();

		m_bindRetryTimeout = new BindRetryTimeout(m_framework.getConfiguration(), this);
		getFrameworkActionInterface().startTimer(m_bindRetryTimeout);
	}

	/** Cancel bind retry timer. */
	public void cancelBindRetryTimer() {
		if (m_bindRetryTimeout != null) {
			getFrameworkActionInterface().cancelTimer(m_bindRetryTimeout);
			m_bindRetryTimeout = null;
		}
	}

	/**
	 * Sends bind request.
	 * 
	 * @throws VendorException
	 *             vendor exception
	 */
	public void sendBindReq() throws VendorException {

		writeToIpcLog("(sendBindReq...) calling FrameworkActionInterface.bind");
		try {
			// WouldBlockException and OutOfServiceException are only logged here; any other
			// exception from bind reaches the caller.
			getFrameworkActionInterface().bind(this);
		} catch (WouldBlockException e) {
			writeToIpcLog("(sendBindReq) got exception: " + e);
		} catch (OutOfServiceException e) {
			writeToIpcLog("(sendBindReq) got exception: " + e);
		}
	}

	/**
	 * Send unbind request.
	 * 
	 * @throws VendorException
	 *             vendor exception
	 */
	public void sendUnbindReq() throws VendorException {
		writeToIpcLog("(sendUnbindReq...) calling FrameworkActionInterface().unbind");
		try {
			// As in sendBindReq, only these two exceptions are swallowed.
			getFrameworkActionInterface().unbind(this);
		} catch (WouldBlockException e) {
			writeToIpcLog("(sendUnbindReq) got exception: " + e);
		} catch (OutOfServiceException e) {
			writeToIpcLog("(sendUnbindReq) got exception: " + e);
		}
	}

	/**
	 * Throw out of service exception.
	 * 
	 * @param binding
	 *            binding
	 * @param primitive
	 *            primitive
	 * @throws VendorException
	 *             vendor exc
	 */
	public void throwOutOfServiceException(final Binding binding, final Primitive primitive) throws VendorException {

		throw new OutOfServiceException("Cannot send primitive: " + primitive + " from: " + binding);
	}

	/**
	 * Write debug message to IPC log enhanced with binding's state.
	 * 
	 * @param message
	 *            message
	 * 
	 */
	public void writeToIpcLog(final String message) {
		m_framework.writeToIpcLog(this + CpConst.OS_LINE_SEPARATOR + message);
	}

	/**
	 * @see com.ericsson.einss7.japi.jtcapinternal.Binding#setGtToUserMapping(short,
	 *      byte[])
	 */
	private void setGtToUserMapping(final short ssn, final byte[] gt, final boolean addPair) throws VendorException {
		m_framework.writeToIpcLog("(setGt...)");

		// The state is called before the pair is remembered, so a mapping whose state call throws
		// is not replayed on a later bind indication.
		m_bindingState.setGtToUserMapping(this, ssn, gt);

		// Remember the mapping so it can be set again on a new bind indication
		if (addPair) {
			if (m_pairs == null) {
				m_pairs = new SsnGTCollection();
			}

			// m_pairs is a set, so setting the same SSN and GT twice stores one pair.
			m_pairs.add(ssn, gt);
		}
	}

	/**
	 * @see com.ericsson.einss7.japi.jtcapinternal.Binding#setGtToUserMapping(short,
	 *      byte[])
	 */
	public void setGtToUserMapping(final short ssn, final byte[] gt) throws VendorException {
		setGtToUserMapping(ssn, gt, true);
	}

	/**
	 * @see com.ericsson.einss7.japi.jtcapinternal.Binding#removeGtToUserMapping(short,byte[])
	 */
	public void removeGtToUserMapping(final short ssn, final byte[] gt) throws VendorException {
		m_framework.writeToIpcLog("(removeGt...)");

		// A gt of length 0 ({0}, see AsynchTcapProvider.removeAllGtToUserMapping) removes them all.
		if (gt.length != 0 && gt[0] == 0) {
			m_pairs = null;
		} else if (m_pairs != null) {
			m_pairs.remove(ssn, gt);
		}

		// The pair is forgotten before the state call, so it is gone from m_pairs even if this
		// call throws.
		m_bindingState.removeGtToUserMapping(this, ssn, gt);
	}

	/*
	 * ************************************************************************
	 * HIERARCHY HELP CLASSES
	 * ************************************************************************
	 */

	/**
	 * Representation of binding for mapping of SSN to GT pair.
	 * 
	 */
	private static class SsnGTPair {

		public short m_ssn;
		public byte[] m_gt;

		/**
		 * Constructs the pair.
		 * 
		 * @param ssn
		 *            sub system number
		 * @param gt
		 *            global title
		 */
		public SsnGTPair(final short ssn, final byte[] gt) {
			m_ssn = ssn;
			m_gt = gt;
		}

		/**
		 * Compare 2 SsnGTPairs and return the result true or false.
		 * 
		 * @param obj2compare
		 *            object to which compares to be done
		 * @return true if equal and false otherwise
		 */
		public boolean equals(final Object obj2compare) {

			if (obj2compare == null) {
				return false;
			} else {
				// Only SsnGTPair instances are ever compared here, since SsnGTCollection stores
				// and removes nothing else.
				SsnGTPair sgt2compare = (SsnGTPair) obj2compare;

				return ((sgt2compare.m_ssn == this.m_ssn) && (Arrays.equals(sgt2compare.m_gt, this.m_gt)));
			}
		}

		/**
		 * Calculates the hash value.
		 * 
		 * @return hashValue: integer value
		 */
		public int hashCode() {
			// Parsed as ((m_gt[0] << (2 * m_gt[len/2])) << 2), with shift distances cut to their
			// low five bits. For ssn 8 and gt {1, 3}: 80 + ((1 << 6) << 2) = 80 + 256 = 336. An empty
			// gt adds nothing. Equal arrays give equal hashes, as equals requires.
			return m_ssn * 10 + (m_gt.length == 0 ? 0 : m_gt[0] << 2 * m_gt[m_gt.length / 2] << 2);
		}
	}

	/**
	 * Representation of binding for collection of SSN,GT pair.
	 * 
	 */
	private static class SsnGTCollection {
		private Set m_pairs;

		/**
		 * Constructor for the class.
		 */
		public SsnGTCollection() {
			m_pairs = new HashSet();
		}

		/**
		 * Add pair of SSN, GT.
		 * 
		 * @param ssn
		 *            sub system number
		 * @param gt
		 *            global title
		 */
		public void add(final short ssn, final byte[] gt) {
			m_pairs.add(new SsnGTPair(ssn, gt));
		}

		/**
		 * Remove pair of SSN, GT.
		 * 
		 * @param ssn
		 *            sub system number
		 * @param gt
		 *            global title
		 */
		public void remove(final short ssn, final byte[] gt) {
			m_pairs.remove(new SsnGTPair(ssn, gt));
		}

		/**
		 * Return iterator.
		 * 
		 * @return iterator on collection
		 */
		public Iterator iterator() {
			return m_pairs.iterator();
		}
	}

	/*
	 * ************************************************************************ REMOTE SSN STATUS NOTIFICATION SUPPORT
	 * ************************************************************************
	 */

	/*
	 * List of received T_STATE for Remote SSN.
	 */
	private List m_receivedSsn = null;
	/**
	 * Static, so one list is shared by the bindings of all back ends: a timer for a remote SSN, SPC
	 * and local SPC is found again by any binding of the same local subsystem, and by no other.
	 * Synchronized, since each timer removes itself on its own thread.
	 */
	private static List m_receivedSsnTimers = null;

	/**
	 * Adds identifiers of received T_STATE on Remote Subsystem in the collection m_receivedSsn.
	 */
	public boolean addRemoteSsnRcvd(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {

		if (m_receivedSsn == null) {
			m_receivedSsn = new LinkedList();
		}

		// While unbound the search returns 0, so the entry is reported as already received and
		// nothing is stored.
		int index = searchRemoteSsnRcvd(inRemSsn, inRemSpc, inLocSpc);

		if (index == -1) {
			m_receivedSsn.add(new RemoteSsn(inRemSsn, inRemSpc, inLocSpc));
			return false;
		} else {
			// Returns true when the entry was already present, false when it has just been added.
			return true;
		}
	}

	/**
	 * Removes given identifiers of received T_STATE on Remote Subsystem in the collection m_receivedSsn.
	 */
	public boolean removeRemoteSsnRcvd(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {
		int index;

		if (m_receivedSsn == null) {
			m_receivedSsn = new LinkedList();
		}

		index = searchRemoteSsnRcvd(inRemSsn, inRemSpc, inLocSpc);

		// While unbound the search returns 0 without looking at the list, so nothing is removed.
		if (index != -1 && isBound()) {
			m_receivedSsn.remove(index);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets list of all received T_STATE messages.
	 * 
	 */
	public void cleanRemoteSsnRcvd() {
		// The list is dropped rather than cleared, so getRemoteSsnList returns an empty list
		// afterwards until a new add or remove.
		m_receivedSsn = null;
	}

	/**
	 * Searches identifiers of received T_STATE on Remote Subsystem in the collection m_receivedSsn.
	 * 
	 * @param inRemSsn
	 *            inRemSsn
	 * @param inRemSpc
	 *            inRemSpc
	 * @param inLocSpc
	 *            inLocSpc
	 * @return index in the collection, -1 if not found, 0 if the binding is not bound
	 */
	public int searchRemoteSsnRcvd(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {

		// 0 is a valid index too, so callers cannot tell "unbound" from "first entry" by the
		// return value alone.
		if (!isBound()) {
			return 0;
		}

		if (m_receivedSsn == null) {
			return -1;
		}

		int index = 0;
		Iterator i = m_receivedSsn.iterator();

		while (i.hasNext()) {
			RemoteSsn remSsn = (RemoteSsn) i.next();
			if (remSsn.eq(inRemSsn, inRemSpc, inLocSpc)) {
				return index;
			}
			index++;
		}

		return -1;
	}

	/**
	 * This method starts user registered SsnStatusTimer timer to expire after some time. Entry is added to active
	 * timers list.
	 * 
	 * @param stateIndEvent
	 * @param listener
	 * @param inRemSsn
	 * @param inRemSpc
	 * @param inLocSpc
	 * @throws VendorException vendor exc
	 */
	public void startRemoteSsnTimer(final EventObject stateIndEvent, final EventListener listener, final int inRemSsn,
	        final byte[] inRemSpc, final byte[] inLocSpc) throws VendorException {
		// With 0 the T_STATE is fired on the calling thread and no timer is created. A negative
		// value does start a timer, but run skips the sleep and fires at once.
		if (m_framework.getConfiguration().getAggregSsnStatusTimer() == 0) {
			writeToIpcLog("Aggregative status timer set to 0. Send T_STATE (UNAVAIL) for "
							+ printRemSsn(inRemSsn, inRemSpc, inLocSpc) + " to user immediately.");
			m_framework.fireIndEvent(stateIndEvent, listener);
			return;
		}

		if (m_receivedSsnTimers == null) {
			m_receivedSsnTimers = Collections.synchronizedList(new LinkedList());
		}

		writeToIpcLog("Start aggregative status timer for " + printRemSsn(inRemSsn, inRemSpc, inLocSpc));

		/* If for given remotess/spc/localspc timer is active, return immediately */
		if (searchRemoteSsnTimer(inRemSsn, inRemSpc, inLocSpc) != null) {
			return;
		}

		// One thread per remote SSN key; it fires the event after the configured number of
		// milliseconds.
		SsnStatusTimer timer = new SsnStatusTimer(stateIndEvent, listener, inRemSsn, inRemSpc, inLocSpc);
		m_receivedSsnTimers.add(timer);
		timer.start();
	}

	/**
	 * Allow to stop already activated timer SsnStatusTimer.
	 * 
	 * @param inRemSsn
	 * @param inRemSpc
	 * @param inLocSpc
	 */

	public boolean stopRemoteSsnTimer(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {
		SsnStatusTimer timer = searchRemoteSsnTimer(inRemSsn, inRemSpc, inLocSpc);

		if (timer == null) {
			writeToIpcLog("T_STATE for " + printRemSsn(inRemSsn, inRemSpc, inLocSpc) + " received for all active BE's.");
			return false;
		}
		writeToIpcLog("Stop aggregative status timer for " + printRemSsn(inRemSsn, inRemSpc, inLocSpc));

		// The thread is not interrupted; it sleeps out its time and then exits without firing.
		timer.stopTimer();

		/* Remove timer from active timer collection */
		m_receivedSsnTimers.remove(timer);
		writeToIpcLog("Timer for " + printRemSsn(inRemSsn, inRemSpc, inLocSpc) + " Stopped.");
		return true;
	}

	/**
	 * Returns list of remote subsystem for that T_STATE was received.
	 * 
	 * @return list of received remote subsystems, empty before the first T_STATE
	 */
	public List getRemoteSsnList() {
		// Returns the live list, not a copy, or an empty list while there is none.
		return m_receivedSsn == null ? Collections.EMPTY_LIST : m_receivedSsn;
	}

	/**
	 * Searches for identifiers of SsnStatusTimers.
	 * 
	 * @param inRemSsn
	 * @param inRemSpc
	 * @param inLocSpc
	 * @return SsnStatusTimer
	 */

	private SsnStatusTimer searchRemoteSsnTimer(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {
		if (m_receivedSsnTimers == null) {
			return null;
		}

		// Search of SsnStatusTimer by identifiers, holding the list's lock as expiring timers
		// remove themselves from their own threads.
		synchronized (m_receivedSsnTimers) {
			Iterator i = m_receivedSsnTimers.iterator();

			while (i.hasNext()) {
				SsnStatusTimer timer = (SsnStatusTimer) i.next();
				if (timer.eq(inRemSsn, inRemSpc, inLocSpc) && timer.subSystemId == getSubSystemId()) {
					return timer;
				}
			}
		}

		return null;
	}

	/**
	 * Return printable format of remote subsystem identifier [ SSN, SPC, LOCSPC ]
	 * 
	 * @param inRemSsn
	 * @param inRemSpc
	 * @param inLocSpc
	 * @return String
	 */
	private String printRemSsn(final int inRemSsn, final byte[] inRemSpc, final byte[] inLocSpc) {
		int remSpc = convertJainSPCToInt(inRemSpc);
		int locSpc = convertJainSPCToInt(inLocSpc);

		return " [Aff. SSN=" + inRemSsn + "; Aff. SPC=" + remSpc + "; Local SPC=" + locSpc + "]";
	}

	/**
	 * Used only to build log text in printRemSsn.
	 */
	private static int convertJainSPCToInt(final byte[] inSpc) {
		int pc = 0;
		byte[] spc = convertJainSPCToBytes(inSpc);
		return Tools.setHiByteOf2(Tools.setLoByteOf2(pc, spc[0]), spc[1]);
	}

	/** Packs the three JAIN point code bytes into two bytes. */
	private static byte[] convertJainSPCToBytes(final byte[] inSpc) {
		// Reads inSpc[0] to inSpc[2], so the array needs at least three elements.
		int spcByte0 = Tools.setLoByteOf2(0, inSpc[0]);
		int byte1 = 0;
		int spcByte1 = Tools.setLoByteOf2(spcByte0, inSpc[1]);
		int byte2 = 0;
		int spcByte2 = Tools.setLoByteOf2(spcByte0, inSpc[2]);

		byte[] resultSpc = new byte[2];
		// Shifts bind tighter than & and & tighter than |, so this is (spcByte1 << 3) | (spcByte0
		// & 0x07).
		byte1 = spcByte1 << 3 | spcByte0 & 0x07;
		byte2 = spcByte2 << 3 | spcByte1 >> 5;
		resultSpc[0] = Tools.getLoByteOf2(byte1);
		resultSpc[1] = Tools.getLoByteOf2(byte2);
		return resultSpc;
	}

	/** Inner class-scheduler */
	private class SsnStatusTimer extends Thread {
		EventObject stateIndEvent;
		EventListener listener;
		RemoteSsn rSsn;
		int subSystemId = getSubSystemId();

		/**
		 * Constructs the timer.
		 * 
		 * @param stateIndEvent
		 * @param listener
		 * @param remSsn
		 * @param remSpc
		 * @param locSpc
		 */
		public SsnStatusTimer(final EventObject stateIndEvent, final EventListener listener, final int remSsn,
		        final byte[] remSpc, final byte[] locSpc) {
			super();
			this.stateIndEvent = stateIndEvent;
			this.listener = listener;
			this.rSsn = new RemoteSsn(remSsn, remSpc, locSpc);
		}

		/**
		 * Separate thread is used to handle timer expiration notification.
		 */
		public void run() {
			try {
				// Re-read at expiry time, so a change to the configuration after start affects a
				// timer that has not begun sleeping yet.
				if (m_framework.getConfiguration().getAggregSsnStatusTimer() > 0) {
					Thread.sleep(m_framework.getConfiguration().getAggregSsnStatusTimer());
				}

				// Null after stopTimer, in which case the expiry is silent.
				if (stateIndEvent != null) {
					writeToIpcLog("Aggregative status timer for " + printRemSsn(rSsn.getSsn(), rSsn.getRemSpc(), rSsn.getLocSpc()) + " expired."
										+ "Send T_STATE (UNAVAIL) to user.");
					m_framework.fireIndEvent(stateIndEvent, listener);
				}
			} catch (InterruptedException e) {
				writeToIpcLog("InterruptedException.");
			} catch (VendorException e) {
				writeToIpcLog("VendorException.");
			}

			// Self-removal lets a later T_STATE for the same key start a new timer. After
			// stopTimer this remove finds nothing.
			m_receivedSsnTimers.remove(this);
		}

		/**
		 * Equal function for identifiers of remote subsystem.
		 * 
		 * @param remSsn
		 * @param remSpc
		 * @param locSpc
		 * @return boolean
		 */
		public boolean eq(final int remSsn, final byte[] remSpc, final byte[] locSpc) {
			return rSsn.eq(remSsn, remSpc, locSpc);
		}

		/** Prevents the T_STATE from being sent to the user on expiry. */
		public void stopTimer() {
			writeToIpcLog("(stopTimer...)");
			this.stateIndEvent = null;
		}		
	}
}
