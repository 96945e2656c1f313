package jain.protocol.ss7.tcap;

/**
 * Thrown by a getter whose optional parameter has not been set.
 */
public class ParameterNotSetException extends TcapException {

    public ParameterNotSetException(String s) {
        super(s);
    }

    public ParameterNotSetException() {
    }
}
