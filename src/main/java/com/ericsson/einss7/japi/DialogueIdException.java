package com.ericsson.einss7.japi;

/**
 * Exception thrown if a request uses an invalid
 * dialogue id.
 */
public class DialogueIdException extends VendorException
{
    /**
     * VendorDialogueReqEvent reports an unset dialogue id with ParameterException, not this class.
     */
    public DialogueIdException(final String message)
    {
        super(message);
    }


    public DialogueIdException(final String message, final Throwable t)
    {
        super(message, t);
    }
}
