/*
 * A VendorException subtype whose constructors pass a message, and optionally a cause, straight to
 * the superclass.
 */
package com.ericsson.einss7.japi;

public class OutOfServiceException extends VendorException
{
    public OutOfServiceException(final String message)
    {
        super(message);
    }


    public OutOfServiceException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
