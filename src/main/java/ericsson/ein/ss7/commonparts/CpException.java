package ericsson.ein.ss7.commonparts;

import ericsson.ein.ss7.commonparts.errorhandler.ErrorEx;

/**
 * Error of the inter-process messaging. Codes: 1000 provider closed, 1001 configuration error,
 * 1002 user not in the configuration, 1003 no connection to the receiver, 1011 connection broken
 * (context: user 0 with the remote instance), 1016 peer not reachable, 1017 send queue full,
 * 1300 message lost on a broken connection (context: the message), 1404 already connected.
 */
public class CpException extends ErrorEx {
    private final Object m_context;

    public CpException(String message, int error, Object context) {
        this(message, error, context, null);
    }

    public CpException(String message, int error, Object context, Throwable cause) {
        super(message, error, cause);
        m_context = context;
    }

    public int getError() {
        return m_errorCode;
    }

    /** @return the object the error is about: a CpMessageUser, a CpMessage or null. */
    public Object getContext() {
        return m_context;
    }

    public String toString() {
        return super.toString() + " [error " + m_errorCode + ", context " + m_context + "]";
    }
}
