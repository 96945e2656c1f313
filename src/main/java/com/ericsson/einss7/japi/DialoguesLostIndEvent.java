package com.ericsson.einss7.japi;

/**
 * Dialogues Lost Indication Event ('DIALOGUES-LOST-IND')
 */
public abstract class DialoguesLostIndEvent extends VendorIndEvent
{
    public DialoguesLostIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Set Id value that needs to be masked.
     */
    public void setDialogueIdSubsetMask(final long mask)
    {
        m_idSubsetMask = mask;
    }


    /**
     * Set Id subset value.
     */
    public void setDialogueIdSubset(final long subset)
    {
        m_idSubset = subset;
    }


    /**
     * Method to check if a Dialogue Id has been lost.
     */
    public boolean isDialogueIdLost(final int dialogueId)
    {
        // The widening cast sign-extends, so -1 becomes 0xFFFFFFFFFFFFFFFF and all high bits take
        // part in the compare.
        return isDialogueIdLost((long) dialogueId);
    }

    /**
     * Method to check if a Dialogue Id has been lost.
     */
    public boolean isDialogueIdLost(final long dialogueId)
    {
        // An id is lost when its masked bits equal the subset. With mask 0xF000 and subset 0x3000,
        // id 0x3A21 is lost and 0x4A21 is not. With both left at 0, every id matches.
        return (dialogueId & getDialogueIdSubsetMaskLong()) == getDialogueIdSubsetLong();
    }


    /**
     * Return Id value that needs to be masked
     */
    protected int getDialogueIdSubsetMask()
    {
        // The int forms keep only the low 32 bits, and toString uses them, so higher bits never
        // appear there.
        return (int) getDialogueIdSubsetMaskLong();
    }

    /**
     * Return Id value that needs to be masked
     */
    protected long getDialogueIdSubsetMaskLong()
    {
        return m_idSubsetMask;
    }

    /**
     * Return Id subset value
     */
    protected int getDialogueIdSubset()
    {
        return (int) getDialogueIdSubsetLong();
    }

    /**
     * Return Id subset value
     */
    protected long getDialogueIdSubsetLong()
    {
        return m_idSubset;
    }


    /**
     * Set the instance id of the failed Back End
     */
    public void setFailedBackEndInstanceId(final int instanceId)
    {
        itsFailedBackEndInstanceId = instanceId;
    }


    /**
     * Return the instance id of the failed Back End
     */
    protected int getFailedBackEndInstanceId()
    {
        return itsFailedBackEndInstanceId;
    }


    /**
     * Returns string information.
     */
    public String toString()
    {
        String str = super.toString();

        str += "\t\t\tDialogueIdSubset: 0x" + Integer.toHexString(getDialogueIdSubset()) + "\n";
        str += "\t\t\tDialogueIdSubsetMask: 0x" + Integer.toHexString(getDialogueIdSubsetMask()) + "\n";

        return str;
    }


    private long m_idSubsetMask;
    private long m_idSubset;

    private int itsFailedBackEndInstanceId;
}
