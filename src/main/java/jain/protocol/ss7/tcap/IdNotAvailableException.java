package jain.protocol.ss7.tcap;

/**
 * Thrown when no dialogue or invoke identifier is available.
 */
public class IdNotAvailableException extends TcapException {

    public IdNotAvailableException(String s) {
        super(s);
    }
}
