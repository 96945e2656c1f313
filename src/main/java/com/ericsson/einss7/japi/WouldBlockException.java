package com.ericsson.einss7.japi;

/**
 * Exception thrown if a request returns with alloc fail.
 */
public class WouldBlockException extends VendorException
{
    /**
     * Signals an allocation failure; catching VendorException also catches this.
     */
    public WouldBlockException(final String message)
    {
        super(message);
    }


    public WouldBlockException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
