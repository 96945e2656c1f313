/*
 * Adds a dialogue id to the indication event, stored as a long and readable either cut to an int
 * or in full. It also overrides the event type and appends the id to the toString text.
 */
package com.ericsson.einss7.japi;

public abstract class VendorDialogueIndEvent extends VendorIndEvent
{
    public static final int VENDOR_EVENT_DIALOGUE_IND = 0xCB;

    public VendorDialogueIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Return Dialogue Id
     */
    public int getDialogueId()
    {
        // The cast keeps only the low 32 bits, so an id of 0x100000005 reads back as 5;
        // getDialogueIdExt gives the full value.
        return (int) m_dialogueId;
    }

    /**
     * Return Dialogue Id
     */
    public long getDialogueIdExt()
    {
        return m_dialogueId;
    }


    /**
     * Set Dialogue Id
     */
    public void setDialogueId(final long dialogueId)
    {
        m_dialogueId = dialogueId;
    }


    /**
     * Return vendor event type.
     */
    public int getVendorEventType()
    {
        return VENDOR_EVENT_DIALOGUE_IND;
    }


    /**
     * Return string information about it.
     */
    public String toString()
    {
        String str = super.toString();

        // Uses the int form widened back to long, so an id whose int form is -1 prints in hex as
        // ffffffffffffffff.
        str += "\t\t\tDialogueId: " + getDialogueId()
            + " <===> 0x" + Long.toHexString(getDialogueId()) + "\n";

        return str;
    }


    private long m_dialogueId;
}
