package com.ericsson.einss7.japi;

/**
 * Exception thrown if there arise some problem with the communication
 * between the Java Process and Back End.
 */
public class IpcException extends VendorException
{
    /**
     * Used for transport failures to the Back End; bad arguments use ParameterException instead.
     */
    public IpcException(final String message)
    {
        super(message);
    }


    public IpcException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
