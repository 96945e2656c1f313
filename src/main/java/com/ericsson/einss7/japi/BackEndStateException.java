package com.ericsson.einss7.japi;

/**
 * Exception that indicates that the requested operation
 * cannot be performed since the Back End is currently not in
 * a proper state; e.g. it is down or it is starting or stopping.
 */
public class BackEndStateException extends VendorException
{
    /**
     * Thrown for Back End state problems; Stack state problems use StateException instead.
     */
    public BackEndStateException(final String message)
    {
        super(message);
    }


    public BackEndStateException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
