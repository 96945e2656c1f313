/*
 * Adds a dialogue id to the request event, stored as a long that starts at -1. Both getters throw
 * ParameterException until a non-negative id is set. The class also reports the dialogue request
 * event type and appends the id to the toString text.
 */
package com.ericsson.einss7.japi;

public abstract class VendorDialogueReqEvent extends VendorReqEvent
{
    public static final int VENDOR_EVENT_DIALOGUE_REQ = 0x67;

    public VendorDialogueReqEvent(final Object source)
    {
        super(source);
    }


    /**
     * Return Dialogue Id
     */
    public int getDialogueId()
    throws VendorException
    {
        // Only the sign is checked, so a long id above Integer.MAX_VALUE passes and the cast turns
        // it into another int; for example, 0x80000000 comes back negative.
        if (m_dialogueId < 0)
            throw new ParameterException("Invalid dialogueId or not set: " + m_dialogueId);

        return (int) m_dialogueId;
    }


    /**
     * Return Dialogue Id
     */
    public long getDialogueIdExt()
    throws VendorException
    {
        if (m_dialogueId < 0)
            throw new ParameterException("Invalid dialogueId or not set: " + m_dialogueId);

        return m_dialogueId;
    }


    /**
     * Set Dialogue Id
     */
    public void setDialogueId(final long dialogueId)
    throws VendorException
    {
        m_dialogueId = dialogueId;
    }


    /**
     * Return vendor event type.
     */
    public int getVendorEventType()
    {
        return VENDOR_EVENT_DIALOGUE_REQ;
    }


    /**
     * Return string information about it.
     */
    public String toString()
    {
        String str = super.toString();

        // While the id is unset, getDialogueId throws, and the id line is left out of the text
        // instead of making toString fail.
        try
        {
            str += "\t\t\tDialogueId: " + getDialogueId()
                + " <===> 0x" + Integer.toHexString(getDialogueId()) + "\n";
        }
        catch (VendorException ignore)
        {}

        return str;
    }


    /**
     * -1 marks the id as unset for the checks in both getters.
     */
    private long m_dialogueId = -1;
}
