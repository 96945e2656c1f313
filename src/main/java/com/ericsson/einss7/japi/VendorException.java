package com.ericsson.einss7.japi;

import ericsson.ein.ss7.commonparts.errorhandler.ErrorEx;

/**
 * This exception is thrown by the vendor specific interface
 * in case of some error.
 */
public class VendorException extends ErrorEx
{
    /**
     * Every constructor passes the same fixed 3 to ErrorEx.
     */
    public VendorException(String message)
    {
        super(message, 3, null);
    }


    public VendorException(String message, Throwable t)
    {
        super(message, 3, t);
    }


    public VendorException(Throwable t)
    {
        // t must not be null; its message becomes this exception's message.
        super(t.getMessage(), 3, t);
    }
}
