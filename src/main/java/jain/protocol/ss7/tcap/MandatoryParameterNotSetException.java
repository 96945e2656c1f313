package jain.protocol.ss7.tcap;

/**
 * Thrown when a mandatory parameter has not been set or is invalid.
 */
public class MandatoryParameterNotSetException extends ParameterNotSetException {

    public MandatoryParameterNotSetException(String s) {
        super(s);
    }

    public MandatoryParameterNotSetException() {
    }
}
