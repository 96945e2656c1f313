package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.OutOfServiceException;
import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.be.BackEndState;
import com.ericsson.einss7.japi.jtcapinternal.be.BackEndStateClosed;
import com.ericsson.einss7.japi.jtcapinternal.timer.ConnectDelayTimeout;
import com.ericsson.einss7.japi.jtcapinternal.timer.ConnectRetryTimeout;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

import ericsson.ein.ss7.commonparts.CpConst;
import ericsson.ein.ss7.commonparts.util.Tools;

import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of BackEnd.<br>
 * 
 */
public class BackEndImpl implements BackEnd {
	
	/**
	 * Create BackEndImpl, refering to the framework.
	 * 
	 * @param tFramework
	 *            The reference to the framework
	 */
	public BackEndImpl(Framework tFramework) {
		m_framework = tFramework;
		// A new back end always starts in the closed state. Every event is delegated to the
		// current state object.
		m_backEndState = BackEndStateClosed.getInstance();
	}
	
	/**
	 * 
	 * @param aBinding
	 * @throws VendorException
	 */
	public void addBinding(Binding aBinding) throws VendorException {
		// Logging goes through toString, which reads the instance ID. The IPC address must
		// therefore be set before this or any other logged call.
		writeToIpcLog(" (addBinding...): " + aBinding);
		// Instance ID and back end are set on the binding before the state handles it, so both are
		// in place there.
		aBinding.setInstanceId(getInstanceId());
		aBinding.setBackEnd(this);
		
		m_backEndState.addBinding(this, aBinding);
		// The binding is stored only after the state accepted it. If the state throws, the binding
		// is not kept. A binding with the same sub system ID replaces the earlier one.
		m_bindings.put(new Integer(aBinding.getSubSystemId()), aBinding);
	}
	
	/**
	 * 
	 * @param aSubSystemId
	 * @throws VendorException
	 */
	public Binding removeBinding(int aSubSystemId) throws VendorException {
		writeToIpcLog(" (removeBinding...)");
		
		Binding binding = (Binding) m_bindings.get(new Integer(aSubSystemId));
		
		if (binding == null) {
			// Unknown sub system ID: nothing changes and null is returned.
			return null;
		}
		
		// The state handles the removal before the entry is dropped. If it throws, the binding
		// stays added.
		m_backEndState.removeBinding(this, binding);
		m_bindings.remove(new Integer(aSubSystemId));
		
		if (m_bindings.isEmpty()) {
			// Last binding removed, no timer running anymore
			cancelAllTimers();
		}
		
		return binding;
	}
	
	/**
	 * 
	 * @param aPrim
	 * @throws VendorException
	 */
	public final void sendPrimitive(Primitive aPrim) throws VendorException {
		// The current state sees the primitive first and may throw before any binding lookup is
		// done.
		m_backEndState.sendPrimitive(this, aPrim);
		
		// Dispatch primitives to the right binding
		Binding binding = (Binding) m_bindings.get(new Integer(aPrim.getSubSystemId()));
		
		if (binding == null) {
			// A primitive for a sub system with no added binding is rejected.
			throw new ParameterException("Sub system ID have no added event listener: " + aPrim.getSubSystemId());
		}
		
		binding.sendPrimitive(aPrim);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void open() throws VendorException {
		writeToIpcLog(" (open...)");
		m_backEndState.open(this);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyProcessOpen() throws VendorException {
		writeToIpcLog(" (notifyProcessOpen...)");
		m_backEndState.notifyProcessOpen(this);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyProcessClose() throws VendorException {
		writeToIpcLog(" (notifyProcessClose...)");
		m_backEndState.notifyProcessClose(this);
	}
	
	/**
	 * 
	 * @param event
	 * @throws VendorException
	 */
	public void notifyBindIndication(BindIndEvent event) throws VendorException {
		writeToIpcLog(" (notifyBindIndication...)");
		m_backEndState.notifyBindIndication(this, event);
	}
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyConnectDelayTimeout(Timeout tTimeout) throws VendorException {
		writeToIpcLog(" (notifyConnectDelayTimeout...) " + tTimeout);
		
		// Check for cancelled timer
		if (tTimeout != m_connectDelayTimeout) {
			// Any timeout other than the one currently tracked is dropped here, including one
			// replaced by a restart.
			writeToIpcLog("Canceled timer detected, ignoring: " + tTimeout);
			return;
		}
		// Cleared before the state runs, so the state may start a new delay timer and have it
		// tracked.
		m_connectDelayTimeout = null;
		
		m_backEndState.notifyConnectDelayTimeout(this, tTimeout);
	}
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyConnectRetryTimeout(Timeout tTimeout) throws VendorException {
		writeToIpcLog(" (notifyConnectRetryTimeout...) " + tTimeout);
		
		// Check for cancelled timer
		if (tTimeout != m_connectRetryTimeout) {
			// As for the delay timer, only the currently tracked retry timeout is passed on.
			writeToIpcLog("Canceled timer detected, ignoring: " + tTimeout);
			return;
		}
		m_connectRetryTimeout = null;
		
		m_backEndState.notifyConnectRetryTimeout(this, tTimeout);
	}
	
	/**
	 * 
	 * @param tTimeout
	 * @throws VendorException
	 */
	public void notifyBindingTimeout(Timeout tTimeout) throws VendorException {
		writeToIpcLog(" (notifyBindingTimeout...)");
		// There is no stale-timer filter here, unlike the connect timers, so every binding timeout
		// reaches the state.
		m_backEndState.notifyBindingTimeout(this, tTimeout);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void block(short tSubSystemId) throws VendorException {
		writeToIpcLog(" (notifyBlocked...)");
		m_backEndState.block(this, tSubSystemId);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void unblock(short tSubSystemId) throws VendorException {
		writeToIpcLog(" (notifyUnblocked...)");
		m_backEndState.unblock(this, tSubSystemId);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void notifyBrokenConnection() throws VendorException {
		writeToIpcLog(" (notifyBrokenConnection...)");
		m_backEndState.notifyBrokenConnection(this);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void close() throws VendorException {
		writeToIpcLog(" (close...)");
		
		// Timers are cancelled first. A late expiry then no longer matches the cleared field and
		// is ignored.
		cancelAllTimers();
		
		m_backEndState.close(this);
	}
	
	/**
	 * Get the instance Id from the protocol address.
	 * 
	 * @return The instance Id.
	 * @throws VendorException
	 */
	public int getInstanceId() throws VendorException {
		// Fails with NullPointerException until setIpcAddress has been called.
		return m_cpIpcAddress.getInstanceId();
	}
	
	/**
	 * @return Returns the IpcAddress.
	 * @throws VendorException
	 */
	public IpcAddress getIpcAddress() throws VendorException {
		return m_cpIpcAddress;
	}
	
	/**
	 * @param tCpIpcAddr
	 *            The IpcAddress to set.
	 * @throws VendorException
	 */
	public void setIpcAddress(IpcAddress tCpIpcAddr) throws VendorException {
		// Only a CpIpcAddress is accepted. Any other IpcAddress fails with ClassCastException.
		m_cpIpcAddress = (CpIpcAddress) tCpIpcAddr;
	}
	
	/**
	 * 
	 * @param tSubSystemId
	 * @return The binding added for the sub system ID.
	 * @throws VendorException
	 */
	public Binding getBinding(int tSubSystemId) throws VendorException {
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding == null) {
			// Unlike isBound, a missing binding is an error here.
			throw new ParameterException("No binding added for sub system ID: " + tSubSystemId);
		}
		
		return binding;
	}
	
	public boolean isBound(int subSystemId) {
		return m_bindings.get(new Integer(subSystemId)) != null;
	}
	
	/**
	 * @return Returns the framework as FrameworkActionInterface.
	 */
	public FrameworkActionInterface getFrameworkActionInterface() {
		return m_framework;
	}
	
	/**
	 * 
	 * @return Returns the reference to Framework.
	 * @throws VendorException
	 */
	public Framework getFramework() throws VendorException {
		return m_framework;
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void startConnectDelayTimer() throws VendorException {
		// Cancel first so at most one delay timer is pending. The replaced timer's expiry is then
		// ignored.
		cancelConnectDelayTimer();
		
		m_connectDelayTimeout = new ConnectDelayTimeout(m_framework.getConfiguration(), this);
		getFrameworkActionInterface().startTimer(m_connectDelayTimeout);
	}
	
	public void cancelConnectDelayTimer() {
		if (m_connectDelayTimeout != null) {
			// Stop timer
			getFrameworkActionInterface().cancelTimer(m_connectDelayTimeout);
			m_connectDelayTimeout = null;
		}
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void startConnectRetryTimer() throws VendorException {
		// Cancel first so at most one retry timer is pending. The replaced timer's expiry is then
		// ignored.
		cancelConnectRetryTimer();
		
		m_connectRetryTimeout = new ConnectRetryTimeout(m_framework.getConfiguration(), this);
		getFrameworkActionInterface().startTimer(m_connectRetryTimeout);
	}
	
	public void cancelConnectRetryTimer() {
		if (m_connectRetryTimeout != null) {
			// Stop timer
			getFrameworkActionInterface().cancelTimer(m_connectRetryTimeout);
			m_connectRetryTimeout = null;
		}
	}
	
	/**
	 * 
	 * @param changed
	 *            BackendState that you would like to change from.
	 * @param changedTo
	 *            BackendState that you would like to change to
	 */
	public void changeState(BackEndState changed, BackEndState changedTo) {
		writeToIpcLog(" (changeState) " + changed + "----->" + changedTo);
		// The old state is used only for the log line. No check is made that it is the current
		// state.
		m_backEndState = changedTo;
	}
	
	/**
	 * 
	 * @param aPrim
	 * @throws VendorException
	 */
	public void throwOutOfServiceException(Primitive aPrim) throws VendorException {
		throw new OutOfServiceException("Cannot send primitive: " + aPrim + " from: " + this);
	}
	
	/**
	 * 
	 * @param subSystemId
	 * @param globalTitle
	 * @throws VendorException
	 */
	public void setGtToUserMapping(short subSystemId, byte[] globalTitle) throws VendorException {
		writeToIpcLog(" (notifyGtSet ...)");
		m_backEndState.setGtToUserMapping(this, subSystemId, globalTitle);
	}
	
	/**
	 * 
	 * @param subSystemId
	 * @param globalTitle
	 * @throws VendorException
	 */
	public void removeGtToUserMapping(short subSystemId, byte[] globalTitle) throws VendorException {
		writeToIpcLog(" (notifyGtRemoved ...)");
		m_backEndState.removeGtToUserMapping(this, subSystemId, globalTitle);
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void bindAllBindings() throws VendorException {
		// Bindings are visited in hash map order, so the bind order is not fixed.
		for (Binding b : (Collection<Binding>) m_bindings.values()) {
			b.bind();
		}
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void closeAllBindings() throws VendorException {
		// Close all bindings
		for (Binding b : (Collection<Binding>) m_bindings.values()) {
			b.close();
		}
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void removeAllBindings() throws VendorException {
		// Only clears the map. Unlike removeBinding, the state is not told and timers are not
		// cancelled.
		writeToIpcLog(" (removeAllBindings...)");
		
		// Remove and delete all bindings
		m_bindings.clear();
		
	}
	
	/**
	 * 
	 * @param tSubSystemId
	 * @throws VendorException
	 */
	public void blockBinding(short tSubSystemId) throws VendorException {
		// Notify binding
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		// Unknown sub system IDs are ignored silently, as in the other per-sub-system helpers
		// below. A short argument widens to int, so it finds entries stored under the int ID.
		if (binding != null) {
			binding.block();
		}
		
	}
	
	/**
	 * 
	 * @param tSubSystemId
	 * @throws VendorException
	 */
	public void unblockBinding(short tSubSystemId) throws VendorException {
		// Notify binding
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			binding.unblock();
		}
	}
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void fireBindingLostToAllBindings() throws VendorException {
		// Notify all binding
		Binding b;
		
		for (Object binding : m_bindings.values()) {
			b = (Binding) binding;
			b.notifyBindingLost();
		}
	}
	
	/**
	 * 
	 * @param bindings
	 * @throws VendorException
	 */
	public void fireDialoguesLostIndToListeners(Vector bindings) throws VendorException {
		// Expects Binding elements, such as the Vector returned by findBoundBindings.
		for (int i = 0; i < bindings.size(); i++) {
			Binding binding = (Binding) bindings.elementAt(i);
			
			getFrameworkActionInterface().fireDialoguesLostIndEvent(binding);
		}
	}
	
	/**
	 * 
	 * @return The bound bindings.
	 * @throws VendorException
	 */
	public Vector findBoundBindings() throws VendorException {
		Vector boundBindings = new Vector();
		Binding binding;
		
		for (Object o : m_bindings.values()) {
			binding = (Binding) o;
			// Only bindings reporting bound are collected. The result is an empty Vector if there
			// are none.
			if (binding.isBound()) {
				boundBindings.addElement(binding);
			}
		}
		
		return boundBindings;
	}
	
	public String toString() {
		try {
			// Calls getInstanceId, so this needs the IPC address set.
			return super.toString() + CpConst.OS_LINE_SEPARATOR + "{" + "BE_" + getInstanceId() + "_" + m_backEndState + "}";
		} catch (VendorException tve) {
			// toString cannot throw checked exceptions, so the VendorException is wrapped with its
			// stack trace text.
			throw new RuntimeException(Tools.getStackTrace(tve));
		}
		
	}
	
	public void writeToIpcLog(String aMessage) {
		m_framework.writeToIpcLog(this + CpConst.OS_LINE_SEPARATOR + aMessage);
	}
	
	/**
	 * 
	 * @param tSubSystemId
	 * @param tGlobalTitle
	 * @throws VendorException
	 */
	public void setGtToUserBinding(short tSubSystemId, byte[] tGlobalTitle) throws VendorException {
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			binding.setGtToUserMapping(tSubSystemId, tGlobalTitle);
		}
	}
	
	/**
	 * 
	 * @param tSubSystemId
	 * @param tGlobalTitle
	 * @throws VendorException
	 */
	public void removeGtToUserBinding(short tSubSystemId, byte[] tGlobalTitle) throws VendorException {
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			binding.removeGtToUserMapping(tSubSystemId, tGlobalTitle);
		}
	}
	
	/**
	 * Check if extended dialogue id is used
	 * @return
	 */
	public boolean isExtendedDialogueIdUsed() {
		return m_isExtDialogs;
	}
	
	/**
	 * Set isExtendedDialogueId property to selected app.part.
	 * @param isExtendedDialogueId
	 */
	public void setExtendedDialogueIdUsed(boolean isExtendedDialogueId) {
		m_isExtDialogs = isExtendedDialogueId;
	}
	
	/**
	 * Adds the remote subsystem number and remote point code
	 * to the list of the binding for the given subsystem.
	 * 
	 * @param tSubSystemId  subsystem ID of user part
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    remote point code
	 * @return true if remote subsystem is added to the list
	 *                       otherwise false
	 */
	public boolean addRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc) {
		// Also false when no binding is added for the sub system ID.
		boolean addOk = false;
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			addOk = binding.addRemoteSsnRcvd(tSsnNumber, tRemoteSpc, tLocalSpc);
		}
		return addOk;
	}
	
	/**
	 * Calls the binding's removeRemoteSsnRcvd, where a ssnList is maintained.
	 * @param tSubSystemId
	 * @param tSsnNumber
	 * @param tRemoteSpc
	 * @param tLocalSpc
	 * @return
	 */
	public boolean removeRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc) {
		// Also false when no binding is added for the sub system ID.
		boolean removeOk = false;
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			removeOk = binding.removeRemoteSsnRcvd(tSsnNumber, tRemoteSpc, tLocalSpc);
		}
		return removeOk;
	}
	
	/**
	 * Method to search remote subsystem number
	 * 
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode address for the ssnNumber
	 * @param tLocalSpc     local point code
	 * @return the search result of the binding, or -1 if no binding
	 *                       is added for the sub system ID
	 */
	
	public int searchRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc) {
		// -1 means no binding for the sub system ID. Any other value comes from the binding.
		int searchOk = -1;
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			searchOk = binding.searchRemoteSsnRcvd(tSsnNumber, tRemoteSpc, tLocalSpc);
		}
		return searchOk;
	}
	
	
	/**
	 * Starts a remote subsystem timer in the binding for the given subsystem.
	 * 
	 * @param tSubSystemId  subsystem ID of user part
	 * @param tEvent        EinEvent to send out when timer expires
	 * @param tListener     user part listener
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode for the subsystem
	 */
	public void startRemoteSsnTimer(short tSubSystemId, EventObject tEvent, 
			EventListener tListener, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc )throws VendorException {
		
		
		// Without a binding for the sub system ID no timer is started and nothing is reported.
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			binding.startRemoteSsnTimer(tEvent, tListener, tSsnNumber, tRemoteSpc, tLocalSpc);
		}
	}
	
	public boolean stopRemoteSsnTimer(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc){
		// Also false when no binding is added for the sub system ID.
		boolean stopOk = false;
		Binding binding = (Binding) m_bindings.get(new Integer(tSubSystemId));
		
		if (binding != null) {
			stopOk = binding.stopRemoteSsnTimer(tSsnNumber, tRemoteSpc, tLocalSpc);
		}
		return stopOk;
	}
	
	
	
	// --- Private methods ---
	private void cancelAllTimers() {
		cancelConnectDelayTimer();
		cancelConnectRetryTimer();
	}
	
	// ----- Instance data -----
	private Framework m_framework;
	// A map with binding with sub system ID as key
	private Map m_bindings = Collections.synchronizedMap(new HashMap());
	/**
	 * Replaced only through changeState.
	 */
	private BackEndState m_backEndState;
	private CpIpcAddress m_cpIpcAddress;
	/**
	 * Null when no delay timer is pending. This is also the reference notifyConnectDelayTimeout
	 * compares against.
	 */
	private ConnectDelayTimeout m_connectDelayTimeout;
	/**
	 * Null when no retry timer is pending. This is also the reference notifyConnectRetryTimeout
	 * compares against.
	 */
	private ConnectRetryTimeout m_connectRetryTimeout;
	/**
	 * Read by callers choosing between normal and extended dialogue ID ranges.
	 */
	private boolean m_isExtDialogs = false; // false is default
	
}
