/*
 * Declares what a TCAP user calls on a provider: register a listener under a TcapUserAddress, take
 * and release dialogue and invoke ids, send component and dialogue requests, and reach the stack
 * it is attached to. A dialogue id is taken before the requests that carry it. Each invoke id is
 * taken for one dialogue id. The vendor calls add non-blocking sends and a second listener type.
 */
package jain.protocol.ss7.tcap;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.VendorReqEvent;
import com.ericsson.einss7.jtcap.TcapEventListener;

import jain.protocol.ss7.SS7Exception;
import jain.protocol.ss7.SS7ListenerAlreadyRegisteredException;
import jain.protocol.ss7.SS7ListenerNotRegisteredException;

import java.util.TooManyListenersException;

/**
 * Sends TCAP requests to a stack and delivers its indications to the registered listeners.
 */
public interface JainTcapProvider {

    void addJainTcapListener(JainTcapListener listener, TcapUserAddress address)
        throws TooManyListenersException, SS7ListenerAlreadyRegisteredException;

    void removeJainTcapListener(JainTcapListener listener) throws SS7ListenerNotRegisteredException;

    /**
     * Hands out an int id, while releaseDialogueId and getNewInvokeId take a long; the long id
     * from getNewDialogueIdExt can be passed to them unchanged.
     */
    int getNewDialogueId() throws IdNotAvailableException;

    void releaseDialogueId(long dialogueId);

    int getNewInvokeId(long dialogueId) throws IdNotAvailableException;

    /**
     * Takes the dialogue id as well, because getNewInvokeId allocates each invoke id for one
     * dialogue.
     */
    void releaseInvokeId(int invokeId, long dialogueId);

    void sendComponentReqEvent(ComponentReqEvent event) throws MandatoryParameterNotSetException;

    void sendDialogueReqEvent(DialogueReqEvent event) throws MandatoryParameterNotSetException;

    JainTcapStack getAttachedStack() throws ProviderNotAttachedException;

    boolean isAttached();

    // Vendor extensions.

    void sendVendorReqEventNB(VendorReqEvent event) throws SS7Exception, VendorException;

    /**
     * Throws SS7Exception and VendorException instead of MandatoryParameterNotSetException.
     */
    void sendComponentReqEventNB(ComponentReqEvent event) throws SS7Exception, VendorException;

    void sendDialogueReqEventNB(DialogueReqEvent event) throws SS7Exception, VendorException;

    /**
     * @param subSystemId the SSN of the listener the id is for
     */
    int getNewDialogueId(int subSystemId) throws IdNotAvailableException, VendorException;

    long getNewDialogueIdExt(int subSystemId) throws IdNotAvailableException, VendorException;

    void addTcapEventListener(TcapEventListener listener, TcapUserAddress address)
        throws SS7Exception, VendorException;

    void removeTcapEventListener(TcapEventListener listener) throws SS7Exception, VendorException;
}
