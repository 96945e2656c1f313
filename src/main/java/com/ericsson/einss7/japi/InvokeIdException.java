package com.ericsson.einss7.japi;

/**
 * Exception thrown if a request uses an invalid
 * invoke id.
 */
public class InvokeIdException extends VendorException
{
    /**
     * VendorComponentReqEvent reports an unset invoke id with ParameterException, not this class.
     */
    public InvokeIdException(final String message)
    {
        super(message);
    }


    public InvokeIdException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
