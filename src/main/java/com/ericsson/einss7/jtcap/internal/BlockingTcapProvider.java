/*
 * Provides a blocking JAIN TCAP provider that reaches one or more TCAP instances through a JCP
 * message provider. Listeners sit in a 256-slot array indexed by subsystem number (SSN).
 * Connecting and binding happen on attach or on the first listener, and each bind blocks on that
 * SSN's lock until processCpMessage stores the confirmation in m_boundSsn. Requests go to the
 * first configured instance, while decoded indications get the sending instance's index added
 * above their 16-bit dialogue id. A state object decides what attach, add and send do, and
 * connection errors either start a reconnect thread that rebinds or become listener error events.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.IpcException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.VendorReqEvent;
import com.ericsson.einss7.jtcap.TcapEventListener;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;
import ericsson.ein.ss7.commonparts.CpMessageListener;
import ericsson.ein.ss7.commonparts.CpMessageProvider;
import ericsson.ein.ss7.commonparts.CpMessageUser;
import ericsson.ein.ss7.commonparts.CpPortOwner;
import ericsson.ein.ss7.commonparts.CpProviderData;
import ericsson.ein.ss7.commonparts.CpUserErrorCommand;
import ericsson.ein.ss7.commonparts.CpUserException;
import ericsson.ein.ss7.commonparts.config.ModuleIdConverter;
import ericsson.ein.ss7.commonparts.util.EinSs7Command;
import ericsson.ein.ss7.commonparts.util.EinSs7CommandThread;
import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.AnsiEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ItuEventsHandlingManager;
import ericsson.ein.ss7.tcap.util.TcapIdManager;

import jain.protocol.ss7.SS7Exception;
import jain.protocol.ss7.SS7ListenerAlreadyRegisteredException;
import jain.protocol.ss7.SS7ListenerNotRegisteredException;
import jain.protocol.ss7.SS7PeerUnavailableException;
import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.IdNotAvailableException;
import jain.protocol.ss7.tcap.JainTcapListener;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.JainTcapStack;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.ProviderNotAttachedException;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.dialogue.NoticeIndEvent;

import java.io.File;
import java.net.UnknownHostException;
import java.util.EventObject;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * Serves as both the JAIN TCAP provider seen by applications and the CpMessageListener that
 * receives back-end messages and connection exceptions from the JCP provider.
 */
public class BlockingTcapProvider extends TcapProvider implements JainTcapProvider, CpMessageListener {
	/* Inner classes */
	private final class TcapInstanceManager {
		/**
		 * Configured instance ids in configuration order. An id's position here is the instance
		 * index used for dialogue-id tagging and for m_tcapInstance.
		 */
		private int[] m_instances = null;
		/**
		 * Reverse map from an instance id (0..255) to its position in m_instances, filled by
		 * initInstances.
		 */
		private int[] m_instances_rev = null;
		/**
		 * One TcapInstance per entry of m_instances, kept at the same position.
		 */
		private TcapInstance[] m_tcapInstance;

		/**
		 * Parses the instance list at once, so a malformed EIN_HD_ATTACH_INSTANCES makes
		 * construction, and therefore init(), fail.
		 */
		TcapInstanceManager() throws EinTcapException {
			initInstances();
		}

		/**
		 * Sends one bind request for the SSN to each configured instance in turn and blocks on
		 * each until it confirms. The same message object is reused; only its remote instance id
		 * changes. A CpException closes all connections before it is rethrown as EinTcapException.
		 */
		void bindListener(final int ssn) throws EinTcapException {
			try {
				CpMessage cpMsg = m_factory.createCpMessage(BIND_MSG_SIZE);
				buildBindReq(m_cpMsgUser_tcapProvider.getUserId(), ssn, cpMsg);
				cpMsg.setReceiver(m_tcapUserId);
				cpMsg.setSender(m_cpMsgUser_tcapProvider.getUserId());

				// Retries allowed after a timed-out bind. With the defaults, 180000 / 2500 = 72,
				// so up to 73 bind requests of 2500 ms each are sent before giving up.
				final long tries = BIND_PROLONG / BIND_TIMER;
				for (int i = 0; i < m_instances.length; i++) {
					cpMsg.setRemoteInstanceId(m_instances[i]);
					m_tcapInstance[i].bindListener(ssn, cpMsg, tries, BIND_TIMER);
				}
			} catch (CpException e) {
				closeConnections();
				throw createEinTcapException("Could not bind listener to TCAP, got exception:\n" + Tools.getStackTrace(e));
			}
		}

		/**
		 * Stops each instance's reconnect thread. Returns early if initInstances never filled the
		 * arrays.
		 */
		synchronized void close() {
			if ((m_instances == null) || (m_tcapInstance == null)) {
				return;
			}
			for (int i = 0; i < m_instances.length; i++) {
				m_tcapInstance[i].close();
			}
		}

		/**
		 * Connects the provider's own JCP user to every instance. The first failure propagates and
		 * leaves the later instances unconnected.
		 */
		void connectCpUserToStack() throws EinTcapException {
			for (int i = 0; i < m_instances.length; i++) {
				m_tcapInstance[i].connectCpUserToStack();
			}
		}

		/**
		 * Only instances still marked connected are disconnected.
		 */
		void disconnect() {
			for (int i = 0; i < m_instances.length; i++) {
				if (m_tcapInstance[i].isConnected()) {
					m_tcapInstance[i].disconnect();
				}
			}
		}

		/**
		 * Looks up the remote TCAP user of each instance in the JCP configuration. A missing user
		 * or a CpException stops the loop with EinTcapException. This needs the JCP provider to
		 * exist and must run before connectCpUserToStack.
		 */
		void findCpUsers() throws EinTcapException {
			CpMessageUser cpMsgUser = null;
			for (int i = 0; i < m_instances.length; i++) {
				try {
					cpMsgUser = m_cpMsgProvider.findRemoteUser(m_tcapUserId, m_instances[i]);
					if (cpMsgUser == null) {
						throw createEinTcapException("No " + createCpAddressString(m_tcapUserId, m_instances[i])
								+ " was found in configuration.");
					}
					m_tcapInstance[i].setCpMsgUserStack(cpMsgUser);
				} catch (CpException e) {
					throw createEinTcapException("Unable to find remote User, got exception:\n" + Tools.getStackTrace(e));
				}
			}
		}

		/**
		 * Tags an incoming dialogue id with the index of the sending instance, in bits 16 and up.
		 * Example: with instances "0,2", id 5 from instance 2 becomes (1 << 16) + 5 = 65541.
		 */
		int getExternalDialogId(int intDialogID, int remoteInstanceId) {
			return ((getIndexOfInstance(remoteInstanceId) << 16) + intDialogID);
		}

		/**
		 * Inverse of getExternalDialogId: 65541 & 0xffff = 5. An id from index 0 comes back
		 * unchanged.
		 */
		int getInternalDialogId(int externalDialogId) {
			return (externalDialogId & 0xffff); // lower 16 bits
		}

		/** Check all connections. */
		boolean isAllConnected() {
			// Starts true and ANDs in each instance, so one disconnected instance makes the result
			// false.
			boolean ip = true;

			for (int i = 0; i < m_instances.length; i++) {
				ip = ip && m_tcapInstance[i].isConnected();
			}
			return ip;
		}

		/**
		 * Handle some types of CpExceptions, specially JCP user errors generated when one instance failed.
		 */
		void handleCpException(CpException e, ListenerArray ta) {
			// Errors 1011 and 1300 whose context is a CpMessageUser are treated as the loss of one
			// instance and routed to that instance through m_instances_rev. Everything else goes
			// to the listeners as an error event.
			if (((e.getError() == 1011) || (e.getError() == 1300)) && (e.getContext() instanceof CpMessageUser)) {
				int instanceId = ((CpMessageUser) e.getContext()).getInstanceId();
				m_tcapInstance[m_instances_rev[instanceId]].processConnectionError(e, ta);
			} else {
				reportTcapErrorEvent(e, ta);
			}
		}

		void recoverFailedInstances() {
		}

		void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException {
			// Requests are sent to the first configured instance only.
			sendReqEvent(event, m_instances[0]);
		}

		void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException {
			sendReqEvent(event, m_instances[0]);
		}

		// Sends T_UNBIND_REQ for the listener's SSN to every connected instance
		private void unbindListener(JainTcapListener listener) throws SS7ListenerNotRegisteredException {
			// The SSN is taken from the listener's first user address, so it must match the
			// address the listener was added with.
			int ssn = getSsn(listener);

			// Checked before anything is sent, so an unknown listener raises
			// SS7ListenerNotRegisteredException without touching the connections.
			if (m_listeners.get(ssn) == null) {
				throw new SS7ListenerNotRegisteredException("Listener not registered.");
			}
			try {
				CpMessage cpMsg = m_factory.createCpMessage(BIND_MSG_SIZE);
				buildUnBindReq(m_cpMsgUser_tcapProvider.getUserId(), ssn, cpMsg);
				cpMsg.setReceiver(m_tcapUserId);
				cpMsg.setSender(m_cpMsgUser_tcapProvider.getUserId());
				// Disconnected instances are skipped, which is why closeConnections unbinds before
				// it disconnects.
				for (int i = 0; i < m_instances.length; i++) {
					if (m_tcapInstance[i].isConnected()) {
						cpMsg.setRemoteInstanceId(m_instances[i]);
						m_tcapInstance[i].unbindListener(cpMsg);
					}
				}
			} catch (CpException e) {
				// A failed unbind is only traced; removeJainTcapListener still removes the
				// listener afterwards.
				JCP_TRACE("(unbindJainTcapListener) CpException when sending T_UNBIND_REQ.");
			}
		}

		/**
		 * Any lookup failure, such as an id outside 0..255, becomes a RuntimeException.
		 */
		private int getIndexOfInstance(int instanceId) {
			try {
				return m_instances_rev[instanceId];
			} catch (Exception e) {
				throw new RuntimeException("Message received from unknown instance, got exception:\n" + Tools.getStackTrace(e));
			}
		}

		/**
		 * Writes the bind request into the message's own data buffer. Byte 0 is the primitive and
		 * byte 1 the SSN. For protocol versions 5 and 6 these are followed by the low and high
		 * bytes of the source user id and a 0x01 byte, giving 5 bytes; otherwise a single 0x03
		 * byte follows, giving 3.
		 */
		private byte[] buildBindReq(int sourceUserId, int ssn, CpMessage cpMsg) {
			byte[] bytes = cpMsg.getData();
			int i = 0;

			cpMsg.setPrimitive(6);

			// Byte 0 repeats the primitive already set on the message header.
			bytes[i++] = Tools.getLoByteOf2(6);
			bytes[i++] = Tools.getLoByteOf2(ssn);
			if ((m_protocolVersion == 6) || (m_protocolVersion == 5)) { // ITU
				bytes[i++] = Tools.getLoByteOf2(sourceUserId);
				bytes[i++] = Tools.getHiByteOf2(sourceUserId);
				bytes[i++] = 0x01;
			} else {
				bytes[i++] = 0x03;
			}
			cpMsg.setSize(i);
			return bytes;
		}

		// Similar to buildBindReq
		private byte[] buildUnBindReq(int userId, int ssn, CpMessage cpMsg) {
			// The unbind request is two bytes: primitive 7, then the SSN.
			byte[] bytes = cpMsg.getData();
			int i = 0;
			cpMsg.setPrimitive(7);
			bytes[i++] = Tools.getLoByteOf2(7);
			bytes[i++] = Tools.getLoByteOf2(ssn);
			cpMsg.setSize(i);
			return bytes;
		}

		/**
		 * Example: "0, 3" trims to ids 0 and 3. That gives m_instances [0, 3], m_instances_rev[0]
		 * = 0, m_instances_rev[3] = 1 and two TcapInstance objects. Any token that is not an
		 * integer makes the whole list fail.
		 */
		private void initInstances() throws EinTcapException {
			String instances = m_jainTcapConfig.getProperty("EIN_HD_ATTACH_INSTANCES", DEFAULT_HD_ATTACH_INSTANCES);
			// 256 entries, so any instance id from 0 to 255 can index it directly.
			m_instances_rev = new int[256];
			StringTokenizer strtok = new StringTokenizer(instances, ",");
			int id = 0;
			Vector<Integer> v = null;
			try {
				v = new Vector<Integer>();
				while (strtok.hasMoreTokens()) {
					v.add(new Integer(strtok.nextToken().trim()));
				}
			} catch (Exception e) {
				throw createEinTcapException("malformed EIN_HD_ATTACH_INSTANCES, got exception:\n" + Tools.getStackTrace(e));
			}
			m_instances = new int[v.size()];
			// An empty or all-comma value yields no tokens and is rejected.
			if (m_instances.length == 0) {
				throw createEinTcapException("malformed EIN_HD_ATTACH_INSTANCES");
			}
			m_tcapInstance = new TcapInstance[m_instances.length];
			for (int i = 0; i < m_instances.length; i++) {
				id = v.get(i).intValue();
				// An id outside 0..255 throws ArrayIndexOutOfBoundsException here, outside the try
				// above. A repeated id overwrites its earlier reverse entry.
				m_instances_rev[id] = i;
				m_instances[i] = id;
				m_tcapInstance[i] = new TcapInstance(id);
			}
		}
	}

	private final class TcapInstance {
		/**
		 * Holds the connection state and bind-wait state of one instance. The flags are read by
		 * the reconnect thread and by processConnectionError.
		 */
		TcapInstance(int instanceId) {
			m_instanceId = instanceId;
		}

		/**
		 * Sends the bind request, then waits up to bindWait ms on the SSN's lock for
		 * processCpMessage to record the outcome in m_boundSsn. The send happens inside the lock,
		 * so the confirmation cannot be stored and notified before the wait starts. Nothing is
		 * sent if the instance is not connected.
		 */
		void bindListener(final int ssn, final CpMessage cpMsg, long tries, final long bindWait) throws EinTcapException {
			try {
				boolean retry = true;
				while ((retry) && (isConnected())) {
					synchronized (m_listeners.getSynch(ssn)) {
						m_boundSsn[ssn] = 9; // waiting for bind confirmation

						m_cpMsgProvider.sendMessage(cpMsg);
						m_isWaitingForBindConf = true;
						// The wait ends on a notify or on timeout; the two cases are told apart
						// only through m_boundSsn.
						m_listeners.getSynch(ssn).wait(bindWait);
						m_isWaitingForBindConf = false;
						if (m_boundSsn[ssn] == 255) { // bound
							retry = false;
						} else {
							// A value still at 9 means a timeout, and the bind is retried while
							// tries remain. Any other value is a failure code from the
							// confirmation, or 10 from notifyBindWaiter. That value indexes
							// m_bindErrors for the message text.
							if ((--tries < 0) || (m_boundSsn[ssn] != 9)) {
								// fatal cases
								retry = false;
								throw createEinTcapException("Could not bind listener to TCAP_" + m_instanceId + ". Reason:"
										+ m_bindErrors[m_boundSsn[ssn]]);
							}
							// else, try a re-bind after default timeout
						}
					}
				}
			} catch (CpException e) {
				closeConnections();
				throw createEinTcapException("Could not bind listener to TCAP, got exception:\n" + Tools.getStackTrace(e));
			} catch (InterruptedException ex) {
				// Interrupting a thread blocked in a bind is turned into a RuntimeException.
				throw new RuntimeException("Interrupt not supported, got exception:\n" + Tools.getStackTrace(ex));
			}
		}

		/**
		 * Stops the reconnect thread if one was started; a later startReconnectThread creates a
		 * new one.
		 */
		synchronized void close() {
			if (m_reconnectThread != null) {
				m_reconnectThread.stop();
				m_reconnectThread = null;
			}
		}

		void connectCpUserToStack() throws EinTcapException {
			try {
				// With the repeat-first-connect bit set in the behaviour mask, CONNECT_INTERVAL
				// and CONNECT_PROLONG (defaults 5000 and 60000 ms) are passed to connectUsers.
				// Without the bit, connectUsers is called without them.
				if ((getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_REPEAT_1ST_CONNECT) != 0) {
					m_cpMsgProvider.connectUsers(m_cpMsgUser_tcapProvider, m_cpMsgUserStack, CONNECT_INTERVAL, CONNECT_PROLONG);
					m_isJcpConnected = true;
				} else {
					m_cpMsgProvider.connectUsers(m_cpMsgUser_tcapProvider, m_cpMsgUserStack);
					m_isJcpConnected = true;
				}
			} catch (CpException | UnknownHostException e) {
				throw createEinTcapException("Connecting to " + createCpAddressString(m_tcapUserId, m_instanceId)
						+ ", got exception:\n" + Tools.getStackTrace(e));
			}
		}

		boolean isConnected() {
			return m_isJcpConnected;
		}

		void processConnectionError(CpException e, ListenerArray ta) {
			// Marked disconnected first, so the bindListener loop and isAllConnected see the loss.
			m_isJcpConnected = false;
			// Captured before notifyBindWaiter runs. The captured value decides below whether this
			// path reconnects or leaves the failure to the waiting bind.
			boolean wasWaitingForBindConf = m_isWaitingForBindConf;
			if (m_isWaitingForBindConf) {
				notifyBindWaiter(ta);
			}
			// With auto reconnect, one immediate reconnect is tried; the reconnect thread then tries
			// until connected and binds the listeners again. If a bind was pending, its waiter
			// handles the failure by throwing from bindListener.
			if (RECONNECT_AUTO) {
				if (wasWaitingForBindConf) {
					// the bind waiter has been notified, nothing more to do
				} else {
					try {
						m_cpMsgProvider.connectUsers(m_cpMsgUser_tcapProvider, m_cpMsgUserStack);
						m_isJcpConnected = true;
					} catch (CpException e1) {
						// connection failed immediately
					} catch (UnknownHostException e1) {
						// ignored
					}
					// Started even after a successful immediate connect. The thread's loop then
					// ends at once and the thread goes straight to binding all listeners again.
					startReconnectThread(ta);
				}
			}
			// Without auto reconnect, the error reaches the listeners unless a bind waiter was
			// pending, since that waiter throws instead.
			if (!RECONNECT_AUTO && !wasWaitingForBindConf) {
				reportTcapErrorEvent(e, ta);
			}
		}

		void setCpMsgUserStack(CpMessageUser cpMsgUser) {
			m_cpMsgUserStack = cpMsgUser;
		}

		/**
		 * Sends the prepared unbind message; a failure is traced and not propagated.
		 */
		void unbindListener(CpMessage cpMsg) {
			try {
				m_cpMsgProvider.sendMessage(cpMsg, false);
			} catch (CpException e) {
				JCP_TRACE("(unbindJainTcapListener) CpException when sending T_UNBIND_REQ or when closing JCP connection: \n"
						+ Tools.getStackTrace(e));
			}
		}

		// The other listeners share the connection, so it is closed only with the last one.
		void disconnect() {
			try {				
				m_cpMsgProvider.disconnectUsers(m_cpMsgUser_tcapProvider, m_cpMsgUserStack);
				// only marked as disconnected after a successful disconnect
				m_isJcpConnected = false;
			} catch (CpException e) {
				JCP_TRACE("(unbindJainTcapListener) CpException when sending T_UNBIND_REQ or when closing JCP connection: \n"
						+ Tools.getStackTrace(e));
			}
		}

		/**
		 * Makes one connect attempt. On a CpException, errors other than 1016 go to the error
		 * thread, and with wait set the method waits waitTime ms on this instance's monitor before
		 * returning false, which paces the reconnect loop. An UnknownHostException returns false
		 * at once.
		 */
		private boolean reconnectToInstance(CpMessageUser sourceUser, CpMessageUser destinationUser, boolean wait,
				long waitTime, ListenerArray ta) {
			JCP_TRACE("JTCAP (reconnectToInstance...)");
			boolean connected = false;
			try {
				m_cpMsgProvider.connectUsers(sourceUser, destinationUser);
				connected = true;
			} catch (CpException e) {
				if (1016 != e.getError()) {
					reportToErrorThread("Fatal error when reconnecting to TCAP.", e.getError(), sourceUser, e);
				}
				synchronized (this) {
					try {
						if (wait) {
							wait(waitTime);
						}
					} catch (InterruptedException ex) {
						throw new UnsupportedOperationException(
								"Usage error. Interrupt not supported, object now unstable. Exception: \n"
										+ Tools.getStackTrace(ex));
					}
				}
			} catch (UnknownHostException e) {
				// ignored
			}
			return connected;
		}

		/**
		 * One command thread per instance is created on first need and then reused; every call
		 * queues another reconnect command on it. The command loops until connected or detached,
		 * then binds all registered listeners again through bindAll.
		 */
		private void startReconnectThread(final ListenerArray ta) {
			JCP_TRACE("(startReconnectThread...)");
			EinSs7Command reconnectCommand = new EinSs7Command() {
				public void execute() {
					JCP_TRACE("(execute...)");
					// isAttached() ends the loop once detach clears the stack, so the retries stop
					// after a detach.
					while (!(m_isJcpConnected) && isAttached()) {
						m_isJcpConnected = reconnectToInstance(m_cpMsgUser_tcapProvider,
								m_cpMsgUserStack, true, CONNECT_INTERVAL, ta);
					}
					// the back end dropped the bindings with the connection
					if (m_isJcpConnected && isAttached()) {
						try {
							bindAll(m_attachedStack);
						} catch (EinTcapException e) {
							handleException("Binding again after reconnect failed, got exception:\n" + Tools.getStackTrace(e));
						}
					}
					JCP_TRACE("End of function (...execute)");
				}
			};
			if (m_reconnectThread == null) {
				// The static m_reconnectThreadCount counts threads currently inside run across all
				// providers. Exceptions from the commands are printed, not rethrown, so the
				// decrement still runs.
				m_reconnectThread = new EinSs7CommandThread("JTCAP-ReconnectThread_" + m_stackName) {
					@Override
					public void run() {
						m_reconnectThreadCount++;
						try {
							super.run();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						m_reconnectThreadCount--;
					}
				};
				m_reconnectThread.start();
			}
			m_reconnectThread.storeCommand(reconnectCommand);
		}

		/**
		 * m_isWaitingForBindConf is true only between sending a bind and returning from its wait.
		 * processConnectionError uses it to wake that waiter instead of reconnecting.
		 */
		private boolean m_isJcpConnected = false, m_isWaitingForBindConf = false;
		private EinSs7CommandThread m_reconnectThread;
		private int m_instanceId;
		private CpMessageUser m_cpMsgUserStack;

	}

	/* package */final class ListenerArray {
		/**
		 * Fixed capacity: one slot for each SSN from 0 to 255.
		 */
		public final int length = 256;

		/**
		 * Live registry; slots start empty, with no lock objects.
		 */
		ListenerArray() {
			m_listeners = new JainTcapListener[256];
			m_synchObjects = new Object[256];
		}

		/**
		 * Snapshot constructor used by duplicate(). m_isCopy lets getListenerArray hand out the
		 * snapshot's array without copying it again.
		 */
		private ListenerArray(final JainTcapListener[] listeners, final Object[] synchObjects) {
			m_listeners = listeners;
			m_synchObjects = synchObjects;
			m_isCopy = true;
		}

		/**
		 * Replaces the slot and always counts up, so addJainTcapListener checks that get(ssn) is
		 * null first. A fresh lock object is made on each insert.
		 */
		synchronized JainTcapListener insert(int ssn, JainTcapListener newElem) {
			m_listeners[ssn] = newElem;
			m_synchObjects[ssn] = new Object();
			m_numOfList++;
			return newElem;
		}

		/**
		 * Clears the slot and its lock and counts down. removeJainTcapListener confirms
		 * registration first, which keeps the count matching the filled slots.
		 */
		synchronized JainTcapListener remove(int ssn) {
			JainTcapListener listener = m_listeners[ssn];
			m_listeners[ssn] = null;
			m_synchObjects[ssn] = null;
			m_numOfList--;
			return listener;
		}

		/**
		 * Unsynchronized reads, also used on the JCP callback path in processCpMessage.
		 */
		JainTcapListener get(int ssn) {
			return m_listeners[ssn];
		}

		Object getSynch(int ssn) {
			return m_synchObjects[ssn];
		}

		int getNumOfListeners() {
			return m_numOfList;
		}

		boolean isEmpty() {
			return (m_numOfList == 0);
		}

		/**
		 * For the live registry a copy is returned, so error notification does not see later
		 * inserts or removes.
		 */
		JainTcapListener[] getListenerArray() {
			if (m_isCopy) {
				return m_listeners;
			} else {
				return getListenersCopy();
			}

		}

		/**
		 * Taken under the registry's lock, so listeners and their lock objects come from the same
		 * moment. Error paths pass this snapshot instead of the live registry.
		 */
		synchronized ListenerArray duplicate() {
			return new ListenerArray(getListenersCopy(), getSynchObjectsCopy());
		}

		private synchronized JainTcapListener[] getListenersCopy() {
			JainTcapListener[] copy = new JainTcapListener[256];
			for (int i = 0; i < m_listeners.length; i++) {
				copy[i] = m_listeners[i];
			}
			return copy;
		}

		private synchronized Object[] getSynchObjectsCopy() {
			Object[] copy = new Object[256];
			for (int i = 0; i < m_synchObjects.length; i++) {
				copy[i] = m_synchObjects[i];
			}
			return copy;
		}

		/* ===== Private ===== */
		private int m_numOfList = 0;
		private JainTcapListener[] m_listeners;
		private Object[] m_synchObjects;
		private boolean m_isCopy = false;
	}

	/* Private inner classes */
	private class EinTcapException extends CpUserException {
		/**
		 * Carries the JCP user the error concerns. The two-argument form uses error code -1 and no
		 * cause.
		 */
		EinTcapException(String message, int error, CpMessageUser cpMsgUser, Throwable cause) {
			super(message, error, cpMsgUser, cause);
		}

		EinTcapException(String message, CpMessageUser cpMsgUser) {
			this(message, -1, cpMsgUser, null);
		}
	}

	/* State pattern start */
	public abstract class ProviderErrorState {
		/**
		 * Base state: every operation does nothing. ProviderErrorState_Error inherits this for
		 * attach and both send methods.
		 */
		public void addJainTcapListener(JainTcapListener listener,
                TcapUserAddress tcapAddress) throws TooManyListenersException,
				SS7ListenerAlreadyRegisteredException {
			// default: do nothing
		}

		public void attach(TcapStack stack) throws SS7PeerUnavailableException,
				ProviderNotAttachedException {
			// default: do nothing
		}

		public void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException {
			// default: do nothing
		}

		public void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException {
			// default: do nothing
		}
	}

	public class ProviderErrorState_Normal extends ProviderErrorState {

		/**
		 * Validates the SSN and records the listener. When a stack is attached, it also connects
		 * (for the first listener) and binds, blocking in the bind. A failed connect or bind keeps
		 * the listener registered, reports the error and switches to the error state.
		 */
		@Override
		public void addJainTcapListener(JainTcapListener listener,
                TcapUserAddress tcapAddress) throws TooManyListenersException,
				SS7ListenerAlreadyRegisteredException {
			int ssn = -2;
			try {
				ssn = tcapAddress.getSubSystemNumber();
			} catch (ParameterNotSetException e) {
				throw new TooManyListenersException("getSubSystemNumber failed, got exception:\n" + Tools.getStackTrace(e));
			}
			// SSNs above 255 do not fit the 256-slot listener and bind-state arrays.
			if (ssn > 255) {
				throw new TooManyListenersException("SSN not valid.");
			}
			// The same listener again gives SS7ListenerAlreadyRegisteredException; a different
			// listener on a taken SSN gives TooManyListenersException.
			if (m_listeners.get(ssn) != null) {
				if (m_listeners.get(ssn) == listener) {
					throw new SS7ListenerAlreadyRegisteredException("Listener has allready been registered.");
				}
				throw new TooManyListenersException("Another listener has allready been registered for this SSN.");
			}
			// Read before insert, because insert makes the registry non-empty.
			boolean firstListener = m_listeners.isEmpty();
			m_listeners.insert(ssn, listener);
			if (m_attachedStack != null) {
				try {
					if (firstListener) {
						// open connections to tcap when the first listener is added
						init();
						m_instMgr.connectCpUserToStack();
					}
					m_instMgr.bindListener(ssn);
				} catch (EinTcapException e) {
					handleException("Failed to add, got exception:\n" + Tools.getStackTrace(e));
					m_providerErrorState = new ProviderErrorState_Error();
				}
			}
		}

		@Override
		public void attach(TcapStack stack) throws SS7PeerUnavailableException,
				ProviderNotAttachedException {
			// In this state a stack is already attached; detach or close must first return the
			// provider to the not-connected state.
			throw new ProviderNotAttachedException("A stack is already attached to the provider");
		}

		@Override
		public void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException {
			// Goes through the instance manager to the first configured instance.
			m_instMgr.sendComponentReqEvent(event);
		}

		@Override
		public void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException {
			m_instMgr.sendDialogueReqEvent(event);
		}
	}

	public class ProviderErrorState_NotConnected extends ProviderErrorState_Normal {

		@Override
		public void addJainTcapListener(JainTcapListener listener, TcapUserAddress tcapAddress) throws TooManyListenersException,
				SS7ListenerAlreadyRegisteredException {
			super.addJainTcapListener(listener, tcapAddress);
			// Without a stack nothing is bound yet; attach binds and leaves this state.
			if (m_attachedStack != null) {
				m_providerErrorState = new ProviderErrorState_Normal();
			}
		}

		@Override
		public void attach(TcapStack stack) throws SS7PeerUnavailableException,
				ProviderNotAttachedException {
			if (m_attachedStack != null) {
				throw new ProviderNotAttachedException("A stack is already attached to the provider");
			}
			// The stack and the not-closed flag are set before connecting, so isAttached and the
			// error path see them.
			try {
				m_attachedStack = stack;
				m_isJainTcapProviderClosed = false;
				// The error notifier is created once and kept across detach and close.
				if (m_errorNotifier == null) {
					initEinTcapErrorNotifier();
				}
				// Connections are opened when listeners already exist or when the
				// connect-at-attach bit is set. bindAll then binds each registered SSN; with no
				// listeners it binds nothing and the state stays not connected.
				if (!m_listeners.isEmpty() || ((getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_CONNECT_TCAP_AT_ATTACH) != 0)) {
					init();
					m_instMgr.connectCpUserToStack();
				}
				bindAll(stack);
				if (!m_listeners.isEmpty()) {
					m_providerErrorState = new ProviderErrorState_Normal();
				}
			} catch (EinTcapException e) {
				handleException("Attach failed, got exception: \n" + Tools.getStackTrace(e));
				m_providerErrorState = new ProviderErrorState_Error();
			}

		}

		@Override
		public void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException {
		}

		@Override
		public void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException {
		}
	}

	public class ProviderErrorState_Error extends ProviderErrorState {

		@Override
		public void addJainTcapListener(JainTcapListener listener, TcapUserAddress tcapAddress) throws TooManyListenersException,
				SS7ListenerAlreadyRegisteredException {
			int ssn = -2;
			try {
				ssn = tcapAddress.getSubSystemNumber();
			} catch (ParameterNotSetException e) {
				throw new TooManyListenersException("getSubSystemNumber failed, got exception:\n" + Tools.getStackTrace(e));
			}
			if (ssn > 255) {
				throw new TooManyListenersException("SSN not valid.");
			}
			if (m_listeners.get(ssn) != null) {
				if (m_listeners.get(ssn) == listener) {
					throw new SS7ListenerAlreadyRegisteredException("Listener has allready been registered.");
				}
				throw new TooManyListenersException("Another listener has allready been registered for this SSN.");
			}
			m_listeners.insert(ssn, listener);
		}
	}

	/* State pattern end */
	/* Private variables */
	private int m_tcapUserId = 4;
	/**
	 * Live listener registry shared by all states and by the message callback.
	 */
	private ListenerArray m_listeners = new ListenerArray();
	/**
	 * Per-SSN bind state: 9 while a bind waits, 255 once bound, 10 after a broken connection, or
	 * the failure code from the confirmation. Values other than 255 index m_bindErrors.
	 */
	private int[] m_boundSsn = new int[256];
	private TcapInstanceManager m_instMgr;
	private CpMessageUser m_cpMsgUser_tcapProvider;
	private TcapStack m_attachedStack; // Initializes to null
	private EventsHandlingManager m_eventhandlingMgr;
	/**
	 * Versions 5 and 6 select the ITU layout of the bind request and the ITU events manager; any
	 * other version takes the ANSI path.
	 */
	private int m_protocolVersion;
	/**
	 * Hands out dialogue ids in 1..65535 and invoke ids per dialogue.
	 */
	private TcapIdManager m_idManager;

	/**
	 * Dialogue ids stay within 16 bits so the instance index fits above them in external ids.
	 */
	private static final int MIN_DIALOGUE_ID = 1;
	private static final int MAX_DIALOGUE_ID = 65535;
	private static final int INVOKE_ID_INTERVAL = 127;

	// Default
	private static String DEFAULT_HD_USER_INSTANCE = "0";
	/**
	 * Comma-separated instance ids to connect to; the default is the single instance 0.
	 */
	private static String DEFAULT_HD_ATTACH_INSTANCES = "0";

	/* Bind results */
	private static final int SSN_IN_USE = 1, USER_IN_USE = 6;
	/* Error strings, indexed by bind state */
	private static final String m_bindErrors[] = {
			"Success", //
			"SSN already in use", //
			"Protocol error", //
			"Resources unavalible", //
			"Invalid SSN", //
			"SCCP not ready", //
			"User ID already in use or invalid", //
			"Spare (for futher study)", //
			"", //
			"Timeout waiting for bind", //
			"Broken connection waiting for bind", //
	};

	private CommonPartsFactory m_factory = null;
	private CpMessageProvider m_cpMsgProvider = null;
	/**
	 * Configuration singleton. All the final fields below read it once, when the provider is
	 * constructed.
	 */
	private static JainTcapConfig m_jainTcapConfig = JainTcapConfig.getInstance();

	/* TcapProvider configuration data */
	private final int DIALOG_ID_DIVIDER = Integer.parseInt(m_jainTcapConfig.getProperty(
			"EIN_JTCAP_DIALOG_ID_DIVIDER", "1"));

	// Configurable CONSTANTS. In milliseconds.
	private final long BIND_TIMER = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_BIND_TIMER", "2500")); // wait per bind attempt
	private final long CONNECT_INTERVAL = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_CONNECT_INTERVAL",
			"5000")); // interval between connect attempts
	/**
	 * Passed with CONNECT_INTERVAL to connectUsers when the repeat-first-connect bit is set.
	 */
	private final long CONNECT_PROLONG = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_CONNECT_PROLONG",
			"60000"));
	private final long BIND_PROLONG = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_BIND_PROLONG", "180000")); // total time spent retrying a bind

	// Bitwise behaviour flags
	private final int BEHAVIOUR_MASK = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_BEHAVIOUR_MASK", "001110"),
			2); // default 001110
	/**
	 * Field order matters: this initializer calls getBehaviourMask, which returns BEHAVIOUR_MASK,
	 * so that field must be declared and set above.
	 */
	private final boolean RECONNECT_AUTO = (getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_RECONNECT_AUTO) != 0; // bit5

	// System wide init wait
	private final int INIT_RANDOM_WAIT = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_INIT_RANDOM_WAIT",
			"10000"));
	/**
	 * With both init waits at 10000, systemInitWait pauses for 10000 to 19999 ms.
	 */
	private final int INIT_MINIMUM_WAIT = Integer.parseInt(m_jainTcapConfig.getProperty("EIN_JTCAP_INIT_MINIMUM_WAIT",
			"10000"));

	private static final int MAX_LISTENERS = 255;
	/**
	 * Buffer size for bind and unbind messages, which use at most five bytes.
	 */
	private static final int BIND_MSG_SIZE = 50;
	private static final String DEFAULT_QUEUE_SIZE = "50";
	private static final int TCAP_API_MAX_CPMESSAGE_SIZE = 4000;

	/* Logging flags for debug. */
	public static final boolean JCP_TRACE_ON = true;
	public static final boolean JCP_TRACE_INPUT_ON = true;
	public static final boolean METHOD_TRACE_ON = false;

	private String m_stackName; // for logging/monitoring.
	/**
	 * Passed to sendMessage for every request.
	 */
	private static final boolean FAIL_IF_BLOCK = false;

	private static final String BLOCK_FAILURE_MSG = "Resource limit reached, you can increase the queue size with system property EIN_JCP_QUEUE_SIZE. If you still get this error then the capacity of the API has been reached, decrease traffic load is one solution.";

	/**
	 * Created on the first attach. While it is null, reportToErrorThread throws instead of
	 * queueing and reportTcapErrorEvent drops events.
	 */
	private EinTcapErrorNotifier m_errorNotifier;
	/* Counter of running reconnect threads. */
	private static int m_reconnectThreadCount = 0;
	/**
	 * Set by close and cleared by attach. While it is set, error callbacks and queued error
	 * commands are skipped.
	 */
	private boolean m_isJainTcapProviderClosed = false;
	/**
	 * Current state object; the public methods forward to it and the states replace it.
	 */
	private ProviderErrorState m_providerErrorState;

	/* =============================== */
	/* Constructors */
	public BlockingTcapProvider(int protocolVersion) {
		/* Dialogue-ID:s are used by both parties and are limited to 16 bits */
		m_idManager = new TcapIdManager(MIN_DIALOGUE_ID, MAX_DIALOGUE_ID,
				1, INVOKE_ID_INTERVAL);

		// Nothing is connected here; connections are made on attach or on the first listener.
		// Versions 5 and 6 keep TCAP user id 4 with ITU handling, and all others switch to 105
		// with ANSI handling.
		m_factory = CommonPartsFactory.getInstance();
		m_protocolVersion = protocolVersion;
		switch (protocolVersion) {
		case 6: // ITU_97
		case 5: // ITU_93
			m_eventhandlingMgr = new ItuEventsHandlingManager();
			break;
		default:
			m_tcapUserId = 105;
			m_eventhandlingMgr = new AnsiEventsHandlingManager();
		}
		// Start in the not-connected state, where attach is accepted.
		m_providerErrorState = new ProviderErrorState_NotConnected();
	}

	/* ===== Public methods ====== */

	/* ===== From TcapProvider ===== */
	@Override
	public synchronized void addJainTcapListener(JainTcapListener listener, TcapUserAddress tcapAddress)
			throws TooManyListenersException, SS7ListenerAlreadyRegisteredException {
		// All behaviour depends on the current state; the method lock serializes it with attach,
		// detach and removal.
		m_providerErrorState.addJainTcapListener(listener, tcapAddress);
	}

	/**
	 * The unbind has to come before the removal because unbindListener checks that the SSN is
	 * still registered. Before the first attach there is no instance manager and nothing is bound,
	 * so only that check is made. Removing the last listener closes the connections.
	 */
	public synchronized void removeJainTcapListener(JainTcapListener listener) throws SS7ListenerNotRegisteredException {
		if (m_instMgr != null) {
			m_instMgr.unbindListener(listener);
		} else if (m_listeners.get(getSsn(listener)) == null) {
			throw new SS7ListenerNotRegisteredException("Listener not registered.");
		}
		int ssn = getSsn(listener);
		m_listeners.remove(ssn);
		if (m_listeners.isEmpty()) {
			closeConnections();
		}
	}

	@Override
	synchronized void attach(TcapStack stack) 
					throws SS7PeerUnavailableException, ProviderNotAttachedException {
		// The name is set before the state decides, so even a rejected attach updates it; it is
		// used to name reconnect threads.
		m_stackName = stack.getStackName();
		m_providerErrorState.attach(stack);
	}

	@Override
	synchronized void close() {
		// Detaching first unbinds and disconnects while the JCP provider still exists; the
		// provider itself is closed after that.
		if (m_attachedStack != null) {
			detach();
		}
		if (m_cpMsgProvider != null) {
			m_cpMsgProvider.close();
		}
		m_isJainTcapProviderClosed = true;
		m_providerErrorState = new ProviderErrorState_NotConnected();
	}

	CpMessageProvider getCpProvider() {
		return m_cpMsgProvider;
	}

	@Override
	synchronized void detach() {
		// The stack is cleared before closeConnections, so sendReqEvent and the reconnect loop
		// stop treating the provider as attached.
		m_attachedStack = null;
		closeConnections();
		m_providerErrorState = new ProviderErrorState_NotConnected();
	}

	/* ===== From JainTcapProvider ===== */
	@Override
	public int getNewDialogueId() throws IdNotAvailableException {
		try {
			// An id is accepted when id + instanceId - 1 is a multiple of DIALOG_ID_DIVIDER.
			// Example: divider 2 and user instance 2 give offset 1, so 1, 3, 5 are accepted. With
			// the default divider 1 the first id is taken. Before init, the missing JCP user
			// surfaces as IdNotAvailableException through the catch below.
			final int DIALOG_ID_OFFSET = m_cpMsgUser_tcapProvider.getInstanceId() - 1;
			int id = -1;
			do {
				id = m_idManager.getNewXId();
				if (id < 0) {
					throw new IdNotAvailableException("Failed to get ID, got: " + id);
				}
			} while ((id + DIALOG_ID_OFFSET) % DIALOG_ID_DIVIDER != 0);
			return id;
		} catch (Exception ex) {
			// Also rewraps the IdNotAvailableException thrown inside the loop.
			throw new IdNotAvailableException("Failed to get ID, got exception:\n" + Tools.getStackTrace(ex));
		}
	}

	public void releaseDialogueId(long dialogueId) {
		// Only the lower 16 bits reach the id manager, so the instance index is stripped before
		// release.
		m_idManager.releaseXId(m_instMgr.getInternalDialogId((int) dialogueId));
	}

	public int getNewInvokeId(long dialogueId) throws IdNotAvailableException {
		// External ids with a nonzero instance index exceed 65535 and are refused. For example
		// 65541 (index 1, id 5) is rejected, while 5 passes.
		if (dialogueId > MAX_DIALOGUE_ID) {
			throw new IdNotAvailableException("Dialog ID " + dialogueId
					+ " created by PRIMITIVE_BEGIN indication is not supported");
		}
		int id = m_idManager.getNewYId(m_instMgr.getInternalDialogId((int) dialogueId));
		if (id < 0) {
			throw new IdNotAvailableException("Failed to get ID, got: " + id);
		}
		return id;
	}

	public void releaseInvokeId(int invokeId, long dialogueId) {
		// Masks the dialogue id to its internal 16 bits, as getNewInvokeId does.
		m_idManager.releaseYId(m_instMgr.getInternalDialogId((int) dialogueId), invokeId);
	}

	public void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException {
		// Forwarded to the state: sent in the normal state, dropped silently in the others.
		m_providerErrorState.sendComponentReqEvent(event);
	}

	public void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException {
		m_providerErrorState.sendDialogueReqEvent(event);
	}

	public JainTcapStack getAttachedStack() throws ProviderNotAttachedException {
		if (isAttached()) {
			return m_attachedStack;
		}
		throw new ProviderNotAttachedException();
	}

	public boolean isAttached() {
		return m_attachedStack != null;
	}

	public AddressHandler getAddressHandler() {
		return m_eventhandlingMgr.getAddressHandler();
	}

	public int getBehaviourMask() {
		return BEHAVIOUR_MASK;
	}

	public int getUserIdent() {
		return m_cpMsgUser_tcapProvider.getUserId();
	}

	/* ===== From JainTcapProvider - Not implemented API === */
	@Override
	public void sendVendorReqEventNB(VendorReqEvent event) throws MandatoryParameterNotSetException, VendorException {
		// The non-blocking variants, the extended id calls and TcapEventListener registration are
		// all handed to throwNotSupportedException.
		throwNotSupportedException();
	}

	@Override
	public void sendComponentReqEventNB(ComponentReqEvent event) throws SS7Exception, VendorException {
		throwNotSupportedException();
	}

	@Override
	public void sendDialogueReqEventNB(DialogueReqEvent event) throws SS7Exception, VendorException {
		throwNotSupportedException();
	}

	@Override
	public int getNewDialogueId(int value) throws IdNotAvailableException, VendorException {
		throwNotSupportedException();
		// -1 is returned only if throwNotSupportedException returns normally.
		return -1;
	}

	@Override
	public long getNewDialogueIdExt(int value) throws IdNotAvailableException, VendorException {
		throwNotSupportedException();
		return -1;
	}

	@Override
	public void addTcapEventListener(TcapEventListener listener, TcapUserAddress tcapUserAddress)
			throws SS7Exception, VendorException {
		throwNotSupportedException();
	}

	@Override
	public void removeTcapEventListener(TcapEventListener listener) throws SS7Exception, VendorException {
		throwNotSupportedException();
	}


	/* ===== Local methods ===== */
	private synchronized void bindAll(TcapStack stack) throws EinTcapException {
		// Binds every registered SSN on every instance, in ascending SSN order. The first failure
		// closes all connections and is rethrown.
		try {
			for (int ssn = 0; ssn < m_listeners.length; ssn++) {
				if (m_listeners.get(ssn) != null) {
					m_instMgr.bindListener(ssn);
				}
			}
		} catch (EinTcapException e) {
			closeConnections();
			throw createEinTcapException("Attach failed, got exception:\n" + Tools.getStackTrace(e));
		}
	}

	private synchronized void init() throws EinTcapException {
		try {
			// Each init builds a new instance manager that re-reads the instance list;
			// createJcpProvider then needs it for findCpUsers.
			m_instMgr = new TcapInstanceManager();
			createJcpProvider();
		} catch (CpException e) {
			closeConnections();
			throw createEinTcapException("Attach failed, got exception:\n" + Tools.getStackTrace(e));
		}
	}

	/* =============================== */
	/**
	 * Set log options for provider from the configuration.
	 */
	private void setJCPLogOptions(CpProviderData data) {
		// Maps EIN_JCP_TRACE to a log method: "0" or "off" give 0, "txt" 2, "buf" 4, "stdout" 1,
		// "OBJECT_LOG" or "bin" 3, and any other value 0. "txt" and "buf" also take a directory
		// and rename/remove settings, each defaulting to -1.
		String option = m_jainTcapConfig.getProperty("EIN_JCP_TRACE", "off");
		if (option.equals("0") || option.equals("off")) {
			data.setLogMethod(0);
		} else if (option.equals("txt") || option.equals("buf")) {
			if (option.equals("txt")) {
				data.setLogMethod(2);
			} else { // buf
				data.setLogMethod(4);
			}
			String dir = m_jainTcapConfig.getProperty("EINSS7_JCP_TRACE_DIRECTORY", ".");
			data.setLogFile(new File(dir));
			data.setLogTimeRename(Long.parseLong(m_jainTcapConfig.getProperty("EIN_JCP_LOG_RENAME_INTERVAL", "-1")));
			data.setLogTimeRemove(Long.parseLong(m_jainTcapConfig.getProperty("EIN_JCP_LOG_REMOVE_INTERVAL", "-1")));
			data.setLogLenRename(Long.parseLong(m_jainTcapConfig.getProperty("EIN_JCP_LOG_RENAME_LENGTH", "-1")));
		} else if (option.equals("stdout")) {
			data.setLogMethod(1);
		} else if (option.equals("OBJECT_LOG") || option.equals("bin")) {
			data.setLogMethod(3);
			data.setLogFile(new File(m_jainTcapConfig.getProperty("EINSS7_JCP_TRACE_DIRECTORY", ".")));
		} else {
			data.setLogMethod(0);
		}
	}

	public void logCircularBuffer() throws VendorException {
		try {
			// A JCP failure is wrapped in IpcException with the cause kept.
			m_cpMsgProvider.logCircularBuffer();
		} catch (CpException e) {
			throw new IpcException("Failed to log circular buffer.", e);
		}
	}

	/**
	 * Set configuration source for provider.
	 */
	private void setJCPConfigSource(CpProviderData data) throws EinTcapException {
		// Setting EIN_JCP_CPMANAGER_ADDRESS switches to the remote manager, whose address comes
		// from a newly converted TcapConfiguration. Otherwise a configuration file is used, named
		// by EIN_JCP_CONFIG_NAME when it is set.
		if (m_jainTcapConfig.getProperty("EIN_JCP_CPMANAGER_ADDRESS") != null) {
			data.setConfigMethod(2); // remote CP-M
			try {
				data.setRemoteCpManager((CpMessageUser) createTcapConfiguration().getIpcRegistryAddress()
						.getWrappedAddress());
			} catch (Exception ex) {
				throw createEinTcapException("Failed to set remote CP-M addresses for provider. Got exception:\n"
						+ Tools.getStackTrace(ex));
			}
		} else {
			data.setConfigMethod(1); // configuration file
			String dir = m_jainTcapConfig.getProperty("EIN_JCP_CONFIG_NAME");
			if (dir != null) {
				data.setConfigFile(new File(dir));
			}
		}
	}

	private TcapConfiguration createTcapConfiguration() throws Exception {
		// Built anew on each call from the converter's view of the configuration.
		TcapConfiguration configuration = new TcapConfigurationImpl();
		TcapConfigConverter converter = new TcapConfigConverter();
		converter.initConfiguration(configuration);
		return configuration;
	}

	private String createCpAddressString(int userId, int instanceId) {
		// Formats the converted user name, an underscore and the instance id, for error messages.
		return ModuleIdConverter.convert(userId) + "_" + instanceId;
	}

	private EinTcapException createEinTcapException(final String msg) {
		// Uses the provider's own JCP user, which is null until createJcpProvider runs.
		return new EinTcapException(msg, m_cpMsgUser_tcapProvider);
	}

	/* ===== CpCallback ===== */
	public void processCpException(CpException cpException) {
		JCP_TRACE("(processCpException...) CpException: " + Tools.getStackTrace(cpException));
		// Ignored after close. A snapshot of the listeners is taken so error reporting does not
		// race with add and remove.
		if (!m_isJainTcapProviderClosed) {
			ListenerArray ta = m_listeners.duplicate();
			m_instMgr.handleCpException(cpException, ta);
		}
	}

	@Override
	public void processCpMessage(CpMessage cpMsg) {
		// Every message is routed by its second data byte, taken as the SSN. Messages for an SSN
		// without a listener, such as a late bind confirmation after removal, are dropped.
		int ssn = Tools.setLoByteOf2(0, cpMsg.getData()[1]);
		JainTcapListener listener = m_listeners.get(ssn);
		Object synchObj = m_listeners.getSynch(ssn);
		if ((listener == null) || (synchObj == null)) {
			return;
		}

		int primitive = cpMsg.getPrimitive();
		if (primitive == 20) { // bind confirmation
			int result = Tools.setLoByteOf2(0, cpMsg.getData()[2]);
			synchronized (synchObj) {
				// Results 0, SSN_IN_USE and USER_IN_USE all count as bound. Any other code is
				// stored, so the waiting bindListener fails with the matching m_bindErrors text.
				if ((result == 0) || (result == SSN_IN_USE) || (result == USER_IN_USE)) {
					m_boundSsn[ssn] = 255; // bound
				} else {
					m_boundSsn[ssn] = result;
				}
				// Wakes the bindListener waiting on this SSN's lock.
				synchObj.notify();
			}
		} else {
			// Primitive 36 is passed to the listeners unchanged, as an error event.
			if (primitive == 36) {
				reportTcapErrorEvent(cpMsg, m_listeners.duplicate());
			} else {
				// Decoding uses the protocol-specific manager chosen in the constructor. An event
				// of either type is delivered to this SSN's listener on the calling thread.
				EventObject ev = m_eventhandlingMgr.buildIndication(cpMsg.getData(), this);
				if (ev instanceof DialogueIndEvent) {
					DialogueIndEvent localIEv = (DialogueIndEvent) ev;
					try {
						// Dialogue ids are rewritten only when the message carries a remote
						// instance id.
						if (cpMsg.isRemoteInstanceIdSet()) {
							int intDialogueId = localIEv.getDialogueId();
							int extDialogueId = m_instMgr.getExternalDialogId(intDialogueId, cpMsg.getRemoteInstanceId());
							localIEv.setDialogueId(extDialogueId);

							// A notice also carries a related dialogue id, which gets the same
							// instance tagging.
							if (localIEv instanceof NoticeIndEvent) {
								NoticeIndEvent nEv = (NoticeIndEvent) localIEv;
								intDialogueId = nEv.getRelatedDialogueId();
								extDialogueId = m_instMgr.getExternalDialogId(intDialogueId, cpMsg.getRemoteInstanceId());
								nEv.setRelatedDialogueId(extDialogueId);
							}
						}
					} catch (ParameterNotSetException ex1) {
						// no dialogue id received
					}
					// Delivered whether or not the dialogue id could be rewritten.
					listener.processDialogueIndEvent(localIEv);
				}
				if (ev instanceof ComponentIndEvent) {
					ComponentIndEvent comIEv = (ComponentIndEvent) ev;
					try {
						if (cpMsg.isRemoteInstanceIdSet()) {
							int intDialogueId = comIEv.getDialogueId();
							int extDialogueId = m_instMgr.getExternalDialogId(intDialogueId, cpMsg.getRemoteInstanceId());
							comIEv.setDialogueId(extDialogueId);
						}
					} catch (ParameterNotSetException ex2) {
						// no dialogue id received
					}
					listener.processComponentIndEvent(comIEv);
				}
			}
		}
	}

	private static int getMaxDialogueId(String propertyName) {
		// Parses the argument itself as a decimal integer; no property is looked up.
		return Integer.parseInt(propertyName);
	}

	private static int getMinDialogueId(String propertyName) {
		return Integer.parseInt(propertyName);
	}

	private int getSsn(JainTcapListener listener) throws SS7ListenerNotRegisteredException {
		// Uses the first entry of the listener's user address list.
		TcapUserAddress tcapAddress = (TcapUserAddress) listener.getUserAddressList().elementAt(0);
		return getSsn(tcapAddress);
	}

	private int getSsn(TcapUserAddress tcapAddress) throws SS7ListenerNotRegisteredException {
		// -2 is only a placeholder; a missing SSN throws instead of returning it.
		int ssn = -2;
		try {
			ssn = tcapAddress.getSubSystemNumber();
		} catch (ParameterNotSetException e) {
			throw new SS7ListenerNotRegisteredException("getSubSystemNumber failed, got exception:\n"
					+ Tools.getStackTrace(e));
		}
		return ssn;
	}

	/**
	 * Asks the attached stack to detach this provider, then checks that the attachment was
	 * cleared, raising RuntimeException if it was not.
	 */
	private synchronized void goToDetachedState() {
		try {
			if (m_attachedStack != null) {
				m_attachedStack.detach(this);
			}
		} catch (ProviderNotAttachedException e) {
			throw new RuntimeException("BUG:\n" + Tools.getStackTrace(e));
		}
		if (isAttached()) {
			throw new RuntimeException("BUG: Operation failed, still attached.");
		}
	}

	private void handleException(String message) {
		// Error -1 and no cause. reportToErrorThread throws if the notifier or the JCP provider
		// has not yet been created.
		handleException(null, message, -1);
	}

	private void handleException(Exception e, String message, int error) {
		reportToErrorThread(message, error, m_cpMsgUser_tcapProvider, e);
	}

	/**
	 * Sets every SSN in the snapshot to 10 and wakes its lock, so a bindListener blocked on any of
	 * them ends with the broken-connection text.
	 */
	private void notifyBindWaiter(ListenerArray ta) {
		JCP_TRACE("(notifyBindWaiter...)");
		for (int ssn = 0; ssn < ta.length; ssn++) {
			if ((ta.get(ssn) != null)) {
				synchronized (ta.getSynch(ssn)) {
					JCP_TRACE("Notify for SSN: " + ssn + " (notifyBindWaiter)");
					m_boundSsn[ssn] = 10; // broken connection waiting for bind
					ta.getSynch(ssn).notify();
				}
			}
		}
	}

	/**
	 * Queues the error on the JCP provider's error command queue. When the command runs, it
	 * reports to a fresh snapshot of the listeners unless the provider was closed by then. Without
	 * a notifier or a provider, the message is thrown at once as RuntimeException.
	 */
	private void reportToErrorThread(final String message, final int error, CpMessageUser cpMsgUser, Exception e) {
		if ((m_errorNotifier != null) && (m_cpMsgProvider != null)) {
			final EinTcapException tcEx = new EinTcapException(message, error, cpMsgUser, e);
			CpUserErrorCommand errorCommand = new CpUserErrorCommand() {
				public void execute() {
					if (!m_isJainTcapProviderClosed) {
						ListenerArray ta = m_listeners.duplicate();
						reportTcapErrorEvent(tcEx, ta);
					}
				}
			};
			m_cpMsgProvider.enqueueCpUserErrorCommand(errorCommand);
		} else {
			throw new RuntimeException(message);
		}
	}


	private void reportTcapErrorEvent(Object indMsg, ListenerArray ta) {
		// Errors are dropped while no notifier exists.
		if (m_errorNotifier != null) {
			m_errorNotifier.notifyError(ta.getListenerArray(), indMsg);
		}
	}

	/**
	 * Names protocol versions 3 to 6 for messages; any other value shows as Unknown with the
	 * number.
	 */
	private String toProtocolString(int value) {
		String protocolString = null;
		switch (value) {
		case 6:
			protocolString = "ITU_97";
			break;
		case 5:
			protocolString = "ITU_93";
			break;
		case 4:
			protocolString = "ANSI_96";
			break;
		case 3:
			protocolString = "ANSI_92";
			break;
		default:
			protocolString = "Unknown: " + value;
		}
		return protocolString;
	}

	private void createJcpProvider() throws EinTcapException, CpException {
		// Builds this provider's own JCP identity from EIN_JCP_USER_ID (default USER01_ID) and
		// EIN_HD_USER_INSTANCE (default 0), then creates the JCP provider. This provider registers
		// as message listener before findCpUsers and before any connect, so bind confirmations
		// reach processCpMessage.
		String hdUserId = m_jainTcapConfig.getProperty("EIN_JCP_USER_ID", "USER01_ID");
		int hdUserInstance;
		try {
			hdUserInstance = (new Integer(m_jainTcapConfig.getProperty("EIN_HD_USER_INSTANCE", DEFAULT_HD_USER_INSTANCE)))
					.intValue();
		} catch (Exception e) {
			throw createEinTcapException("Malformed EIN_HD_USER_INSTANCE, got exception:\n" + Tools.getStackTrace(e));
		}

		int hdUserId_conv = ModuleIdConverter.convert(hdUserId);
		// -1 from ModuleIdConverter means the name is not recognized.
		if (hdUserId_conv == -1) {
			throw createEinTcapException("Not a valid user: " + hdUserId);
		}
		CpPortOwner owner = m_factory.createCpPortOwner(hdUserId_conv, hdUserInstance);
		CpProviderData data = m_factory.createCpProviderData(owner);
		// The same converted id is passed twice, together with the user instance.
		m_cpMsgUser_tcapProvider = m_factory.createCpMessageUser(hdUserId_conv, hdUserId_conv, hdUserInstance);
		String queueSizeString = m_jainTcapConfig.getProperty("EIN_JCP_QUEUE_SIZE", DEFAULT_QUEUE_SIZE);
		int queueSize = -1;
		try {
			queueSize = Integer.parseInt(queueSizeString);
			// A size that does not parse, or that setQueueSize rejects with an exception, becomes
			// an EinTcapException.
			data.setQueueSize(queueSize);
		} catch (Exception e) {
			throw createEinTcapException("malformed property: EIN_JCP_QUEUE_SIZE, got exception:\n"
					+ Tools.getStackTrace(e));
		}

		setJCPConfigSource(data);
		setJCPLogOptions(data);

		try {
			// the provider of an earlier init is replaced, so it is closed first
			if (m_cpMsgProvider != null) {
				// Closing the old provider first keeps at most one JCP provider per
				// BlockingTcapProvider.
				m_cpMsgProvider.close();
			}
			m_cpMsgProvider = m_factory.createProvider(data);
		} catch (CpException e) {
			throw createEinTcapException("Unable to create JCP provider, got exception:\n" + Tools.getStackTrace(e));
		}
		traceInput();
		// The pause happens before registering as listener and looking up remote users.
		systemInitWait();
		m_cpMsgProvider.addCpMessageListener(this);
		m_instMgr.findCpUsers();
	}

	/**
	 * Sleep for a random time below INIT_RANDOM_WAIT plus a minimum sleep time, INIT_MINIMUM_WAIT, so that many
	 * providers starting at the same time do not all initialize at once.
	 */
	private void systemInitWait() {
		int dormant = 0;
		// Example with defaults: a random 0..9999 plus 10000 gives 10000 to 19999 ms. A zero
		// random bound skips Random, whose nextInt rejects 0.
		if (INIT_RANDOM_WAIT > 0) {
			Random generator = new Random();
			dormant = generator.nextInt(INIT_RANDOM_WAIT);
		}
		long tsw = INIT_MINIMUM_WAIT + dormant;
		JCP_TRACE("(attach) TOT_SYSTEM_INIT_WAIT: " + tsw);
		// A total of zero or less skips the wait.
		if (tsw > 0) {
			Object lock = new Object();
			synchronized (lock) {
				try {
					// wait on a private lock acts as an interruptible sleep, since no other thread
					// can reach the lock to notify it.
					lock.wait(tsw);
				} catch (InterruptedException e) {
					throw new RuntimeException("Interrupt not supported: " + Tools.getStackTrace(e));
				}
			}
		}
	}

	/**
	 * Trace preconfigured things at start-up.
	 */
	private void traceInput() {
		// Logs the full configuration and the behaviour mask in binary at each init.
		if (JCP_TRACE_INPUT_ON) {
			JCP_TRACE(JainTcapConfig.getInstance().toString() + "\n"
					+ "EIN_JTCAP_BEHAVIOUR_MASK: " + Integer.toBinaryString(getBehaviourMask())
					+ JainTcapConfig.EXPLAIN_BEHAVIOUR_MASK);
		}
	}

	/* =============================== */
	/* Procedures invoked by a class instance */
	/* =============================== */
	private void unbindAll() {
		// Each registered SSN is unbound on every connected instance. Failures are ignored so the
		// remaining SSNs are still tried.
		for (int ssn = 0; ssn < m_listeners.length; ssn++) {
			if ((m_listeners.get(ssn) != null)) {
				try {
					m_instMgr.unbindListener(m_listeners.get(ssn));
				} catch (Exception ex) {
					// ignored
				}
			}
		}
	}

	/**
	 * Encodes the event with the protocol manager and sends it to the given instance. When not
	 * attached, the event is dropped silently. A CpException is reported through handleException
	 * rather than thrown to the caller.
	 */
	private void sendReqEvent(EventObject event, final int remoteInstanceId) throws MandatoryParameterNotSetException {
		if (!isAttached()) {
			return;
		}

		try {
			CpMessage cpMessage = m_factory.createCpMessage(0);
			byte[] data = null;
			try {
				data = m_eventhandlingMgr.writeEvent(event);
				cpMessage.setData(data);
				cpMessage.setSize(data.length);
				// The first encoded byte doubles as the primitive code.
				cpMessage.setPrimitive(data[0]);
			} catch (ParameterNotSetException e) {
				// A missing parameter during encoding surfaces as
				// MandatoryParameterNotSetException.
				throw new MandatoryParameterNotSetException("FIXME, got exception:\n" + Tools.getStackTrace(e));
			}
			cpMessage.setReceiver(m_tcapUserId);
			cpMessage.setSender(m_cpMsgUser_tcapProvider.getUserId());

			cpMessage.setRemoteInstanceId(remoteInstanceId);

			m_cpMsgProvider.sendMessage(cpMessage, FAIL_IF_BLOCK);
		} catch (CpException e) {
			// Error 1017 gets the resource-limit message that points at EIN_JCP_QUEUE_SIZE.
			if (e.getError() == 1017) {
				handleException(BLOCK_FAILURE_MSG + ", got exception:\n" + Tools.getStackTrace(e));
			} else {
				handleException("Provider could not send request " + ", got exception:\n" + Tools.getStackTrace(e));
			}
		}
	}

	/**
	 * Unbind all listeners from the Tcaps and close connections.
	 */
	private void closeConnections() {
		// Runs only once a JCP provider exists. Unbinding comes first because it only reaches
		// connected instances; then connections are dropped and reconnect threads stopped.
		// Listeners stay registered.
		if (m_cpMsgProvider != null) {
			unbindAll();
			m_instMgr.disconnect();
			m_instMgr.close();
		}
	}

	/* =============================== */
	/* Logging */
	private void JCP_TRACE(String msg) {
		JCP_TRACE(this, msg);
	}

	/**
	 * Trace lines carry a fixed prefix and the object's string form and go to the JCP provider's
	 * log; a logging failure is printed to standard error.
	 */
	public void JCP_TRACE(Object object, String msg) {
		if (JCP_TRACE_ON) {
			try {
				m_cpMsgProvider.logInformation("EIN_CAA901849_JTCAP_R5D_4::" + object + ": " + msg);
			} catch (CpException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void METHOD_TRACE(Object object, String method, String str) {
		// Prints to standard output regardless of METHOD_TRACE_ON.
		System.out.println(m_stackName + "::" + object + ": " + method + " " + str);
	}

	public void METHOD_BEGIN_TRACE(Object object, String method) {
		METHOD_TRACE(object, method, "BEGIN");
	}

	public void METHOD_END_TRACE(Object object, String method) {
		METHOD_TRACE(object, method, "END");
	}

	private void initEinTcapErrorNotifier() {
		// The notifier gets this provider; reportTcapErrorEvent later hands it listener arrays and
		// the error object.
		m_errorNotifier = new EinTcapErrorNotifier(this);
	}
}
