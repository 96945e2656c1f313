package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorException;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AnsiEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ItuEventsHandlingManager;

import jain.protocol.ss7.SS7PeerUnavailableException;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.JainTcapStack;
import jain.protocol.ss7.tcap.ProviderNotAttachedException;
import jain.protocol.ss7.tcap.TcapException;
import jain.protocol.ss7.tcap.UnableToDeleteProviderException;

import java.util.Vector;

/** JTCAP implementation.
  * Sc implementation of the TcapStack API.
*/
public class TcapStack implements JainTcapStack {

    /**
     * Retrieve the Signaling Point Code for this stack.
     *
     * @return byte[] The two byte Signaling Point Code
     */
    synchronized public byte[] getSignalingPointCode() {
        return m_spc;
    }

    /**
     * Set the Signaling Point Code.
     *
     * @param spc The two byte Signaling Point Code
     */
    synchronized public void setSignalingPointCode(byte spc[]) {
        m_spc = spc;
    }

    /**
     * Create an Ericsson TCAP 'attached' provider.
     *
     * @return JainTcapProvider Newly created provider Object
     * @throws SS7PeerUnavailableException Thrown if the SS7 peer is unavailable
     * @throws ProviderNotAttachedException Thrown if a provider is already created
     */
    synchronized public JainTcapProvider createAttachedProvider() throws
    SS7PeerUnavailableException,
    ProviderNotAttachedException {
        //m_attachedProvider is set to null when it is deleted or detached
        if (m_attachedProvider == null) {
            // Nothing is created while an attached provider exists; the slot is freed only by
            // detach or deleteProvider.
            try {
                TcapProvider provider = createTcapProvider();
                // Every provider goes into m_providerList. From then on setProtocolVersion is
                // rejected until the provider is deleted.
                m_providerList.addElement(provider);
                try {
                    provider.attach(this);
                } catch (Exception e) {
                    // The caller never gets a provider whose attach failed, so it is closed and
                    // dropped here.
                    provider.close();
                    m_providerList.remove(provider);
                    throw e;
                }
                // This is set only after attach returns. If attach throws, the attached slot stays
                // null.
                m_attachedProvider = provider;
            } catch (VendorException vendorException) {
                throw convertToSS7PeerUnavailableException(vendorException);
            }
            return m_attachedProvider;
        } else {
            // An "already created" case is reported with the ProviderNotAttachedException type, so
            // callers must catch that type.
            throw new ProviderNotAttachedException("Provider allready " +
                                                   "created.");
        }

    }

    /**
     * Create an Ericsson TCAP 'detached' provider.
     *
     * @return JainTcapProvider Newly create provider Object
     * @throws SS7PeerUnavailableException Thrown if the SS7 peer is not
     * available
     */
    synchronized public JainTcapProvider createDetachedProvider() throws
    SS7PeerUnavailableException {
        // Any number of detached providers may exist. Each one counts toward the non-empty list
        // check in setProtocolVersion.
        try {
            TcapProvider provider = createTcapProvider();
            m_providerList.addElement(provider);
            return provider;
        } catch (VendorException vendorException) {
            throw convertToSS7PeerUnavailableException(vendorException);
        }
    }


    /**
     * Delete the specified provider. An attached provider is detached first.
     *
     * @param provider Object Provider to be removed
     */
    synchronized public void deleteProvider(JainTcapProvider provider) throws
    UnableToDeleteProviderException {
        // detach does nothing for a provider that is not the attached one. Close and removal
        // therefore run for both attached and detached providers.
        try {
            detach(provider);
        } catch (ProviderNotAttachedException notAttached) {}
        ((TcapProvider) provider).close();
        m_providerList.remove(provider);
    }

    /**
     * Attach a provider.
     *
     * @param provider The provider to be attached
     */
    synchronized public void attach(JainTcapProvider provider) throws
    ProviderNotAttachedException {
        // Only this stack's TcapProvider can be attached, and only while no other provider is
        // attached.
        if (provider instanceof TcapProvider) {
            if (m_attachedProvider == null) {
                TcapProvider tcapProvider = (TcapProvider) provider;
                try {
                    tcapProvider.attach(this);
                } catch (SS7PeerUnavailableException ex) {
                    // The stack trace goes into the message text because this exception is built
                    // without a cause.
                    throw new ProviderNotAttachedException(
                          "Attach failed, got exception:\n" +
                          Tools.getStackTrace(ex));
                }
                // This is set only after a successful attach, so a failed attach leaves the stack
                // with no attached provider.
                m_attachedProvider = tcapProvider;
            } else {
                throw new ProviderNotAttachedException(
                      "A provider is allready attached.");
            }
        } else {
            throw new ProviderNotAttachedException(
                  "Can not attach a non ericsson provider.");
        }
    }

    /**
     * Detach a provider. Nothing is done if the given provider is not the
     * attached one.
     *
     * @param provider The provider to be detached
     */
    synchronized public void detach(JainTcapProvider provider) throws
    ProviderNotAttachedException {
        // A null or unknown provider matches nothing and is ignored.
        if ((m_attachedProvider != null) && m_attachedProvider.equals(provider)) {
            m_attachedProvider.detach();
            m_attachedProvider = null; // detached
        }
    }

    /**
     * Retrieve the list of providers.
     *
     * @return Vector The list of available Providers
     */
    synchronized public Vector getProviderList() {
        // This returns the stack's own Vector, not a copy.
        return m_providerList;
    }

    /**
     * Retrieve the set stack name.
     *
     * @return String The stack name
     */
    synchronized public String getStackName() {
        return m_stackName;
    }

    /**
     * Sets the name to be associated with the STACK object in the JMX
     * registry.
     *
     * This method should be called before an instance of an object that
     * implements JainTcapStack has been returned. For example:
     *
     *   JainTcapStack jainTcapStack = new JainTcapStackImpl();
     *   jainTcapStack.setStackName("SampleStack");
     *
     * @param name The stack name
     */
    synchronized public void setStackName(String name) {
        m_stackName = name;
    }

    /**
     * Retrieve the protocol version currently in use.
     *
     * @return int The protocol version
     */
    synchronized public int getProtocolVersion() {
        try {
            // The configuration is created on first use and then shared by the getters,
            // setProtocolVersion and provider creation.
            if (m_tcapConfig == null) {
                m_tcapConfig = createTcapConfiguration();
            }
            return m_tcapConfig.getProtocolType();
        } catch (VendorException vendorException) {
            // The failure is wrapped unchecked because this method declares no checked exception.
            throw new RuntimeException("Configuration error, got exception:\n" +
                                       Tools.getStackTrace(vendorException));
        }
    }

    /**
     * Sets the protocol version
     *
     * This method must be called before a provider is created.
     * Version 3 is stored as 4 and version 5 as 6.
     *
     * @param version The protocol version
     */
    synchronized public void setProtocolVersion(int version) throws TcapException {
        // Versions 3 and 5 are stored as 4 and 6. Every other value is stored unchanged.
        if(version == 3){
            version=4;
        }
        if (version == 5){
            version=6;
        }
        // The version is fixed once any provider, attached or detached, exists. Providers read it
        // when they are created.
        if (m_providerList.size() != 0) {
            throw new TcapException(
                  "Configuration must be set before creating a provider.");
        }

        try {
            if (m_tcapConfig == null) {
                m_tcapConfig = createTcapConfiguration();
            }
            m_tcapConfig.setProtocolType(version);
        } catch (VendorException vendorException) {
            throw new TcapException("Configuration error, got exception:\n" +
                                    Tools.getStackTrace(vendorException));
        }
    }

     /**
     * Retrieve the address version currently in use.
     *
     * @return int  1 for 24 Bit ANSI
     *              2 for 8/16 Bit ITU
     *              3 for 24 Bit ITU
     *              4 for 16 Bit ITU
     */
    synchronized public int getAddressVersion(){
        try{
            if (m_tcapConfig == null){
                m_tcapConfig = createTcapConfiguration();
            }
            return m_tcapConfig.getAddressType();
        } catch (VendorException vendorException){
            throw new RuntimeException("Configuration error, got exception:\n" +
                                       Tools.getStackTrace(vendorException));
        }
    }

    /**
     * Create the events handling manager: ITU for 5 and 6, ANSI otherwise.
     */
    protected EventsHandlingManager createEventsHandlingManager(
          int protocolVersion) {
        // Only 5 and 6 select ITU. Every other value, including 4, gets the ANSI manager.
        if(protocolVersion == 6 || protocolVersion == 5)
          return new ItuEventsHandlingManager();
        return new AnsiEventsHandlingManager();
    }

    private SS7PeerUnavailableException convertToSS7PeerUnavailableException(
          VendorException vendorException) {
        return new SS7PeerUnavailableException(Tools.getStackTrace(
              vendorException));
    }

    private TcapConfiguration
          createTcapConfiguration() throws
                VendorException {
        // Each call builds and initialises a fresh configuration. Callers keep it in m_tcapConfig
        // so this runs only once.
        TcapConfiguration config = new TcapConfigurationImpl();
        TcapConfigConverter converter = new TcapConfigConverter();
        converter.initConfiguration(config);
        return config;
    }

    private TcapProvider createTcapProvider() throws VendorException {
        if (m_tcapConfig == null) {
            m_tcapConfig = createTcapConfiguration();
        }
        // Example: two back-end addresses give the asynchronous provider whatever the flag says.
        // One address with asynch behaviour off gives the blocking provider.
        boolean blockingMode = false;
        if (m_tcapConfig.getBackEndIpcAddresses().length > 1) {
            //Several back end addresses, use the asynchronous provider.
            blockingMode = false;
        } else if (m_tcapConfig.isAsynchBehaviourOn()) {
            blockingMode = false;
        } else {
            blockingMode = true;
        }
        if (blockingMode) {
            // getProtocolVersion reuses the m_tcapConfig created just above.
            return new BlockingTcapProvider(getProtocolVersion());
        } else {
            return new AsynchTcapProvider(m_tcapConfig, getProtocolVersion());
        }
    }

    /**
     * Holds every provider, attached or detached, until deleteProvider removes it.
     */
    private Vector m_providerList = new Vector ();
    /**
     * At most one attached provider exists at a time.
     */
    private TcapProvider m_attachedProvider = null;
    private byte m_spc[];
    private String m_stackName = null;
    private TcapConfiguration m_tcapConfig = null;
}
