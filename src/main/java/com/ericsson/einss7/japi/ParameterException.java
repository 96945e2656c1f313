package com.ericsson.einss7.japi;

/**
 * Exception thrown if an incorrect parameter is passed to the
 * API.
 */
public class ParameterException extends VendorException
{
    /**
     * Thrown by the request-event getters when a required id is unset or negative.
     */
    public ParameterException(final String message)
    {
        super(message);
    }


    public ParameterException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
