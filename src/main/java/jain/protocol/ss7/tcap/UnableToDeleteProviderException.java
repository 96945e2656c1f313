package jain.protocol.ss7.tcap;

/**
 * Thrown when a stack cannot delete a provider.
 */
public class UnableToDeleteProviderException extends TcapException {
}
