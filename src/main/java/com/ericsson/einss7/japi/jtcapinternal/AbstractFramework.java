/*
 * Connects a user-facing SS7 API to the JCP IPC layer. The first addEventListener() builds the
 * factory, the id manager and one BackEnd per configured IPC address; each listener then adds a
 * Binding on every back end and a Distributor for its subsystem id, and open() creates the CP
 * message provider and opens the back ends. Outgoing requests find their back end from the
 * instance id encoded in the dialogue id. Incoming CP messages, timers and process events arrive
 * through the CpEventListener callbacks and are passed to the listener for the subsystem id, some
 * of them through a command thread. Most public methods lock the framework object, and close()
 * resets the state so that listeners can be added again.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.DialoguesLostIndEvent;
import com.ericsson.einss7.japi.IpcException;
import com.ericsson.einss7.japi.OutOfServiceException;
import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.WouldBlockException;
import com.ericsson.einss7.japi.jtcapinternal.timer.AbortTimeout;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpConst;
import ericsson.ein.ss7.commonparts.CpEvent;
import ericsson.ein.ss7.commonparts.CpEventListener;
import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;
import ericsson.ein.ss7.commonparts.CpMessageProvider;
import ericsson.ein.ss7.commonparts.CpMessageUser;
import ericsson.ein.ss7.commonparts.CpPortOwner;
import ericsson.ein.ss7.commonparts.CpProcessEvent;
import ericsson.ein.ss7.commonparts.CpProviderData;
import ericsson.ein.ss7.commonparts.CpTimer;
import ericsson.ein.ss7.commonparts.CpTimerEvent;
import ericsson.ein.ss7.commonparts.util.EinSs7Command;
import ericsson.ein.ss7.commonparts.util.EinSs7CommandThread;
import ericsson.ein.ss7.commonparts.util.Tools;

import java.io.File;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of Framework using the JCP (Java CP).
 */
public abstract class AbstractFramework implements CpEventListener, Framework {
    /**
	 * Constructor for an AbstractFramework.
	 * @param configuration configuration of this Framework.
	 * @param indEventSource Name of source ind event.
	 */
    public AbstractFramework(Configuration configuration, Object indEventSource) {
        m_configuration = configuration;
        m_indEventSource = indEventSource;
        // The command thread is started here and in no other place, so commands queued by fail(),
        // processCpEvent() or fireDialoguesLostIndEvent() can be handed over even before open();
        // close() stops it again.
        m_commandThread.start();
    }

	  /**
     * Sets the GtToUserMapping for this Framework
     * @param subSystemId Code for user.
     * @param gt Global title.
     * @throws VendorException if anything goes wrong.
     */
    synchronized public void setGtToUserMapping(short subSystemId, byte[] gt)
            throws VendorException {
    	// A VendorException from one back end does not stop the loop. The remaining back ends
    	// still get the request, and the first exception is then rethrown.
    	VendorException failure = null;
    	// Before the first addEventListener() no back ends exist, so this loop is empty and the
    	// call returns without effect or exception.
    	Iterator it = m_backEnds.values().iterator();
    	
    	while (it.hasNext()) {
    		Object o = it.next();
    		if(o instanceof BackEnd) {
    			BackEnd backEnd = (BackEnd) o;
    			try {
    				backEnd.setGtToUserMapping(subSystemId, gt);
    			} catch(VendorException e) {
    				if (failure == null) {
    					failure = e;
    				}
    			}
    		}
    	}
    	if (failure != null) {
    		throw failure;
    	}
    }
    
    synchronized public void removeGtToUserMapping(short subSystemId, byte[] gt)
    	throws VendorException {
    	// A VendorException from one back end does not stop the loop. The remaining back ends
    	// still get the request, and the first exception is then rethrown.
    	VendorException failure = null;
    	// Same loop as setGtToUserMapping(): every back end is asked, and with no back ends
    	// created yet nothing is removed and nothing is thrown.
    	Iterator it = m_backEnds.values().iterator();
    	
    	while (it.hasNext()) {
    		Object o = it.next();
    		if(o instanceof BackEnd) {
    			BackEnd backEnd = (BackEnd) o;
    			try {
    				backEnd.removeGtToUserMapping(subSystemId, gt);
    			} catch(VendorException e) {
    				if (failure == null) {
    					failure = e;
    				}
    			}
    		}
    	}
    	if (failure != null) {
    		throw failure;
    	}
    }


    /**
     * @see Framework#createApiFactory()
     */
    synchronized public ApiFactory createApiFactory() throws VendorException {
        // Each call builds a new factory with this framework and the given implementation classes;
        // addEventListener() calls it only while m_apiFactory is null, so one factory serves until
        // close() clears it.
        return new ReflectionApiFactory(this, BindingImpl.class,
                BackEndImpl.class, CpIpcAddressImpl.class,
                RoundRobinDistributor.class, IdManagerImpl.class);
    }

    /**
     * @see Framework#getIndEventSource()
     */
    public Object getIndEventSource() {
        return m_indEventSource;
    }

    /**
     * @see Framework#isTraceBitOn(long)
     */
    public final boolean isTraceBitOn(long traceBit) {
        if (m_traceBits < 0) {
            // Trace bits have not been parsed yet.
            return false;
        }
        // The trace bits act as a mask; with m_traceBits 0x5, a query for bit 0x4 returns true and
        // a query for 0x2 returns false.
        return (m_traceBits & traceBit) != 0;
    }

    /**
     * @param message The String to be logged.
     * @see Framework#writeToIpcLog(String)
     */
    public final void writeToIpcLog(String message) {
        // Before open() and after close() there is no provider, so the message is dropped; a
        // CpException from logging is swallowed so that it never reaches the caller.
        if (m_cpMsgProvider != null) {
            try {
                m_cpMsgProvider.logInformation(message);
            } catch (CpException e) {
                // Cannot do anything about it.
            }
        }
    }

    /**
     * @see Framework#open()
     * @throws VendorException if anything goes wrong.
     */
    synchronized public void open() throws VendorException {
        // m_apiFactory is set by the first addEventListener(), which also creates the back ends
        // that the loop below opens.
        if (m_apiFactory == null) {
            throw new IpcException(
                    "An EventListener must be added before this stage!");
        }
        // initIpc() creates m_cpMsgProvider and m_localCpUser, which connect(),
        // subscribeOnProcessEvent() and sendPrimitive() use. writeToIpcLog2() logs nothing before
        // this call. A provider left by an earlier open() that failed is closed first.
        closeCpProvider();
        initIpc();
        writeToIpcLog2("(open) after initIpc");
        writeToIpcLog2(m_configuration.toString());
        // Back ends are opened in the HashMap's order of instance ids; the first back.open() that
        // throws stops the loop, and later back ends stay unopened.
        Iterator it = m_backEnds.values().iterator();
        while(it.hasNext()) {
        	BackEnd back = (BackEnd) it.next();
        	back.open();
        }
        // This is set only after every back end opened. An exception from back.open() leaves
        // m_isOpen false, although the provider has already been created; the next open() or
        // close() closes it.
        m_isOpen = true;
    }

    /**
     * @see Framework#close()
     */
    synchronized public void close() {
        writeToIpcLog2("(close)");
        // The abort timer is cancelled while the provider still exists, because cancelTimer()
        // skips the provider call once m_cpMsgProvider is null.
        cancelAbortTimer();
        // Back ends are closed while the provider is still present; closeCpProvider() then nulls
        // it, after which writeToIpcLog() drops messages and timers are no longer started or
        // cancelled.
        closeAllBackEnds();
        closeCpProvider();
        // The next addEventListener() replaces the aborted back ends with new ones for a reopen.
        m_apiFactory = null;
        // With distributors and listeners cleared, isEventListenerAdded() returns false and
        // getEventListener() throws ParameterException for every subsystem until listeners are
        // added again.
        m_distributors.clear();
        m_eventListeners.clear();
        m_isOpen = false;

        // start() is called only in the constructor, so a framework reused after this close() does
        // not start the command thread again in the code shown here.
        m_commandThread.stop();
    }

    /**
     * @see Framework#fail(java.lang.Exception)
     */
    synchronized public void fail(final Exception ex) {
    	// The listeners are copied before close() clears them, so the command still reaches them.
    	final Object[] listeners = m_eventListeners.values().toArray();
    	// The command runs later on the command thread, outside this object's lock, with the
    	// listener array captured above.
    	EinSs7Command command = new EinSs7Command() {
			public void execute() {
				fireException(ex, listeners);
			}
    	};
    	m_commandThread.storeCommand(command);
        // close() runs on the caller's thread right after the command is queued, so listeners may
        // hear of the exception only after the framework is already closed.
        close();
    }

    /**
     * @see Framework#block(int)
     */
    synchronized public void block(int instanceId) {
		// The argument is a back end instance (see Framework#block(int)): every subsystem that has
		// a listener is blocked at that back end.
		try {
			// The back end is looked up by its Integer instance id. A VendorException from any
			// block() call stops the loop and goes to every listener instead of to the caller.
			BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
			// Each key is an Integer subsystem id that is narrowed to short for block(); for
			// example key 146 becomes (short) 146.
			Iterator it = m_eventListeners.keySet().iterator();
			while (it.hasNext()) {
				backEnd.block(((Integer) it.next()).shortValue());
			}
		} catch (VendorException e) {
			fireException(e, m_eventListeners.values().toArray());
		}
    }

    /**
     * @see Framework#block(short)
     */
    synchronized public void block(short subSystemId) {
		// Unlike setGtToUserMapping(), the first failing back end ends the loop: later back ends
		// are not blocked, and the exception goes to every registered listener rather than to the
		// caller.
		try {
	        Iterator it = m_backEnds.values().iterator();
	        while (it.hasNext()) {
	        	Object o = it.next();
	        	if(o instanceof BackEnd) {
	        		BackEnd backEnd = (BackEnd) o;
	        		backEnd.block(subSystemId);
	        	}
	        }
    	} catch(VendorException e) {
    		fireException(e, m_eventListeners.values().toArray());
    	}
    }

    /**
     * @param subSystemId The subSystem to be unblocked.
     * @see Framework#unblock(short)
     */
    synchronized public void unblock(short subSystemId) {
    	// Like block(short): a VendorException stops the loop, so the back ends after the failing
    	// one stay blocked, and the error goes to the listeners.
    	try {
	        Iterator it = m_backEnds.values().iterator();
	        while (it.hasNext()) {
	        	Object o = it.next();
	        	if(o instanceof BackEnd) {
	        		BackEnd backEnd = (BackEnd) o;
	        		backEnd.unblock(subSystemId);
	        	}
	        }
    	} catch(VendorException e) {
    		fireException(e, m_eventListeners.values().toArray());
    	}
    }

    /**
     * @see Framework#markReceivedSsn(int, short, int, byte[], byte[], boolean)
     */
    synchronized public boolean markReceivedSsn(int instanceId,
                                                short subSystemId,
                                                int ssn,
                                                byte[] remoteSpc,
                                                byte[] localSpc,
                                                boolean add) {
        // The add flag chooses between recording and removing the remote SSN on that one back end;
        // the boolean result of the back end is returned unchanged.
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
        if (add) {
            return backEnd.addRemoteSsnRcvd(subSystemId, ssn, remoteSpc, localSpc);
        } else {
            return backEnd.removeRemoteSsnRcvd(subSystemId, ssn, remoteSpc, localSpc);
        }
    }

    /**
     * @see Framework#checkSsnAvail(short, int, byte[], byte[])
     */
    synchronized public boolean checkSsnAvail(short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc) {

    	// Returns false as soon as one back end has no record of the remote SSN (search result
    	// -1), so true means that every back end has received it. With two back ends returning 2
    	// and -1 the answer is false; with no back ends it is true.
    	Iterator it = m_backEnds.values().iterator();

    	while(it.hasNext()) {
    		Object o = it.next();
    		if(o instanceof BackEnd) {
    			BackEnd be = (BackEnd) o;
    			if(be.searchRemoteSsnRcvd(subSystemId, ssn, remoteSpc, localSpc) == -1)
    				return false;
    		}
    	}

    	return true;
    }

    /**
     * @see Framework#checkSsnAvailExceptBE(BackEnd, short, int, byte[], byte[])
     */
    synchronized public boolean checkSsnAvailExceptBE(BackEnd exceptBackEnd, short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc) {

    	// Same check as checkSsnAvail(), but the given back end is skipped through equals(). With
    	// back ends 1 and 2 and exceptBackEnd 2, only the record of back end 1 decides.
    	Iterator it = m_backEnds.values().iterator();

    	while(it.hasNext()) {
    		Object o = it.next();
    		if(o instanceof BackEnd) {
    			BackEnd be = (BackEnd) o;
    			if(!be.equals(exceptBackEnd))
    				if(be.searchRemoteSsnRcvd(subSystemId, ssn, remoteSpc, localSpc) == -1)
    					return false;
    		}
    	}

    	return true;
    }

    /**
     * @see Framework#startReceivedSsnTimer(int, EventObject, int, int, byte[], byte[])
     */
    synchronized public void startReceivedSsnTimer(int instanceId, EventObject tStateInd, int subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc) throws VendorException {
        // The listener for the subsystem is looked up inside the try block and handed to the back
        // end together with the prepared indication. A VendorException from this path is fired to
        // every listener instead of leaving the method.
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
    	try {
    		backEnd.startRemoteSsnTimer((short)subSystemId, tStateInd, getEventListener(subSystemId), ssn, remoteSpc, localSpc);
    	} catch(VendorException e) {
    		fireException(e, m_eventListeners.values().toArray());
    	}
    }

    /**
     * @see Framework#stopReceivedSsnTimer(int, short, int, byte[], byte[])
     */
    synchronized public boolean stopReceivedSsnTimer(int instanceId, short subSystemId, int ssn, byte[] remoteSpc, byte[] localSpc) {
        // The subsystem id is a short here but an int in startReceivedSsnTimer(), which narrows it
        // before calling the back end.
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
    	return backEnd.stopRemoteSsnTimer(subSystemId, ssn, remoteSpc, localSpc);
    }

    /**
     * @see Framework#getNewIndicationDialogueId(Primitive)
     */
    synchronized public long getNewIndicationDialogueId(Primitive primitive)
            throws VendorException {
        // The binding comes from the back end whose instance id arrived in the incoming primitive,
        // so the new id is tied to that back end and subsystem; the base id of the primitive is
        // passed along as well.
        Binding binding = ((BackEnd)m_backEnds.get(new Integer(primitive.getInstanceId()))).getBinding(primitive.getSubSystemId());

        long dialogueId = m_idManager.getNewDialogueId(primitive.getBaseId(), binding);
        // The id is logged in decimal and in hex; for example 4660 is written as 4660 <===>
        // 0x1234.
        if (isTraceBitOn(TRACE_MASK_DIALOG_ID)) {
            writeToIpcLog2("(getNewIndicationDialogueId) returns: "
                    + dialogueId + " <===> " + "0x"
                    + Long.toHexString(dialogueId));
        }
        return dialogueId;
    }

    /**
     * @param subSystemId The subSystemId.
     * @see Framework#getNewRequestDialogueId(int)
     */
    synchronized public long getNewRequestDialogueId(int subSystemId)
            throws VendorException {
        // A listener must have been added for subSystemId, because its distributor is created
        // then. The distributor chooses the next back end, and the id is tied to that back end's
        // binding; later sendDialogueEvent() and releaseDialogueId() recover the back end from the
        // id alone.
        Binding binding = ((Distributor)m_distributors
                .get(new Integer(subSystemId))).nextBackEnd()
                .getBinding(subSystemId);
        long dialogueId = m_idManager.getNewDialogueId(binding);

        if (isTraceBitOn(TRACE_MASK_DIALOG_ID)) {
            writeToIpcLog2("(getNewRequestDialogueId) returns: "
                    + dialogueId + " <===> " + "0x"
                    + Long.toHexString(dialogueId));
        }
        return dialogueId;
    }

    /**
     * @param dialogueId The dialogueId.
     * @see Framework#releaseDialogueId(long)
     */
    synchronized public void releaseDialogueId(long dialogueId)
            throws VendorException {
        // The binding is rebuilt from the id itself: the id manager decodes the back end instance
        // and the subsystem carried in it.
        Binding binding = createBindingFromDialogueId(dialogueId);
        m_idManager.releaseDialogueId(dialogueId, binding);
    }

	/**
     * Marks the BackEnd with extendedDialogueId-information.
     *
     * @param instanceId The instanceId of the remote BackEnd.
     * @param isExtended True if dialogueId is extended, false otherwise.
     */
    public void markExtendedBackEnd(int instanceId, boolean isExtended) {
        // Not synchronized. The flag set here is read by isExtendedBackEnd() when incoming
        // messages are converted and when invoke ids are allocated.
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
        backEnd.setExtendedDialogueIdUsed(isExtended);
    }

    /**
     * @param instanceId A instanceId.
     * @return True if dialogueId is extended for this BackEnd.
     */
    protected boolean isExtendedBackEnd(int instanceId) {
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
        return backEnd.isExtendedDialogueIdUsed();
    }

    /**
     * @see Framework#getNewInvokeId(long)
     * @throws NullPointerException If the backEnd for some reason obtained from map is null.
     */
    synchronized public int getNewInvokeId(long dialogueId) throws VendorException, NullPointerException {
        // Subsystem and back-end instance are decoded from the dialogue id as in
        // createBindingFromDialogueId(), but here a missing back end is logged before the
        // NullPointerException with the same text is thrown.
        int subSystemId = m_idManager.translateToSubSystemId(dialogueId);

        int instanceId = m_idManager.translateToBindingInstanceId(dialogueId);
        BackEnd be = (BackEnd) m_backEnds.get(new Integer(instanceId));
        if (be == null) {
            writeToIpcLog2("(getNewInvokeId) BackEnd[dialogueId = " + dialogueId
                    + "; BE instanceId = " + instanceId
                    + "; subSystemId = " + subSystemId
                    + "] is null!!!");

            throw new NullPointerException("(getNewInvokeId) BackEnd[dialogueId = " + dialogueId
                    + "; BE instanceId = " + instanceId
                    + "; subSystemId = " + subSystemId
                    + "] is null!!!");
        }
        Binding binding = be.getBinding(subSystemId);

        // Invoke ids need the application-part id manager, so m_idManager must be of that type
        // here; the back end's extended-dialogue-id flag is passed with the binding.
        return ((ApplicationPartIdManager) m_idManager).getNewInvokeId(
                dialogueId, binding, isExtendedBackEnd(instanceId));
    }

    /**
     * @see Framework#releaseInvokeId(int, long)
     */
    synchronized public void releaseInvokeId(int invokeId, long dialogueId)
            throws VendorException {
        // Uses the same decoding of the dialogue id as releaseDialogueId() to find the binding
        // whose invoke id is released.
        Binding binding = createBindingFromDialogueId(dialogueId);
        ((ApplicationPartIdManager) m_idManager).releaseInvokeId(dialogueId,
                invokeId, binding);
    }

    /**
     * @see Framework#isEventListenerAdded()
     */
    synchronized public boolean isEventListenerAdded() throws VendorException {
        // True once any subsystem has a listener; close() empties the map again.
        return !m_eventListeners.isEmpty();
    }

    /**
     * @see Framework#isOpen()
     */
    synchronized public boolean isOpen() {
        return m_isOpen;
    }

    /**
     * @param listener A EventListener.
     * @param subSystemId The subSystemId.
     * @throws VendorException if anything goes wrong.
     */
    synchronized public void addEventListener(
                                              EventListener listener,
                                              int subSystemId)
            throws VendorException {
        // The first listener triggers the one-time setup of factory, id manager and configured
        // back ends; later listeners reuse them until close() sets m_apiFactory to null.
        if (m_apiFactory == null) {
            // There was no EventListener previously added.
            m_apiFactory = createApiFactory();
            m_idManager = m_apiFactory.createIdManager();
            createConfiguredBackEnds();
        }

        Integer integer = new Integer(subSystemId);

        // put() is done first and undone if a listener was already registered, so a duplicate
        // subSystemId keeps the earlier listener and ends in a ParameterException.
        EventListener evLis = (EventListener) m_eventListeners.put(integer,
                                                                   listener);
        if (evLis != null) {
            m_eventListeners.put(integer, evLis);

            throw new ParameterException(
                    "Couldn't add listener for sub system ID: " + subSystemId + ", "
                    + "since there already is an added listener for that ID.");
        }

        // Each subsystem gets its own distributor; addToDistribution() and
        // removeFromDistribution() later add and remove back ends in it.
        Distributor distributor = m_apiFactory.createDistributor();
        m_distributors.put(integer, distributor);

        try {
            createAndAddBindings(subSystemId);
        } catch (VendorException vEx) {
            // The listener and distributor entries are removed again, so a failed add does not
            // leave a half-registered subsystem in these two maps.
            m_eventListeners.remove(integer);
            m_distributors.remove(integer);
            // The exception is thrown again as a new instance of the same class chained to the
            // original, through createChainedVendorException().
            throw createChainedVendorException(vEx);
        }
    }

    /**
     * @param listener A EventListener.
     * @param subSystemId The subSystemId.
     * @see Framework#removeEventListener(EventListener, int)
     */
    synchronized public void removeEventListener(EventListener listener,
                                                 int subSystemId)
            throws VendorException {
        // The subsystem's binding is removed from every back end and from the id manager. The
        // listener argument is never compared, so whatever listener is registered for subSystemId
        // is removed.
        Iterator it = m_backEnds.values().iterator();
        while (it.hasNext()) {
            BackEnd backEnd = (BackEnd) it.next();
            Binding binding = backEnd.removeBinding(subSystemId);
            if (binding != null) {
                m_idManager.removeBinding(binding);
            }
        }
        Integer integer = new Integer(subSystemId);
        m_distributors.remove(integer);
        m_eventListeners.remove(integer);
    }

    /**
     * @see Framework#sendDialogueEvent(EventObject, ReqEventConverter, long)
     */
    public void sendDialogueEvent(EventObject event,
                                  ReqEventConverter eventConverter,
                                  long dialogueId)
            throws VendorException {
        if (isTraceBitOn(TRACE_MASK_REQ_EVENT)) {
            writeToIpcLog2(" (sendDialogueEvent):\n"
                    + event);
        }

        // The primitive is filled first from the dialogue id (base id, back-end instance,
        // subsystem), and then the converter adds the contents of the event.
        Primitive primitive = new PrimitiveImpl();

        primitive.setBaseId(m_idManager.translateToBaseId(dialogueId));
        int instanceId = m_idManager.translateToBindingInstanceId(dialogueId);
        primitive.setInstanceId(instanceId);
        primitive.setSubSystemId(m_idManager.translateToSubSystemId(dialogueId));

        eventConverter.eventToPrimitive(event, primitive);

        // The back end is looked up from the primitive after conversion, not from the local
        // instanceId.
        BackEnd backEnd = ((BackEnd)m_backEnds.get(new Integer(primitive.getInstanceId())));
        // A dialogue id whose instance has no configured back end ends in ParameterException here
        // rather than in a NullPointerException.
        if (backEnd == null) {
            throw new ParameterException("Backend not found: instanceId = "
                    + instanceId + " (dialogueId = " + dialogueId + ")");
        }
        backEnd.sendPrimitive(primitive);
    }

    /**
     * @see Framework#getConfiguration()
     */
    synchronized public Configuration getConfiguration() {
        return m_configuration;
    }

    /**
     * @see Framework#getEventListener(int)
     */
    synchronized public EventListener getEventListener(int subSystemId)
    		throws VendorException {
    	// Missing listeners end in ParameterException, which several callers report to all
    	// listeners instead of throwing it.
    	EventListener listener = (EventListener) m_eventListeners.get(new Integer(subSystemId));
    	if(listener == null) {
    		throw new ParameterException("Listener not found for subSystemId: " +
    				subSystemId);
    	}
    	
        return listener;
    }

    /**
     * @see CpEventListener#processCpEvent(CpEvent)
     */
    synchronized public void processCpEvent(final CpEvent event) {
        writeToIpcLog2(" (processCpEvent...) "
                + event);

        try {
            // Type 0 is handled as a timer event and type 1 as a process event; other types are
            // only logged above.
            switch (event.getCpEventType()) {
            case 0: // timer event
                handleCpTimerEvent((CpTimerEvent)event);
                break;
            case 1: // process event
                handleCpProcessEvent((CpProcessEvent)event);
            }
        } catch (final VendorException vEx) {
        	// The error is queued for the command thread instead of being fired here, under the
        	// framework's lock; unlike fail(), the listener set is read when the command runs, not
        	// when it is queued.
        	EinSs7Command command = new EinSs7Command() {
				public void execute() {
					fireException(vEx, m_eventListeners.values().toArray());
				}
        	};
        	m_commandThread.storeCommand(command);
        }

    }

    /**
     * @see CpEventListener#processCpException(CpException)
     */
    public void processCpException(CpException e) {
        writeToIpcLog2(" (processCpException) "
                + e);

        // Error codes 1011 and 1300 are handled as a broken connection; any other code is logged
        // with its stack trace and otherwise ignored.
        if (e.getError() == 1011
                || e.getError() == 1300) {
            handleCpBrokenConnection(e);
        } else {// ok to ignore
            writeToIpcLog2("(processCpException) ignoring CpException:\n" + e
                    + "\n" + Tools.getStackTrace(e));
        }

        // Log the circular buffer.
        try {
        	// The circular buffer is logged after every CpException, handled or not;
        	// m_cpMsgProvider is null before open() and after close(), hence the check.
        	if (m_cpMsgProvider != null) {
        		m_cpMsgProvider.logCircularBuffer();
        	}
        } catch (CpException cpEx) {
        	cpEx.printStackTrace();
        }
    }

    /**
     * @see Framework#logCircularBuffer()
     */
    public void logCircularBuffer() throws VendorException {
        try {
            // A CpException from the provider reaches the caller wrapped in IpcException.
            m_cpMsgProvider.logCircularBuffer();
        } catch (CpException cpEx) {
            throw new IpcException("Failed to log circular buffer.",
                                   cpEx);
        }
    }

    /**
     * @return The user id of the local CP user.
     */
    synchronized public int getUserIdent() {
        // m_localCpUser is created by initIpc(), so this needs an earlier open().
        return m_localCpUser.getUserId();
    }

    /**
     * @see CpEventListener#processCpMessage(CpMessage)
     */
    public void processCpMessage(final CpMessage message) {
        // Not synchronized as a whole: only conversion and bind handling run under the lock, and
        // fireIndEvent() is called after the lock is released.
        if (isTraceBitOn(TRACE_MASK_PROCESSCPMSG)) {
            writeToIpcLog2(" (processCpMessage)"
                    + message);
        }
        try {
			EventObject event;
            int subSystemId;
        	synchronized(this) {    
		        event = convertCpMessageToEvent(message);
		        // A bind indication first updates its back end and gets the distributor's service
		        // level before the listener sees the event.
		        if (event instanceof BindIndEvent) {
		            handleBindIndEvent((BindIndEvent)event, message);
		        }  
		        // The subsystem id is taken from the second byte of the raw message data, put into
		        // the low byte of 0 by Tools.setLoByteOf2().
		        subSystemId = Tools.setLoByteOf2(0, message.getData()[1]);
		        if (isTraceBitOn(TRACE_MASK_IND_EVENT)) {
		        	writeToIpcLog2("(processCpMessage) Received event:\n"	+ event);
		        }
        	}
            // The listener is looked up outside the synchronized block, just before the event is
            // delivered.
            fireIndEvent(event, getEventListener(subSystemId)); 
        } catch (final VendorException vEx) {
            // Unlike processCpEvent(), the error is fired directly on this callback thread and is
            // not queued.
            fireException(vEx, m_eventListeners.values().toArray());
        }
    }   

    /**
     * @see Framework#subscribeOnProcessEvent(BackEnd)
     */
    synchronized public void subscribeOnProcessEvent(BackEnd backEnd)
            throws VendorException {
        writeToIpcLog2("(subscribeOnProcessEvent) "
                + backEnd);

        try {
            // Registers the local CP user for process events about the back end's CP user; these
            // arrive in processCpEvent() as type 1 and end in notifyProcessOpen() or
            // notifyProcessClose() on that back end.
            m_cpMsgProvider.subscribeOnCpProcessEvent(
                    m_localCpUser,
                    (CpMessageUser)backEnd.getIpcAddress().getWrappedAddress());
        } catch (CpException cpEx) {
            throw new IpcException("Subscribe failed for BackEnd: " + backEnd,
                                   cpEx);
        }
    }

    /**
     * @see Framework#unsubscribeOnProcessEvent(BackEnd)
     */
    synchronized public void unsubscribeOnProcessEvent(BackEnd backEnd)
            throws VendorException {
        writeToIpcLog2(" (unsubscribeOnProcessEvent...) "
                + backEnd);
        
        throw new RuntimeException("Not implemented!");
    }

    /**
     * @see Framework#connect(BackEnd)
     */
    synchronized public void connect(BackEnd backEnd) throws VendorException {
        writeToIpcLog2(" (connect) "
                + backEnd);
        try {
            // Links the local CP user to the back end's wrapped CP user; initIpc() must have
            // created both the provider and m_localCpUser.
            m_cpMsgProvider.connectUsers(
                    m_localCpUser,
                    (CpMessageUser)backEnd.getIpcAddress()
                    .getWrappedAddress());
        } catch (CpException cpEx) {
            // Because error 1404 is only logged, repeated connect() calls for one back end do not
            // fail.
            if (cpEx.getError() == 1404) {
                // Ignore if connection already established.
                writeToIpcLog2("(connect) " + backEnd + " connection to be"
                        + "already exists");
            } else {
                throw new IpcException("Connect failed to BackEnd:" + backEnd,
                                       cpEx);
            }
        } catch (UnknownHostException cpEx) {
            // An UnknownHostException from connectUsers() is wrapped in IpcException, the same way
            // as other CpExceptions.
            throw new IpcException("Connect failed to BackEnd:" + backEnd,
                                       cpEx);
        }
    }

    /**
     * @see Framework#disconnect(BackEnd)
     */
    synchronized public void disconnect(BackEnd backEnd) throws VendorException {
        writeToIpcLog2(" (disconnect) " + backEnd);
        try {
            // Only CpException is caught here; any other exception from the lookup or the call
            // reaches the caller.
            CpMessageUser disconnectUser = (CpMessageUser) backEnd.getIpcAddress().getWrappedAddress();
			m_cpMsgProvider.disconnectUsers(m_localCpUser, disconnectUser);
		} catch (CpException cpEx) {
			// zap any disconnect errors
		}
    }
    
    /**
     * @see Framework#sendPrimitive(Primitive, Binding)
     */
    public void sendPrimitive(Primitive primitive, Binding binding)
            throws VendorException {
        // Not synchronized. The message goes from the local user id to the back end's CP user id
        // and remote instance id, and it takes its primitive id, data and size from the primitive.
        BackEnd backEnd = binding.getBackEnd();
        try {
            CpMessage message = m_cpFactory.createCpMessage(0);
            message.setPrimitive(primitive.getPrimitiveId());
            message.setData(primitive.getData());
            message.setSize(primitive.getSize());
            message.setSender(m_localCpUser.getUserId());

            CpMessageUser receiverOfEvent = (CpMessageUser)backEnd
                    .getIpcAddress().getWrappedAddress();
            message.setReceiver(receiverOfEvent.getUserId());
            message.setRemoteInstanceId(receiverOfEvent.getInstanceId());
            m_cpMsgProvider.sendMessage(message, false);
        } catch (CpException cpEx) {
        	// CP error 1017 becomes WouldBlockException, error 1003 is dropped without notice, and
        	// every other CpException becomes OutOfServiceException.
        	if (cpEx.getError() == 1017) {
        		throw new WouldBlockException("Msg Would Block:" + backEnd,
        				cpEx);
        	} else if (cpEx.getError() == 1003) {
        	    // ignored
        	} else {
	        throw new OutOfServiceException("Send failed to BackEnd:"
	        		+ backEnd, cpEx);
        	}
        }

    }

    /**
     * @see Framework#startTimer(Timeout)
     */
    synchronized public void startTimer(Timeout timeout) throws VendorException {
        writeToIpcLog2("(startTimer) timeout: " + timeout);

        try {
            // The Timeout object itself is the timer's user data; when the timer fires,
            // handleCpTimerEvent() gets it back through getUserData() and calls handleTimeout().
            CpTimer timerHandle = m_cpFactory
                    .createCpTimer(timeout.getTimeout(),
                                   m_localCpUser.getUserId(),
                                   timeout);
            // The handle is stored on the timeout before the start, so cancelTimer() can find it;
            // without a provider the handle is created but the timer is not started.
            timeout.setTimerHandle(timerHandle);

            if (m_cpMsgProvider != null) {
                m_cpMsgProvider.startCpTimer(timerHandle);
            }
        } catch (CpException cpEx) {
            throw new IpcException("Failed to start timer for timeout: "
                                           + timeout,
                                   cpEx);
        }
    }

    /**
     * @see Framework#cancelTimer(Timeout)
     */
    public void cancelTimer(Timeout timeout) {
        writeToIpcLog2("(cancelTimer) timeout: " + timeout);

        try {
            // The handle is set only by startTimer(), so cancelling a timeout that was never
            // started throws RuntimeException here.
            CpTimer timerHandle = (CpTimer) timeout.getTimerHandle();
            if (timerHandle == null) {
                throw new RuntimeException(
                        "BUG: The timerHandle is not set!");
            }

            // A CpException while cancelling is ignored, so the timer may still fire;
            // notifyAbortTimeout() compares the timeout with m_abortTimeout to drop such late
            // expiries.
            if (m_cpMsgProvider != null) {
                m_cpMsgProvider.cancelCpTimer(timerHandle);
            }
        } catch (CpException cpEx) {
            // Ignored.
        }
    }

    /**
     * @see Framework#startAbortTimer()
     */
    synchronized public void startAbortTimer() throws VendorException {
        writeToIpcLog2(" (startAbortTimer...)");

        // A timer starts only when no distributor holds a back end and no abort timer is running,
        // so repeated calls while waiting keep the first deadline. With distributors for
        // subsystems 146 and 147 both empty and no timer, one starts; a second call only logs.
        if (isAllDistributorsEmpty() && m_abortTimeout == null) {
            m_abortTimeout = new AbortTimeout(getConfiguration(), this);
            startTimer(m_abortTimeout);
        } else {
            writeToIpcLog2(" (startAbortTimer) abortTimer already started.");
        }
    }

    /**
     * @see Framework#cancelAbortTimer()
     */
    public void cancelAbortTimer() {
        // Not synchronized. Setting m_abortTimeout to null makes notifyAbortTimeout() ignore a
        // later expiry of this timer.
        if (m_abortTimeout != null) {
            cancelTimer(m_abortTimeout);
            m_abortTimeout = null;
        }
    }

    /**
     * @see Framework#notifyAbortTimeout(Timeout)
     */
    public void notifyAbortTimeout(Timeout timeout) throws VendorException {
        writeToIpcLog2(
                "(notifyAbortTimeout) distributor isEmpty: "
                + isAllDistributorsEmpty());
        // A timeout that is not the current abort timer was cancelled or replaced, so its expiry
        // is ignored.
        if (timeout != m_abortTimeout) {
            writeToIpcLog2(
                    "(notifyAbortTimeout) Canceled timer detected, ignoring: "
                    + timeout);
            return;
        }
        m_abortTimeout = null; // Set the abort timer to null as abort timer is
                               // expired.
        if (isAllDistributorsEmpty()) {

            Object[] list = m_eventListeners.values().toArray();

            close();
            fireAbort(new IpcException(
                    "Not possible to establish traffic for any back end, got timeout: "
                    + timeout),
                      list);
        }

    }

    /**
     * @see Framework#addToDistribution(BackEnd, Binding)
     */
    synchronized public void addToDistribution(BackEnd backEnd, Binding binding)
            throws VendorException {
        writeToIpcLog2(" (addToDistribution...) "
                + binding);

        // A distributor must exist for the binding's subsystem, which means a listener must have
        // been added for it.
        int subSystemId = binding.getSubSystemId();
        Distributor distributor = (Distributor) m_distributors.get(new Integer(
                subSystemId));
        // With aggregated SSN status and other back ends already in the distribution, the remote
        // SSNs known to another back end are matched for the new one: each SSN that all other back
        // ends report gets a received-SSN timer on the new back end.
        if (m_configuration.isAggregSsnStatus() && !distributor.isEmpty()) {
        	writeToIpcLog2("As new BE was added, check status of remote SSN's");    	
        	// The loop stops at the first back end in map order that is not the new one; if the
        	// new one is the only entry, backEndToCheck ends as that same back end.
        	Iterator it = m_backEnds.values().iterator();
        	BackEnd backEndToCheck = null;
        	while(it.hasNext()) {
        		backEndToCheck = (BackEnd) it.next();
        		if (backEndToCheck != backEnd) {
        			break;
        		}
        	}
        	
        	writeToIpcLog2("Found BE: "+backEndToCheck.toString());
        	Iterator ssnIt = backEndToCheck.getBinding(binding.getSubSystemId()).getRemoteSsnList().iterator();
        	RemoteSsn rs;
        	while(ssnIt.hasNext()) {
        		rs = (RemoteSsn) ssnIt.next();
        		// The new back end is left out of the check, so only the other back ends decide
        		// whether the remote SSN counts as reported.
        		if(checkSsnAvailExceptBE(backEnd, (short) binding.getSubSystemId(), rs.getSsn(), rs.getRemSpc(), rs.getLocSpc())) {
        			// The TState indication is built with false here, and with true in
        			// removeFromDistribution().
        			final EventObject tStateInd = getIndEventConverter().createTStateInd(m_indEventSource, 
					                                                                                    (short) binding.getSubSystemId(), rs, false);

                    // The indication is not fired now; it goes to the new back end's received-SSN
                    // timer together with the subsystem's listener.
                    startReceivedSsnTimer(backEnd.getInstanceId(), tStateInd, (short) binding.getSubSystemId(), rs.getSsn(), rs.getRemSpc(), rs.getLocSpc());
        		}
        	}
        }
        // The back end is added only after the check, so distributor.isEmpty() above covered only
        // the back ends added before.
        distributor.addBackEnd(backEnd);
    }

    /**
     * @see Framework#removeFromDistribution(BackEnd, Binding)
     */
    synchronized public void removeFromDistribution(BackEnd backEnd,
                                       Binding binding) throws VendorException {
        writeToIpcLog2("(removeFromDistribution) "
                + binding);
        int subSystemId = binding.getSubSystemId();
        Distributor distributor = (Distributor) m_distributors.get(new Integer(
                subSystemId));
        // The back end leaves the distribution first, so isEmpty() below tells whether any other
        // back ends remain.
        distributor.removeBackEnd(backEnd);
        if (m_configuration.isAggregSsnStatus() && !distributor.isEmpty()) {
        	writeToIpcLog2("(removeFromDistribution) As BE was removed, check status of remote SSN's");    	
        	Iterator it = m_backEnds.values().iterator();
        	BackEnd backEndToCheck = null;
        	while(it.hasNext()) {
        		backEndToCheck = (BackEnd) it.next();
        		// Unlike addToDistribution(), the chosen back end must also be bound for the
        		// subsystem.
        		if (backEndToCheck != backEnd && backEndToCheck.isBound(binding.getSubSystemId())) {
        			break;
        		}
        	}
        	writeToIpcLog2("(removeFromDistribution) Found BE: "+backEndToCheck.toString());
        	Iterator ssnIt = backEndToCheck.getBinding(binding.getSubSystemId()).getRemoteSsnList().iterator();
        	RemoteSsn rs;
        	while(ssnIt.hasNext()) {
        		rs = (RemoteSsn) ssnIt.next();
        		// When every other back end still reports the SSN, an indication built with true
        		// is fired at once to the subsystem's listener, while this lock is held.
        		if(checkSsnAvailExceptBE(backEnd, (short) binding.getSubSystemId(), rs.getSsn(),rs.getRemSpc(), rs.getLocSpc())) {
        			final EventObject tStateInd = getIndEventConverter().createTStateInd(m_indEventSource, 
        					(short) binding.getSubSystemId(), rs, true);
        			fireIndEvent(tStateInd, getEventListener(binding.getSubSystemId()));
        		}
        	}
        	// The leaving binding's received-SSN records are cleared only in this aggregated case.
        	binding.cleanRemoteSsnRcvd();
        }
    }

    /**
     * @param binding The binding.
     * @see Framework#fireDialoguesLostIndEvent(Binding)
     */
    public void fireDialoguesLostIndEvent(Binding binding)
            throws VendorException {
        writeToIpcLog2(" (fireDialoguesLostIndEvent...)" + binding);

        // Children must give correct DialoguesLostIndEvent event.
        final DialoguesLostIndEvent dialoguesLostInd = createDialoguesLostIndEvent();

        // Subset and mask are computed from the binding before resetAllocatedDialogueIds() runs on
        // it below.
        dialoguesLostInd.setDialogueIdSubset(m_idManager.createLostDialogueIdSubset(binding));
        dialoguesLostInd.setDialogueIdSubsetMask(m_idManager.createLostDialogueIdSubsetMask());
        
        int subSystemId = binding.getSubSystemId(); // Used by the command below
        dialoguesLostInd.setSubSystemId(subSystemId);
        
        m_idManager.resetAllocatedDialogueIds(binding);

        writeToIpcLog2("(fireDialoguesLostIndEvent)\n"
                + dialoguesLostInd);

        // The listener is looked up when the command runs on the command thread, not now, so a
        // listener removed or replaced in the meantime is the one that counts.
        EinSs7Command command = new EinSs7Command() {
			public void execute() {
				try {
					EventListener eventListener = getEventListener(subSystemId);
					fireIndEvent(dialoguesLostInd, eventListener);
				} catch (VendorException vEx) {
					fireException(vEx, m_eventListeners.values().toArray());
				}				
			}
        };
        m_commandThread.storeCommand(command);
    }

    @Override
    public String toString() {
        // Before open() m_localCpUser is null, and string concatenation then shows "null" in the
        // suffix.
        return super.toString() + CpConst.OS_LINE_SEPARATOR +
               "{JAPI_" + m_localCpUser + "}";
    }

    /*
     * ================= Private ===============
     */

    /**
     * Converts a CpMessage to valid event.
     *
     * @param message A Cp MessageEvent
     * @return A valid EventObject, i.e. a Ind event
     * @throws VendorException if anything goes wrong, i.e. it is a Req-event.
     */
    private EventObject convertCpMessageToEvent(CpMessage message)
            throws VendorException {
        // The extended flag comes from the sending back end through markExtendedBackEnd(), so the
        // converter knows whether that back end uses extended dialogue ids.
        Primitive primitive = new PrimitiveImpl();
        primitive.setPrimitiveId(message.getPrimitive());
        primitive.setInstanceId(message.getRemoteInstanceId());
        primitive.setExtended(isExtendedBackEnd(message.getRemoteInstanceId()));
        primitive.setData(message.getData());
        primitive.setSize(message.getSize());
        // Then lets make an event of it.
        return getIndEventConverter().primitiveToEvent(primitive);
    }

    /**
     * Creates a new exception of the same class as the original, chained to it.
     *
     * @param original The exception to be converted.
     * @return The new exception to be used.
     * @throws VendorException if anything goes wrong.
     */
    private static VendorException createChainedVendorException(
            VendorException original) throws VendorException {
        try {
            // Reflection calls the public (String, Throwable) constructor of the original's
            // runtime class. An IpcException becomes a new IpcException with the same message and
            // the original as cause; a class without such a public constructor leads to a
            // ParameterException.
            Class[] classes = new Class[] { String.class, Throwable.class };
            Object[] values = new Object[] { original.getMessage(), original };
            return (VendorException)original.getClass()
                    .getConstructor(classes).newInstance(values);
        } catch (Exception ex) {
            throw new ParameterException(
                    "Incompatible VendorException: " + original.getClass(),
                    ex);
        }
    }

    private void createConfiguredBackEnds() throws VendorException {
        // Every configured address must be a CpIpcAddress. Back ends are keyed by its instance id,
        // the same id that dialogue ids, primitives and CP messages carry; two addresses with the
        // same instance id leave only the last back end.
        IpcAddress[] backEndIpcAddrs = m_configuration.getBackEndIpcAddresses();

        for (int i = 0; i < backEndIpcAddrs.length; i++) {
            CpIpcAddress ipcAddr = (CpIpcAddress)backEndIpcAddrs[i];
            BackEnd backEnd = m_apiFactory.createBackEnd();
            backEnd.setIpcAddress(ipcAddr);
            m_backEnds.put(new Integer(ipcAddr.getInstanceId()), backEnd);
        }
    }

    private void createAndAddBindings(int subSystemId) throws VendorException {
        // Every configured back end gets its own binding for the subsystem, and the id manager is
        // told about each binding so that ids can later be allocated on it.
        Iterator it = m_backEnds.values().iterator();
        while (it.hasNext()) {
            BackEnd backEnd = (BackEnd) it.next();
            Binding binding = m_apiFactory.createBinding();
            binding.setSubSystemId(subSystemId);
            backEnd.addBinding(binding);
            m_idManager.addBinding(binding);
        }
    }

    /**
     * @param bindIndEvent The bind ind event.
     * @param message The CP message.
     * @throws VendorException If something goes wrong.
     */
    private void handleBindIndEvent(BindIndEvent bindIndEvent,
                                    CpMessage message) throws VendorException {
        // An indication from an instance that is not configured raises a RuntimeException, which
        // the VendorException catch in processCpMessage() does not handle.
        BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(message.getRemoteInstanceId()));
        if (backEnd == null) {
            throw new RuntimeException("No such BE instance is configured: "
                    + message.getRemoteInstanceId());
        }
        backEnd.notifyBindIndication(bindIndEvent);

        int subSystemId = bindIndEvent.getSubSystemId();
        Distributor distributor = (Distributor) m_distributors.get(new Integer(
                subSystemId));
        // Without a distributor, that is without a listener for the subsystem, the event keeps the
        // service level it arrived with.
        if (distributor != null) {
            bindIndEvent.setServiceLevel(distributor.getServiceLevel());
        }
    }	

    /**
     * @param ex The exception.
     */
    private void handleCpBrokenConnection(CpException ex) {
        try {
            // The exception's context tells which connection broke: a CpMessageUser with user id 0
            // names a back end by instance id, and a CpMessage with receiver 4 or 105 names it by
            // remote instance id; other user ids, receivers or unknown instances are skipped.
            if (ex.getContext() instanceof CpMessageUser) {
                writeToIpcLog2(" (handleCpBrokenConnection)  Context is a CpMessageUser");
                CpMessageUser user = (CpMessageUser) ex.getContext();
                if (user.getUserId() == 0) {
                    BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(user.getInstanceId()));
                    if (backEnd != null) {
                        backEnd.notifyBrokenConnection();
                    }
                }
            } else if (ex.getContext() instanceof CpMessage) {
                CpMessage message = (CpMessage) ex.getContext();
                if (message.getReceiver() == 4
                    || message.getReceiver() == 105) {
                    BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(message.getRemoteInstanceId()));
                    if (backEnd != null) {
                        backEnd.notifyBrokenConnection();
                    }
                }
            } else {
                // Any other context type ends in a RuntimeException that leaves
                // processCpException().
                throw new RuntimeException(
                        "BUG: unexpected context in CpException:\n" + ex);
            }
        } catch (VendorException vEx) {
            // VendorExceptions from the back ends' notifications are fired directly to every
            // listener.
            fireException(vEx, m_eventListeners.values().toArray() );
        }
    }

    /**
     * @param event The CP process event.
     */
    private void handleCpProcessEvent(CpProcessEvent event)
            throws VendorException {
		int instanceId = event.getSubscribedUser().getInstanceId();
		BackEnd backEnd = (BackEnd) m_backEnds.get(new Integer(instanceId));
		// User state 0 calls notifyProcessOpen() and state 1 calls notifyProcessClose(); any other
		// value throws RuntimeException. The subscribed user's instance id must name a configured
		// back end.
		if (event.getUserState() == 0) {
		  backEnd.notifyProcessOpen();
		}
		else if (event.getUserState() == 1) {
		  backEnd.notifyProcessClose();
		} else {
		  throw new RuntimeException("BUG: Unknown CpProcessEvent.getUserState(): " +
			  event.getUserState());
		}
	}  

    /**
     * This relies on startTimer() having stored the Timeout as the timer's user data;
     * VendorExceptions from handleTimeout() are queued to listeners by processCpEvent().
     */
    private void handleCpTimerEvent(final CpTimerEvent ev)
        throws VendorException {
    	((Timeout) ev.getCpTimer().getUserData()).handleTimeout();
    }

    private void initIpc() throws VendorException {
        // The local address's user id and instance id define the port owner and the local CP user
        // that every later connect, subscribe, send and timer call uses.
        final CpIpcAddress localIpcAddr = (CpIpcAddress)m_configuration
                .getLocalIpcAddress();
        CpPortOwner owner = m_cpFactory.createCpPortOwner(
                localIpcAddr.getUserId(), localIpcAddr.getInstanceId());
        CpProviderData data = m_cpFactory.createCpProviderData(owner);

        m_localCpUser = m_cpFactory.createCpMessageUser(localIpcAddr.getUserId(), owner);

        // Queue size, config source and trace options all go into the provider data before
        // createProvider() below reads it.
        data.setQueueSize(m_configuration.getIpcQueueSize());
        setJcpConfigSource(data);
        // m_traceBits must be set before the provider exists, so that
        // isTraceBitOn(TRACE_MASK_IPC_MESSAGE) below already sees the parsed value.
        m_traceBits = parseTraceOptions(data);

        try {
            m_cpMsgProvider = m_cpFactory.createProvider(data);

            // The provider must exist before writeToIpcLog() can log anything.
            writeToIpcLog2("(initIpc) traceBits (hex): " + Long.toHexString(m_traceBits));

            m_cpMsgProvider.setCpMessageTrace(isTraceBitOn(TRACE_MASK_IPC_MESSAGE));

        	writeToIpcLog2("(initIpc) JCP disconnect_wait value to be set: " + m_configuration.getJcpDisconnectWait() + " ms");
            m_cpMsgProvider.setDisconnectWait(m_configuration.getJcpDisconnectWait()); 
        } catch (CpException ce) {
            // A failure while creating or setting up the provider surfaces as ParameterException,
            // while a failed listener registration surfaces as IpcException.
            throw new ParameterException("Unable to create JCP provider", ce);
        }

        try {
            // The framework registers itself last, so its CP callbacks start only after the
            // provider has been fully set up.
            m_cpMsgProvider.addCpMessageListener(this);
        } catch (CpException e) {
            throw new IpcException("Failed to add CpEventListener.", e);
        }
    }

    /**
     * Converts the version string to a valid format.
     * A trailing letter is replaced by its position in the alphabet and the
     * character before the first underscore is decremented by one.
     * @param original The original version string.
     * @return A valid version string, or an empty string if it cannot be converted.
     */
    private static String convertToValidFormat(String original) {
        String toBeUsed = "";
        String original_ = original.toUpperCase();
        int length = original_.length();
        char lastChar = original_.substring(length - 1, length).toCharArray()[0];
        char nextToLastChar = original_.substring(length - 2, length - 1).toCharArray()[0];
        if (Character.getType(lastChar) == Character.DECIMAL_DIGIT_NUMBER) {
            toBeUsed = original_;
        } else if (Character.getType(nextToLastChar) == Character.DECIMAL_DIGIT_NUMBER) {
            toBeUsed = original_;
        } else {//does not end with decimal number - so needs to be recreated
            char capitalChar = Character.toTitleCase(lastChar);
            String recreated = original_.substring(0, length - 1) + (capitalChar - 'A' + 1);

            int manMinVer = recreated.indexOf("_");
            if (manMinVer > 0) {
                char baseModel = (char) (recreated.charAt(manMinVer - 1) - 1);
                toBeUsed = recreated.substring(0, manMinVer - 1) + String.valueOf(baseModel) + recreated.substring(manMinVer);
            }
        }
        return toBeUsed;
    }

    /**
     * Parses the configuration and sets the JCP config source file.
     *
     * @param data Data to put the config source file into.
     * @throws VendorException if anything goes wrong.
     */
    private void setJcpConfigSource(CpProviderData data) throws VendorException {


        // With a registry address, configuration comes from the remote CP manager (method 2);
        // otherwise it comes from a local file (method 1), whose name and format must both be set.
        final CpIpcAddress ipcRegistryAddress = (CpIpcAddress)m_configuration.getIpcRegistryAddress();
        if( ipcRegistryAddress != null )
        {
            data.setConfigMethod( 2 );
            data.setRemoteCpManager( (CpMessageUser)ipcRegistryAddress.getWrappedAddress() );

        }
        else
        {
            data.setConfigMethod(1);

            String configName = m_configuration.getIpcConfigName();
            if (configName == null) {
                throw new ParameterException("Config file name was null!");
            }
            data.setConfigFile(new File(configName));
            String configFormat = m_configuration.getIpcConfigFormat();
            if (configFormat == null) {
                throw new ParameterException("Config format was null!");
            }
            // Only the exact lowercase strings ascii and binary are accepted, and they map to file
            // formats 2 and 1; for example ASCII throws ParameterException.
            if (configFormat.equals("ascii")) {
                data.setConfigFileFormat(2);
            } else if (configFormat.equals("binary")) {
                data.setConfigFileFormat(1);
            } else {//Unknown Format
                throw new ParameterException("Unknown config format (the only not deprecated is ascii): " +
                        configFormat);
            } 
        } 
    } 

    /**
     * Parses the configured trace options and sets the default trace bits.
     *
     * @param data CP data.
     * @throws VendorException Cannot find trace file.
     */
    private long parseTraceOptions(CpProviderData data)
            throws VendorException {
        // The trace bits default to 1, and only the txt_, buf_ and stdout_ forms with a hex suffix
        // change them. For example txt_1f gives 0x1f, plain txt keeps 1, and off keeps 1 with log
        // method 0.
        long traceBits = 1L;

        String traceOptions = m_configuration.getTraceOptions();
        if (traceOptions.equals("0") || traceOptions.equals("off")) {
            data.setLogMethod(0);
        } else if (traceOptions.startsWith("txt")) {
            data.setLogMethod(2);
            String traceDirectory = m_configuration.getTraceDirectory();
            if (traceDirectory == null) {
                throw new ParameterException("Trace file was null.");
            }
            data.setLogTimeRename(m_configuration.getLogRenameInterval());
            data.setLogTimeRemove(m_configuration.getLogRemoveInterval());
            data.setLogLenRename(m_configuration.getLogRenameLength());
            data.setLogFile(new File(traceDirectory));
            traceBits = parseHexStringAfterPrefix(traceOptions,
                                                  "txt_",
                                                  traceBits);
        } else if (traceOptions.startsWith("buf")) {
            // buf works like txt, with log method 4 instead of 2 and the trace directory as the
            // log file.
            data.setLogMethod(4);
            String traceDirectory = m_configuration.getTraceDirectory();
            data.setLogTimeRename(m_configuration.getLogRenameInterval());
            data.setLogTimeRemove(m_configuration.getLogRemoveInterval());
            data.setLogLenRename(m_configuration.getLogRenameLength());
            if (traceDirectory == null) {
                throw new ParameterException("Trace file was null.");
            }
            data.setLogFile(new File(traceDirectory));
            traceBits = parseHexStringAfterPrefix(traceOptions,
                                                  "buf_",
                                                  traceBits);
        } else if (traceOptions.startsWith("stdout")) {
            data.setLogMethod(1);
            traceBits = parseHexStringAfterPrefix(traceOptions,
                                                  "stdout_",
                                                  traceBits);
        } else if (traceOptions.equals("OBJECT_LOG") || traceOptions.equals("bin")) {
        	// OBJECT_LOG and bin choose log method 3 with the trace directory as log file and keep
        	// the default trace bits.
        	data.setLogMethod(3);
        	data.setLogFile(new File(m_configuration.getTraceDirectory()));
        } else {
            // Any unrecognised option turns logging off (method 0), the same as off or 0.
            data.setLogMethod(0);
        }
        return traceBits;
    }

    /**
     * Returns a hex-value of a given String.
     *
     * @param options Option string.
     * @param prefix Prefix of the option string.
     * @param defaultValue Default value if String is empty or doesn't start
     *            with the given prefix.
     * @return A long value.
     */
    private long parseHexStringAfterPrefix(String options, String prefix,
                                           long defaultValue) {
        long value = defaultValue;
        if (options.startsWith(prefix)) {
            // A suffix that is not valid hex, or an empty one as in txt_, makes Long.parseLong
            // throw NumberFormatException, which leaves open(). A suffix such as -1 gives a
            // negative value, and isTraceBitOn() then reads every bit as off.
            value = Long
                    .parseLong(options.substring(prefix.length()), 16);
        }
        return value;
    }

    /**
     * @param dialogueId The dialogueId.
     * @return A binding.
     */
    private Binding createBindingFromDialogueId(long dialogueId)
            throws VendorException {
        // The dialogue id carries both the back-end instance and the subsystem, so the binding can
        // be found without any other state.
        int instanceId = m_idManager.translateToBindingInstanceId(dialogueId);
        return ((BackEnd) m_backEnds.get(new Integer(instanceId)))
                .getBinding(m_idManager.translateToSubSystemId(dialogueId));
    }

    /**
     * @return If all distributors are empty or not.
     */
    private boolean isAllDistributorsEmpty() throws VendorException {
        // Also true when there are no distributors at all, for example before any listener is
        // added or after close().
        Iterator it = m_distributors.values().iterator();
        while (it.hasNext()) {
            if (!((Distributor) it.next()).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The method used on close() and fail().
     */
    private void closeAllBackEnds() {
        // A VendorException from one back end does not stop the loop, so the others are closed too.
        Iterator it = m_backEnds.values().iterator();
        while (it.hasNext()) {
            try {
                ((BackEnd)it.next()).close();
            } catch (VendorException e) {
                // Nothing to do.
            }
        }
    }

    /**
     * Log to JCP log file...
     * @param message Message to log (origin class with call is to be prefixed)
     */
    private final void writeToIpcLog2(String message){
    	// The runtime class name, that is the name of the concrete subclass, is written on its own
    	// line before the message.
    	writeToIpcLog(this.getClass().getName() + CpConst.OS_LINE_SEPARATOR +
                      message);
    }

    private void closeCpProvider() {
        if (m_cpMsgProvider != null) {
            // With the field set to null, writeToIpcLog(), startTimer(), cancelTimer() and
            // processCpException() skip the provider, and open() can create a new one.
            m_cpMsgProvider.close();
            m_cpMsgProvider = null;
        }
    }

    /**
     * Logs stack trace if 'BB_TEST_TRACE = "stdout"' is set.
     */
    private void METHOD_STACK_TRACE(Throwable t, String prefix){
        if( System.getProperty( "BB_TEST_TRACE" , "off" ).equals("stdout") ){
            System.out.println( prefix + CpConst.OS_LINE_SEPARATOR + Tools.getStackTrace(t) );
        }
    }

    private void METHOD_BEGIN_STACK_TRACE(Throwable t){
        METHOD_STACK_TRACE(t, "---------- BEGIN ----------");
    }

    private void METHOD_END_STACK_TRACE(Throwable t){
        METHOD_STACK_TRACE(t, "----------- END -----------");
    }

    /**
     * Prints start and end tracing into console with sub-string to be compared against Method under test.
     * @param tagObj tag object used, the toString() method applies
     * @param mcd method call details (string to be compared against)
     * @param pref prefix used, e.g. "BEGIN" or "END"
     */
    private void METHOD_TRACE(Object tagObj, String mcd, String pref){
        if(System.getProperty("BB_TEST_TRACE", "off").equals("stdout")){
            System.out.println(tagObj + ": " + mcd + " " + pref);
        }
    }

    private void METHOD_BEGIN_TRACE(Object toChk, String mcd){
        METHOD_TRACE(toChk, mcd, "BEGIN");
    }

    private void METHOD_END_TRACE(Object toChk, String mcd){
        METHOD_TRACE(toChk, mcd, "END");
    }

    /*
     * ================= Private data ===============
     */
    private static final boolean TRACE_METHOD_ON = false;

    // A Map<Integer/*subSystemId*/,Distributor>. The class is agnostic.
    private Map m_distributors = new HashMap();
    /**
     * Keyed by Integer subsystem id, like m_distributors. Synchronized, since listeners are also
     * read outside this framework's monitor, e.g. in processCpMessage() and on the command thread.
     */
    private Map m_eventListeners = Collections.synchronizedMap(new HashMap());
    /**
     * One shared factory supplies every CP object used here: messages, timers, port owner,
     * provider data, users and the provider itself.
     */
    private CommonPartsFactory m_cpFactory = CommonPartsFactory
            .getInstance();

    /**
     * Set by initIpc() during open() and set to null by closeCpProvider(); several methods treat
     * null as no IPC yet.
     */
    private CpMessageProvider m_cpMsgProvider;
    private Configuration m_configuration;
    // A Map<Integer/*instanceId*/,BackEnd>
    private Map m_backEnds = new HashMap();

    // The source of the indication events.
    private Object m_indEventSource;

    // The IdManager. The class is agnostic.
    private IdManager m_idManager;
    /**
     * Created in initIpc(); it is the sender of every message, the owner of every timer and the
     * local side of connects and subscriptions.
     */
    private CpMessageUser m_localCpUser;

    /**
     * Null until the first addEventListener() and again after close(); it also marks whether the
     * back ends and the id manager have been created.
     */
    private ApiFactory m_apiFactory;

    /**
     * Becomes true only after open() has opened every back end; close() sets it back to false.
     */
    private boolean m_isOpen = false;

    // Negative until the trace options have been parsed,
    // otherwise the hex bit-pattern.
    private long m_traceBits = -1;
    /**
     * The abort timer that is running, or null; notifyAbortTimeout() compares timeouts with it by
     * identity.
     */
    private AbortTimeout m_abortTimeout;

    /**
     * Runs queued listener notifications away from the callers' threads; it is started in the
     * constructor and stopped in close().
     */
    private EinSs7CommandThread m_commandThread = new EinSs7CommandThread("AbstractFramework command queue", 100);
}
