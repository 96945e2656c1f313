package jain.protocol.ss7.tcap;

import jain.protocol.ss7.SS7PeerUnavailableException;

import java.util.Vector;

/**
 * A TCAP stack: creates, attaches and deletes the providers of an application.
 */
public interface JainTcapStack {

    void setStackName(String name);

    String getStackName();

    JainTcapProvider createAttachedProvider() throws SS7PeerUnavailableException, ProviderNotAttachedException;

    JainTcapProvider createDetachedProvider() throws SS7PeerUnavailableException;

    void deleteProvider(JainTcapProvider provider) throws UnableToDeleteProviderException;

    void attach(JainTcapProvider provider) throws ProviderNotAttachedException;

    void detach(JainTcapProvider provider) throws ProviderNotAttachedException;

    /**
     * Returns the providers of this stack, attached or not.
     */
    Vector getProviderList();

    int getProtocolVersion();

    /**
     * Must be called before a provider is created.
     */
    void setProtocolVersion(int version) throws TcapException;

    byte[] getSignalingPointCode();

    void setSignalingPointCode(byte[] signalingPointCode);
}
