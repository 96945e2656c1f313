package ericsson.ein.ss7.commonparts;

/**
 * A CpException raised by a user of the messaging about one of its connections.
 */
public class CpUserException extends CpException {
    public CpUserException(String message, int error, CpMessageUser context, Throwable cause) {
        super(message, error, context, cause);
    }
}
