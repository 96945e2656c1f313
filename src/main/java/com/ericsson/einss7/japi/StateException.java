package com.ericsson.einss7.japi;

/**
 * Exception that indicates that the requested operation
 * cannot be performed since the Stack is currently not in
 * a proper state; e.g. it is down or it is starting or stopping.
 */
public class StateException extends VendorException
{
    /**
     * Concerns the Stack's state; Back End state problems use BackEndStateException instead.
     */
    public StateException(final String message)
    {
        super(message);
    }


    public StateException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
