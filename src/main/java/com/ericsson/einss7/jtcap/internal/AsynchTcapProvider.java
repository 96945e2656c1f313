package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorDialogueReqEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.VendorReqEvent;
import com.ericsson.einss7.jtcap.BlockableProvider;
import com.ericsson.einss7.jtcap.GtToUserMappingCustomizer;
import com.ericsson.einss7.jtcap.TcapEventListener;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;

import ericsson.ein.ss7.commonparts.CpConst;
import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.ProductInformation;
import ericsson.ein.ss7.tcap.eventshandling.AnsiEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ItuEventsHandlingManager;

import jain.protocol.ss7.SS7Exception;
import jain.protocol.ss7.SS7ListenerAlreadyRegisteredException;
import jain.protocol.ss7.SS7ListenerNotRegisteredException;
import jain.protocol.ss7.SS7PeerUnavailableException;
import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.IdNotAvailableException;
import jain.protocol.ss7.tcap.JainTcapListener;
import jain.protocol.ss7.tcap.JainTcapStack;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.ProviderNotAttachedException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.util.TooManyListenersException;

/**
 * The <code>AsynchTcapProvider</code> class represents a provider in the
 * asynchronous version of the Japi. This class is used as base class for all
 * asynchronous stack implementations intended to connect to either ITU-T or
 * ANSI Tcap stacks or their derivatives. This class contains a general
 * implementation of the Tcap interface in asynchronous mode while the actual
 * conversion of Japi Tcap to e.g. the BREA interface and vice versa is managed
 * by event converters supplied at construction of this class.
 * 
 * @see com.ericsson.einss7.jtcap.internal.TcapProvider
 */
public class AsynchTcapProvider extends TcapProvider implements
		BlockableProvider, GtToUserMappingCustomizer {

	/**
	 Contains the framework object. Concealed with VendorException at
	 the methods in above.

	 @supplierCardinality 1
	 @clientCardinality 1
	 @supplierRole m_framework
	 @link extends*/
	private ConcreteFramework m_framework;

	/**
	 * Reference to the attached tcapStack
	 */
	private TcapStack m_attachedStack;

	/**
	 * Creates an <code>AsynchTcapProvider</code> with the given configuration.
	 * 
	 * @param config the Tcap configuration
	 * @param protocolVariant the protocol variant
	 * @throws VendorException if some parameter in the chosen configuration was
	 *         wrong
	 */
	public AsynchTcapProvider(final TcapConfiguration config,
			final int protocolVariant) throws VendorException {
		// createEventsHandlingManager runs here, before m_framework is assigned, so an override
		// must not use m_framework or any other state set after construction.
		m_framework = new ConcreteFramework(config, createEventsHandlingManager(protocolVariant),
				this);
	}

	/**
	 * addGlobalTitle provides the ability to add a single Global Title
	 * associated with this listener.
	 *
	 *@param listener	The Tcap user to add Global Title for.
	 *@param addr  	The Global Title to add.
	 *@exception   VendorException	Wrong parameters or internal failure
	 */
	@Override
	public void setGtToUserMapping(JainTcapListener listener, GlobalTitle addr)
			throws VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("setGlobalTitle");
		}

		// Only the subsystem number of the first address in the listener's list is used. A null
		// listener fails with NullPointerException before this check.
		try {
			// In case no TcapUserAddress is set at listener. The JAPI layer
			// doesn't care.
			if (listener.getUserAddressList() == null
					|| listener.getUserAddressList().size() <= 0) {
				throw new ParameterException("Error in "
						+ TcapEventListener.class.getSimpleName()
						+ " implementation (" + listener.getClass().getName()
						+ "). getUserAddressList() should contain " + "at least one " + "element");
			}

			// Every element of the list is expected to be a TcapUserAddress; anything else fails
			// with ClassCastException.
			final short ssn = ((TcapUserAddress) listener.getUserAddressList().get(0)).getSubSystemNumber();

			// Mapping changes share the framework monitor with listener registration, block and
			// unblock, so they never interleave with those calls.
			synchronized (m_framework) {
				m_framework.setGtToUserMapping(ssn, m_framework.convertGtToArray(addr));
			}
		} catch (ParameterNotSetException p) {
			// A ParameterNotSetException from reading the subsystem number or converting the
			// global title is rethrown as ParameterException, keeping the original as cause.
			throw new ParameterException("Building set global title request failed.", p);
		}
		// Reached only when nothing was thrown, so a failed call leaves a call trace with no
		// matching return trace.
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("setGlobalTitle");
		}
	}

	/**
	 * Remove the given Global Title.
	 *
	 * @param listener User Tcap user to remove a Global Title for.
	 * @param addr  Global Title to remove.
	 *
	 *@exception   VendorException	Wrong parameters or internal failure
	 */
	@Override
	public void removeGtToUserMapping(JainTcapListener listener, GlobalTitle addr)
			throws VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("removeGlobalTitle");
		}

		try {
			// In case no TcapUserAddress is set at listener. The JAPI layer
			// doesn't care.
			if (listener.getUserAddressList() == null
					|| listener.getUserAddressList().size() <= 0) {
				throw new ParameterException("Error in "
						+ TcapEventListener.class.getSimpleName()
						+ " implementation (" + listener.getClass().getName()
						+ "). getUserAddressList() should contain " + "at least one " + "element");
			}

			final short ssn = ((TcapUserAddress) listener.getUserAddressList().get(0)).getSubSystemNumber();
			synchronized (m_framework) {
				m_framework.removeGtToUserMapping(ssn, m_framework.convertGtToArray(addr));
			}
		} catch (ParameterNotSetException p) {
			throw new ParameterException("Building remove global title request failed.", p);
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("removeGlobalTitle");
		}
	}

	/**
	 * Remove all Global Titles defined for the given listener.
	 *
	 * @param listener User Tcap user to remove the Global Titles for.
	 *@exception   VendorException	Wrong parameters or internal failure
	 */
	@Override
	public void removeAllGtToUserMapping(JainTcapListener listener) throws VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("removeAllGlobalTitle");
		}
		// set length = 0
		final byte[] gtLength = { 0 };

		try {
			// In case no TcapUserAddress is set at listener. The JAPI layer
			// doesn't care.
			if (listener.getUserAddressList() == null
					|| listener.getUserAddressList().size() <= 0) {
				throw new ParameterException("Error in "
						+ TcapEventListener.class.getSimpleName()
						+ " implementation (" + listener.getClass().getName()
						+ "). getUserAddressList() should contain " + "at least one " + "element");
			}

			final short ssn = ((TcapUserAddress) listener.getUserAddressList().get(0)).getSubSystemNumber();

			synchronized (m_framework) {
				// Same request as removeGtToUserMapping, but with a one-byte title array holding
				// length 0 instead of a converted title.
				m_framework.removeGtToUserMapping(ssn, gtLength);
			}
		} catch (ParameterNotSetException p) {
			throw new ParameterException("Building remove all global titles request failed.", p);
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("removeAllGlobalTitle");
		}

	}

	/**
	 * Sends a ComponentRequestEvent to the stack, depending on the
	 * implementation this could be a GCF request, internal service or other.
	 * 
	 * @param crib ComponentReqEvent This is a Japi Event.
	 * @throws SS7Exception
	 * @throws VendorException
	 */
	public void sendComponentReqEventNB(ComponentReqEvent crib)
			throws SS7Exception, VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("sendComponentReqEventNB");
		}
		// The framework is keyed by the event's extended (long) dialogue id.
		m_framework.sendReqEvent(crib, crib.getDialogueIdExt());
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("sendComponentReqEventNB");
		}
	}

	/**
	 * Sends a DialogueRequestEvent to the stack, depending on the
	 * implementation this could be a GCF request, internal service or other.
	 * 
	 * @param dirb This is a Japi Event.
	 * @throws SS7Exception
	 * @throws VendorException
	 */
	public void sendDialogueReqEventNB(DialogueReqEvent dirb)
			throws SS7Exception, VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("sendDialogueReqEventNB");
		}
		m_framework.sendReqEvent(dirb, dirb.getDialogueIdExt());
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("sendDialogueReqEventNB");
		}
	}

	/**
	 * Sends a VendorReqEvent to the stack, depending on the implementation this
	 * could be a GCF request, internal service or other.
	 * 
	 * @param vdrb This is a Japi Event.
	 * @throws SS7Exception
	 * @throws VendorException
	 */
	public void sendVendorReqEventNB(VendorReqEvent vdrb)
			throws SS7Exception, VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("sendVendorReqEventNB");
		}

		// Only dialogue-scoped vendor events carry a dialogue id that the framework can be given.
		if (vdrb instanceof VendorDialogueReqEvent) {

			m_framework.sendReqEvent(vdrb, ((VendorDialogueReqEvent) vdrb).getDialogueIdExt());

			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodReturn("sendVendorReqEventNB");
			}
		} else {
			throw new RuntimeException("Not implemented!");
		}
	}

	/**
	 * Return a new dialog ID that is available.
	 *
	 * @param subSystemId the subsystem number of the listener the id is for
	 * @return      int	A new dialog ID
	 *@exception   IdNotAvailableException	    No dialog ID exists
	 */
	public int getNewDialogueId(int subSystemId) throws IdNotAvailableException, VendorException {
		try {
			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodCall("getNewDialogueId");
			}

			// The long id is narrowed to int, so an id outside int range keeps only its low 32
			// bits. getNewDialogueIdExt returns the same id unchanged.
			final int ret = (int) m_framework.getNewRequestDialogueId(subSystemId);
			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodReturn("getNewDialogueId");
			}

			return ret;

		} catch (VendorException e) {

			// The circular buffer is logged before rethrowing, to help diagnosis. An
			// IdNotAvailableException passes through without this.
			m_framework.logCircularBuffer();
			throw e;
		}

	}

	/**
	 * Return a new dialog ID that is available.
	 *
     *@param subSystemId the subsystem number of the listener the id is for
	 *@return      long dialog ID
	 *@exception   IdNotAvailableException  No dialog ID available
	*/
	public long getNewDialogueIdExt(int subSystemId) throws IdNotAvailableException,
			VendorException {
		try {
			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodCall("getNewDialogueIdExt");
			}

			final long ret = m_framework.getNewRequestDialogueId(subSystemId);
			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodReturn("getNewDialogueIdExt");
			}

			return ret;
		} catch (VendorException e) {

			m_framework.logCircularBuffer();
			throw e;
		}
	}

	/**
	 * Releases the given dialogId so that it becomes available again.
	 *
	 * @param dialogId  Dialog ID to be released
	 */
	public void releaseDialogueId(long dialogId) {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("releaseDialogueId");
		}
		try {
			// Failures are ignored, so release is best effort and the caller never learns whether
			// the id was freed.
			m_framework.releaseDialogueId(dialogId);
		} catch (VendorException e) {
			//We are no longer using the id.
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("releaseDialogueId");
		}
	}

	/**
	 * Get a new invoke ID that is available for the given dialog.
	 *
	 * @param dialogId  Dialog ID for which the invoke ID is to be retreived
	 * @return      int	Invoke ID
	 *@exception   IdNotAvailableException	    No invoke ID exists for the
	 * dialog.
	 */

	public int getNewInvokeId(long dialogId) throws IdNotAvailableException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("getNewInvokeId");
		}
		int ret;
		try {
			ret = m_framework.getNewInvokeId(dialogId);
		} catch (VendorException p) {
			// The VendorException surfaces only as the stack trace text in the message; it is not
			// attached as the cause.
			throw new IdNotAvailableException(Tools.getStackTrace(p));
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("getNewInvokeId");
		}
		return ret;
	}

	/**
	 * Release the invoke ID specified.
	 *
	 * @param invokeId  Invoke ID to be released
	 * @param dialogId  Dialog ID for which released invoke ID is to be mapped
	 */
	public void releaseInvokeId(int invokeId, long dialogId) {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("releaseInvokeId");
		}
		try {
			// As with releaseDialogueId, any VendorException is dropped.
			m_framework.releaseInvokeId(invokeId, dialogId);
		} catch (VendorException e) {
			//we are no longer using the id.
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("releaseInvokeId");
		}
	}

	/**
	 * Attach a Tcap user to the provider.
	 *
	 * @param listener Tcap user that is to be attached to the provider
	 * @param addr     Subsystem number to listen to
	 *@exception   VendorException		Wrong parameters or internal failure
	 */
	public void addTcapEventListener(TcapEventListener listener, TcapUserAddress addr)
			throws SS7Exception, VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("addTcapEventListener");
		}
		// Registration and the open check run under one lock, so two concurrent first listeners
		// open the framework only once.
		synchronized (m_framework) {
			// The listener is registered under addr's subsystem number. removeTcapEventListener
			// finds it by the first address in the listener's own list, so the two must match for
			// removal to succeed.
			m_framework.addEventListener(listener, addr.getSubSystemNumber());

			// Check if we need to open the framework; a detached provider opens it at attach
			if (isAttached() && !m_framework.isOpen()) {
				try {
					openFramework();
				} catch (final VendorException e) {
					// Undoes the registration so that a failed open leaves no listener behind, and
					// the next add tries to open again.
					m_framework.removeEventListener(listener, addr.getSubSystemNumber());
					throw new VendorException(e.getMessage(), e);
				}
			}
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("addTcapEventListener");
		}
	}

	/**
	 * Removes a Tcap user from the provider.
	 *
	 * @param listener Tcap user to remove.
	 *@exception   VendorException	Wrong parameters or internal failure
	 */

	public void removeTcapEventListener(TcapEventListener listener) throws SS7Exception,
			VendorException {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("removeTcapEventListener");
		}

		// A listener without any user address is rejected
		if (listener.getUserAddressList() != null && listener.getUserAddressList().size() > 0) {
			final short ssn = ((TcapUserAddress) listener.getUserAddressList().get(0)).getSubSystemNumber();
			m_framework.removeEventListener(listener, ssn);

			if (isTraceBitOnTRACE_MASK_API_METHODS()) {
				m_framework.traceMethodReturn("removeTcapEventListener");
			}
		} else {
			throw new ParameterException("Error in " + TcapEventListener.class.getSimpleName()
					+ " implementation (" + listener.getClass().getName()
					+ "). getUserAddressList() should contain " + "at least one " + "element");
		}
	}

	/**
	 * Checks whether a stack is attached to this provider.
	 *
	 * @return boolean  true if attached
	 */
	public boolean isAttached() {
		return (m_attachedStack != null);
	}

	/**
	 * Returns the attached stack.
	 *
	 * @return      JainTcapStack	Attached stack
	 *@exception   ProviderNotAttachedException If no stack is attached
	 */
	public synchronized JainTcapStack getAttachedStack() throws ProviderNotAttachedException {
		if (isAttached()) {
			return m_attachedStack;
		} else {
			throw new ProviderNotAttachedException();
		}
	}

	/**
	 * Block a destination
	 *
	 * @param destRef     Destination reference (SCCP)
	 */
	public void block(short destRef) {

		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("block");
		}
		synchronized (m_framework) {
			m_framework.block(destRef);
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("block");
		}
	}

	/**
	 * Unblock a destination
	 *
	 * @param destRef    Destination reference (SCCP)
	 */
	public void unblock(short destRef) {
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodCall("unblock");
		}
		synchronized (m_framework) {
			m_framework.unblock(destRef);
		}
		if (isTraceBitOnTRACE_MASK_API_METHODS()) {
			m_framework.traceMethodReturn("unblock");
		}
	}

	@Override
	public void addJainTcapListener(JainTcapListener listener, TcapUserAddress addr)
			throws TooManyListenersException, SS7ListenerAlreadyRegisteredException {
		// The JAIN listener and blocking send methods are refused here. Users go through
		// addTcapEventListener and the NB send methods instead.
		throwNotSupportedException();
	}

	@Override
	public int getNewDialogueId() throws IdNotAvailableException {
		throwNotSupportedException();
		// This return value exists only because the signature requires an int.
		return -1;
	}

	@Override
	public void removeJainTcapListener(JainTcapListener listener)
			throws SS7ListenerNotRegisteredException {
		throwNotSupportedException();
	}

	@Override
	public void sendComponentReqEvent(ComponentReqEvent reqEvent)
			throws MandatoryParameterNotSetException {
		throwNotSupportedException();
	}

	@Override
	public void sendDialogueReqEvent(DialogueReqEvent reqEvent)
			throws MandatoryParameterNotSetException {
		throwNotSupportedException();
	}

	/**
	 * Any variant other than 5 or 6, including unknown values, gets ANSI handling.
	 */
	protected EventsHandlingManager createEventsHandlingManager(final int protocolVariant) {
		// Variants 5 and 6 use ITU event handling, all others ANSI
		if ( (protocolVariant == 6)
				|| (protocolVariant == 5) ) {
			return new ItuEventsHandlingManager();
		}
		return new AnsiEventsHandlingManager();
	}

	@Override
	synchronized void attach(final TcapStack tcapStack) throws SS7PeerUnavailableException,
			ProviderNotAttachedException {
		// Check if a stack already is attached
		if (m_attachedStack == null) {
			// The stack is recorded first. The framework is opened here only if listeners were
			// registered earlier; otherwise the first addTcapEventListener opens it.
			m_attachedStack = tcapStack;

			try {
				// If there already are any listeners
				// we need to open the framework here
				if (m_framework.isEventListenerAdded()) {
					openFramework();
				}
			} catch (VendorException e) {
				throw new ProviderNotAttachedException("Failed, got exception: "
						+ Tools.getStackTrace(e));
			}
		} else {
			// A second attach is rejected, even with the same stack, until detach or close clears
			// the reference.
			throw new ProviderNotAttachedException("A stack is already attached to the provider");
		}
	}

	@Override
	void detach() {
		// Detaching and closing are the same operation.
		close();
	}

	/**
	 * The framework is closed before the stack reference is dropped. Afterwards isAttached returns
	 * false and attach may be called again.
	 */
	@Override
	synchronized void close() {
		// Close the framework
		m_framework.close();

		// Detach the provider from the stack
		m_attachedStack = null;
	}

	private void openFramework() throws VendorException {
		m_framework.open();
		// The configuration and product information are logged after every successful open. If
		// open throws, nothing is logged.
		writeToIpcLog(JainTcapConfig.getInstance().toString());
		writeToIpcLog(new ProductInformation().toString());
	}

	public void writeToIpcLog(final String msg) {
		// Each entry is prefixed with this provider's toString and the platform line separator.
		m_framework.writeToIpcLog(this + CpConst.OS_LINE_SEPARATOR + msg);
	}

	/**
	 * Helper method used to check trace bit
	 * TRACE_MASK_API_METHODS/TRACE_MASK_API_METHODS_USER_PROVIDER on and off
	 * without the need to enter a synchronized block as it does not need
	 * thread-safe usage of m_framework when reading the configuration and does
	 * this often.
	 * 
	 * @return is trace bit TRACE_MASK_API_METHODS/TRACE_MASK_API_METHODS_USER_PROVIDER on
	 */
	private final boolean isTraceBitOnTRACE_MASK_API_METHODS() {
		return m_framework.isTraceBitOn(ConcreteFramework.TRACE_MASK_API_METHODS);
	}

}
