package com.ericsson.einss7.japi;

/**
 * Indication State Event ('STATE-IND')
 */
public abstract class StateIndEvent extends VendorIndEvent
{
    public StateIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Set whether this event should be sent to the user.
     */
    public void sendToUser(final boolean sendToUser)
    {
        m_send = sendToUser;
    }


    /**
     * Get whether to send this Event to User or not.
     */
    public boolean isSendToUser()
    {
        return m_send;
    }

    /**
     * Defaults to true, so the event reaches the user unless sendToUser(false) is called.
     */
    boolean m_send = true;
}
