package com.ericsson.einss7.jtcap.internal;

import jain.protocol.ss7.SS7PeerUnavailableException;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.ProviderNotAttachedException;

/**
 * Implements {@link JainTcapProvider} interface.
 */

public abstract class TcapProvider implements JainTcapProvider {

	/**
	 * Package-private, so only classes in this package can attach, detach or close a provider.
	 */
	abstract void attach(TcapStack tcapStack) throws SS7PeerUnavailableException, ProviderNotAttachedException;

	abstract void detach();

	abstract void close();

	/**
	 * throw RuntimeException with message "Operation not
	 * supported for configuration: [className]"
	 */
	protected void throwNotSupportedException() {
		throw new RuntimeException("Operation not supported for configuration: " + this.getClass().getName());
	}
}
