/*
 * Translates bindings and user requests into serialized primitives, and dispatches indications and
 * errors to listeners. Bind, block, unblock and global title requests are built as event objects,
 * encoded by the events handling manager, wrapped in a Primitive whose id is the first encoded
 * byte, and passed to sendPrimitive for the binding. Unbind is the exception: its two-byte message
 * is assembled by hand. Incoming events go through fireIndEvent, which picks the listener method
 * by event type and filters bind and state indications. The handshaked interface version and the
 * two trace depth counters are state shared across calls.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.DialoguesLostIndEvent;
import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorEventListener;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.VendorIndEvent;
import com.ericsson.einss7.japi.jtcapinternal.AbstractFramework;
import com.ericsson.einss7.japi.jtcapinternal.ApiFactory;
import com.ericsson.einss7.japi.jtcapinternal.ApplicationPartIdManagerImpl;
import com.ericsson.einss7.japi.jtcapinternal.BackEndImpl;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.BindingImpl;
import com.ericsson.einss7.japi.jtcapinternal.CpIpcAddressImpl;
import com.ericsson.einss7.japi.jtcapinternal.IndEventConverter;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.PrimitiveImpl;
import com.ericsson.einss7.japi.jtcapinternal.ReflectionApiFactory;
import com.ericsson.einss7.japi.jtcapinternal.ReqEventConverter;
import com.ericsson.einss7.japi.jtcapinternal.RoundRobinDistributor;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcDialoguesLostIndEvent;
import com.ericsson.einss7.jtcap.TcStateIndEvent;
import com.ericsson.einss7.jtcap.TcapEventListener;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.JainTcapListener;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapErrorEvent;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EventListener;
import java.util.EventObject;

public class ConcreteFramework extends AbstractFramework {
	/**
	 * Length of the buffer buildUnBindReq allocates; only the first two bytes are filled, and the
	 * primitive size records 2.
	 */
	private static final int BIND_MSG_SIZE = 50;

	/**
	 * Trace bit that makes fireIndEvent log each event before dispatching it.
	 */
	public static final long TRACE_MASK_FIRE_IND_EVENT = 0x00010000;

	/**
	 * Trace bit that brackets each listener callback with traceMethodCallback and
	 * traceMethodReturnback log lines.
	 */
	public static final long TRACE_MASK_API_METHODS = 0x00020000;

	/**
	 * Interface version handshaked with the first bound Back End; -1 before the first bind.
	 */
	private int m_handshakedIfVers = -1;

	/**
	 * Used by sendReqEvent to turn request events into dialogue primitives.
	 */
	private ReqEventConverter m_reqEventConverter;

	/**
	 * Handed out by getIndEventConverter; built with the same manager and framework as the request
	 * converter.
	 */
	private IndEventConverter m_indEventConverter;

	/**
	 * Debug call stack of an API method (for tracing)
	 */
	private int m_traceCallsStackSize = 0;

	/**
	 * Debug call stack of a callback method (for tracing)
	 */
	private int m_traceCallbacksStackSize = 0;

	private TcapConfiguration m_configuration;

	private EventsHandlingManager m_eventsHandlMgr;

	/**
	 * Both converters get this framework and the same events handling manager, which is also kept
	 * for encoding the vendor requests below.
	 */
	public ConcreteFramework(TcapConfiguration conf, EventsHandlingManager eventsHandlingManager, Object indEventSource)
			throws VendorException {
		super(conf, indEventSource);
		m_configuration = conf;
		m_reqEventConverter = new TcReqEventConverter(eventsHandlingManager, this);
		m_indEventConverter = new TcIndEventConverter(eventsHandlingManager, this);
		m_eventsHandlMgr = eventsHandlingManager;
	}

	public ApiFactory createApiFactory() throws VendorException {
		return new ReflectionApiFactory(this, BindingImpl.class, BackEndImpl.class, CpIpcAddressImpl.class, RoundRobinDistributor.class,
				ApplicationPartIdManagerImpl.class);
	}

	/**
	 * The bind request carries the listener registered for the binding's subsystem, the TC user
	 * version and feature bitmask from the configuration, and this user's id. If a required
	 * parameter is missing, a ParameterException is thrown and nothing is sent.
	 */
	public void bind(Binding b) throws VendorException {
		Primitive prim = new PrimitiveImpl();
		BindReqEvent bindReqEvent = new BindReqEvent(getEventListener(b.getSubSystemId()), m_configuration.getTcUserVersion(), m_configuration
				.getTcFeatureBitmask());
		bindReqEvent.setSubSystemId(b.getSubSystemId());
		bindReqEvent.setUserId(getUserIdent());
		try {
			byte[] data = m_eventsHandlMgr.writeEvent(bindReqEvent);
			// The encoding is expected to start with the primitive id; an empty encoding would
			// fail here with an index error before anything is sent.
			prim.setPrimitiveId(data[0]);
			prim.setData(data);
			prim.setSize(data.length);
		} catch (ParameterNotSetException e) {
			throw new ParameterException("Building bind request failed.", e); //NOPMD
		}
		sendPrimitive(prim, b);
	}

	/**
	 * Logs a marker, then reports the exception to every listener in the array as a
	 * TcapErrorEvent.
	 */
	public void fireAbort(VendorException exc, Object[] listeners) {
		writeToIpcLog("(fireAbort)");
		this.fireExceptionToListeners(exc, listeners);
	}

	public void fireException(Exception exc, Object[] listeners) {
		writeToIpcLog("(fireException)");
		this.fireExceptionToListeners(exc, listeners);
	}

	/**
	 * Chooses the listener method from the runtime type of the event, so the listener must
	 * implement the matching interface or the cast fails. Dialogue and component events are always
	 * delivered, and vendor events may be dropped. Any other type raises a RuntimeException in the
	 * caller's thread.
	 */
	public void fireIndEvent(EventObject tcapEvent, EventListener listener) {
		if (isTraceBitOn(TRACE_MASK_FIRE_IND_EVENT)) {
			writeToIpcLog("(fireIndEvent) Fire event:\n" + tcapEvent);
		}
		if (tcapEvent instanceof DialogueIndEvent) {
			if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
				this.traceMethodCallback("processDialogueIndEvent");
			}
			((JainTcapListener) listener).processDialogueIndEvent((DialogueIndEvent) tcapEvent);
			if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
				this.traceMethodReturnback("processDialogueIndEvent");
			}
		} else if (tcapEvent instanceof ComponentIndEvent) {
			if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
				this.traceMethodCallback("processComponentIndEvent");
			}
			((JainTcapListener) listener).processComponentIndEvent((ComponentIndEvent) tcapEvent);
			if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
				this.traceMethodReturnback("processComponentIndEvent");
			}
		} else if (tcapEvent instanceof VendorIndEvent) {
			boolean doFireEvent = true;
			// a bind indication is not passed on if the interface version handshake failed
			if (tcapEvent instanceof TcBindIndEvent) {
				if (!isHandshakedInterfaceVersionOk((TcBindIndEvent) tcapEvent)) {
					doFireEvent = false;
				}
			}
			// a state indication is passed on only if flagged for the user; the flag is set again afterwards
			if (tcapEvent instanceof TcStateIndEvent) {
				boolean sendToUser = ((TcStateIndEvent) tcapEvent).isSendToUser();
				if (!sendToUser) {
					doFireEvent = false;
				}
				((TcStateIndEvent) tcapEvent).sendToUser(true);
			}
			if (doFireEvent) {
				if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
					this.traceMethodCallback("processVendorIndEvent");
				}
				((VendorEventListener) listener).processVendorIndEvent((VendorIndEvent) tcapEvent);
				if (isTraceBitOn(TRACE_MASK_API_METHODS)) {
					this.traceMethodReturnback("processVendorIndEvent");
				}
			}
		} else {
			throw new RuntimeException("Unknown event:\n" + tcapEvent);
		}
	}

	public IndEventConverter getIndEventConverter() throws VendorException {
		return m_indEventConverter;
	}

	public DialoguesLostIndEvent createDialoguesLostIndEvent() throws VendorException {
		return new TcDialoguesLostIndEvent(this.getIndEventSource());
	}

	/**
	 * Built by buildUnBindReq rather than through the events handling manager.
	 */
	public void unbind(Binding b) throws VendorException {
		PrimitiveImpl prim = new PrimitiveImpl();
		buildUnBindReq(getUserIdent(), b.getSubSystemId(), prim);
		sendPrimitive(prim, b);
	}

	/**
	 * The binding is the event source; the encoding and error handling follow bind. A
	 * ParameterException means no primitive was sent.
	 */
	public void doSetGtToUserMapping(Binding b, short subSystemId, byte[] globalTitle) throws VendorException {
		Primitive prim = new PrimitiveImpl();
		SetGtReqEvent setGtEvent = new SetGtReqEvent(b);
		setGtEvent.setSubSystemId(subSystemId);
		setGtEvent.setGlobalTitle(globalTitle);
		try {
			byte[] data = m_eventsHandlMgr.writeEvent(setGtEvent);
			prim.setPrimitiveId(data[0]);
			prim.setData(data);
			prim.setSize(data.length);
		} catch (ParameterNotSetException e) {
			throw new ParameterException("Building set global title request failed.", e); //NOPMD
		}
		sendPrimitive(prim, b);
	}

	/**
	 * Mirrors doSetGtToUserMapping; only the event type and so the encoded primitive differ.
	 */
	public void doRemoveGtToUserMapping(Binding b, short subSystemId, byte[] globalTitle) throws VendorException {
		Primitive prim = new PrimitiveImpl();
		RemoveGtReqEvent removeGtEvent = new RemoveGtReqEvent(b);
		removeGtEvent.setSubSystemId(subSystemId);
		removeGtEvent.setGlobalTitle(globalTitle);
		try {
			byte[] data = m_eventsHandlMgr.writeEvent(removeGtEvent);
			prim.setPrimitiveId(data[0]);
			prim.setData(data);
			prim.setSize(data.length);
		} catch (ParameterNotSetException e) {
			throw new ParameterException("Building remove global title request failed.", e); //NOPMD
		}
		sendPrimitive(prim, b);
	}

	/**
	 * The block request takes the listener registered for the binding's subsystem as its source.
	 */
	public void doBlock(Binding b) throws VendorException {
		Primitive prim = new PrimitiveImpl();
		TcBlockUserReqEvent blockUserReqEvent = new TcBlockUserReqEvent(getEventListener(b.getSubSystemId()));
		blockUserReqEvent.setSubSystemId(b.getSubSystemId());
		try {
			byte[] data = m_eventsHandlMgr.writeEvent(blockUserReqEvent);
			prim.setPrimitiveId(data[0]);
			prim.setData(data);
			prim.setSize(data.length);
		} catch (ParameterNotSetException e) {
			throw new ParameterException("Building block user request failed.", e); //NOPMD
		}
		sendPrimitive(prim, b);
	}

	/**
	 * Same steps as doBlock, with the unblock event.
	 */
	public void doUnblock(Binding b) throws VendorException {
		Primitive prim = new PrimitiveImpl();
		TcUnblockUserReqEvent unBlockUserReqEvent = new TcUnblockUserReqEvent(getEventListener(b.getSubSystemId()));
		unBlockUserReqEvent.setSubSystemId(b.getSubSystemId());
		try {
			byte[] data = m_eventsHandlMgr.writeEvent(unBlockUserReqEvent);
			prim.setPrimitiveId(data[0]);
			prim.setData(data);
			prim.setSize(data.length);
		} catch (ParameterNotSetException e) {
			throw new ParameterException("Building unblock user request failed.", e); //NOPMD
		}
		sendPrimitive(prim, b);
	}

	/**
	 * The subsystem id is passed through so sendDialogueEvent can route the converted request.
	 */
	public void sendReqEvent(EventObject jainEvent, long subSystemId) throws VendorException {
		sendDialogueEvent(jainEvent, m_reqEventConverter, subSystemId);

	}

	/**
	 * The call depth is raised before logging and lowered before logging on return. Nested calls
	 * foo then bar therefore log CALL-->>foo1, CALL-->>bar2, RET-->>bar1, RET-->>foo0. An unpaired
	 * call leaves the counter off for all later lines.
	 */
	public final void traceMethodCall(String methodName) {
		this.m_traceCallsStackSize++;
		writeToIpcLog("CALL-->>" + methodName + this.m_traceCallsStackSize);
	}

	public final void traceMethodReturn(String methodName) {
		this.m_traceCallsStackSize--;
		writeToIpcLog("RET-->>" + methodName + this.m_traceCallsStackSize);
	}

	/**
	 * Keeps its own depth, separate from API calls, so callbacks made inside an API call don't
	 * shift its numbering.
	 */
	public final void traceMethodCallback(String methodName) {
		this.m_traceCallbacksStackSize++;
		writeToIpcLog("CALL_CB-->>" + methodName + this.m_traceCallbacksStackSize);
	}

	public final void traceMethodReturnback(String methodName) {
		this.m_traceCallbacksStackSize--;
		writeToIpcLog("RET_CB-->>" + methodName + this.m_traceCallbacksStackSize);
	}

	/**
	 * Writes the unbind primitive id and then the byte Tools.getLoByteOf2 derives from the
	 * subsystem id. The size is set to pos (2), so the rest of the 50-byte buffer is not counted.
	 */
	private byte[] buildUnBindReq(int userIdent, int subSystemId, Primitive prim) throws VendorException {
		int pos = 0;

		byte[] buffer = new byte[BIND_MSG_SIZE];

		prim.setData(buffer);
		// primitive id of the unbind request
		prim.setPrimitiveId(7);

		buffer[pos++] = Tools.getLoByteOf2(7);
		buffer[pos++] = Tools.getLoByteOf2(subSystemId);

		prim.setSize(pos);
		return buffer;
	}

	/**
	 * The first Back End to bind is recognized by a service level at or below 100 divided by the
	 * configured Back End count, using integer division. With 3 Back Ends the limit is 33: a level
	 * of 33 records its interface version, and a level of 66 must match the recorded one. Any
	 * exception, such as a division by zero when no Back End addresses are configured, is passed
	 * to fail, and the check returns false.
	 */
	private boolean isHandshakedInterfaceVersionOk(TcBindIndEvent ind) {
		boolean isIfVersionOk = true;
		try {

			int backEndCount = m_configuration.getBackEndIpcAddresses().length;

			// first bound Back End always succeeds
			if (ind.getServiceLevel() <= (100 / backEndCount)) {
				m_handshakedIfVers = ind.getInterfaceVersion();
			} else {
				int boundBackEndIfVersion = ind.getInterfaceVersion();
				if (boundBackEndIfVersion != m_handshakedIfVers) {
					isIfVersionOk = false;
					// bound Back End has a different interface version
					String errorDetails = "Back Ends with conflicting interface versions detected, earlier bound version: " + m_handshakedIfVers
							+ " latest bound version: " + boundBackEndIfVersion
							+ ". Configure EINSS7_TCAP_INTERFACE_VERSION with an interface version supported by all Back Ends or "
							+ "start the oldest Back End before the newer ones.";
					this.fail(new Exception(errorDetails));
				}
			}
		} catch (Exception e) {
			isIfVersionOk = false;
			this.fail(e);
		}
		return isIfVersionOk;
	}

	/**
	 * All listeners share one error event. Each entry must be a TcapEventListener. The full stack
	 * trace is logged before each call, and an exception thrown by one listener stops the loop for
	 * the rest.
	 */
	private void fireExceptionToListeners(Exception tcapError, Object[] listeners) {
		TcapErrorEvent errorEvent = new TcapErrorEvent(this.getIndEventSource(), tcapError);
		for (int i = 0; i < listeners.length; i++) {
			TcapEventListener tcapEventListener = (TcapEventListener) listeners[i];
			writeToIpcLog("(fireExceptionToListeners listenerIndex[" + i + "]) Calling processTcapError with TcapError: \n" + errorEvent
					+ "\n with exception: \n" + Tools.getStackTrace(tcapError) + " for eventListener: \n" + tcapEventListener);
			tcapEventListener.processTcapError(errorEvent);
		}
	}

	/**
	 * A global title that lacks a parameter throws ParameterNotSetException, which the callers
	 * report. The stream is in memory, so IOException does not happen.
	 */
	public byte[] convertGtToArray(GlobalTitle globalTitle) throws ParameterNotSetException {
		// The global title is wrapped in a TcapUserAddress and written by the manager's address
		// handler into an in-memory stream, and the collected bytes are returned.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		TcapUserAddress tua;
		try {
			tua = new TcapUserAddress(globalTitle);
			m_eventsHandlMgr.getAddressHandler().writeAddress(tua, outStream);
		} catch (IOException e) {
			// The exception is only printed; the bytes written so far are still returned.
			e.printStackTrace();
		}
		return outStream.toByteArray();
	}

}
