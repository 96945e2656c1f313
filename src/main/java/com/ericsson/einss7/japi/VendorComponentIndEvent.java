/*
 * Adds an invoke id to the dialogue indication event and reports the component indication event
 * type instead of the dialogue one. The id is a plain int with no validity check.
 */
package com.ericsson.einss7.japi;

public abstract class VendorComponentIndEvent extends VendorDialogueIndEvent
{
    public static final int VENDOR_EVENT_COMPONENT_IND = 0xCA;

    public VendorComponentIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Return Invoke Id
     */
    public int getInvokeId()
    {
        // Returns 0 if setInvokeId was never called, since the field has no initializer.
        return m_invokeId;
    }


    /**
     * Set Invoke Id
     */
    public void setInvokeId(final int invokeId)
    {
        m_invokeId = invokeId;
    }


    /**
     * Return vendor event type.
     */
    public int getVendorEventType()
    {
        return VENDOR_EVENT_COMPONENT_IND;
    }


    private int m_invokeId;
}
