package jain.protocol.ss7.tcap;

/**
 * Thrown when a provider is not attached to a stack, or cannot be attached.
 */
public class ProviderNotAttachedException extends TcapException {

    public ProviderNotAttachedException(String s) {
        super(s);
    }

    public ProviderNotAttachedException() {
    }
}
