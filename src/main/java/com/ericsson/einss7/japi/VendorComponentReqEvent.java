/*
 * Adds an invoke id to the dialogue request event and reports the component request event type.
 * The id starts at -1, so reading it before a valid id is set fails.
 */
package com.ericsson.einss7.japi;

public abstract class VendorComponentReqEvent extends VendorDialogueReqEvent
{
    public static final int VENDOR_EVENT_COMPONENT_REQ = 0x66;

    public VendorComponentReqEvent(final Object source)
    {
        super(source);
    }


    /**
     * Return Invoke Id
     */
    public int getInvokeId()
    throws VendorException
    {
        // Any negative value, including the initial -1, counts as unset and raises
        // ParameterException; 0 and above are returned.
        if (m_invokeId < 0)
            throw new ParameterException("Invalid invokeId or not set: " + m_invokeId);

        return m_invokeId;
    }


    /**
     * Set Invoke Id
     */
    public void setInvokeId(final int invokeId)
    throws VendorException
    {
        m_invokeId = invokeId;
    }


    /**
     * Return vendor event type.
     */
    public int getVendorEventType()
    {
        return VENDOR_EVENT_COMPONENT_REQ;
    }


    /**
     * -1 marks the id as not yet set for the check in getInvokeId.
     */
    private int m_invokeId = -1;
}
