package ericsson.ein.ss7.commonparts.errorhandler;

/**
 * Base class of the checked exceptions that carry a numeric error code.
 */
public class ErrorEx extends Exception {
    /** The error code given to the constructor. */
    protected final int m_errorCode;

    public ErrorEx(String message, int code, Throwable cause) {
        super(message, cause);
        m_errorCode = code;
    }
}
