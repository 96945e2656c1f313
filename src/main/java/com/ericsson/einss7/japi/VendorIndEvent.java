package com.ericsson.einss7.japi;

import java.io.Serializable;
import java.util.EventObject;

/**
 * This class is the base class for all indication
 * events.
 */
public abstract class VendorIndEvent extends EventObject
                                     implements Serializable, Cloneable
{
    public static final int VENDOR_EVENT_GENERAL_IND = 0xC9;

    public VendorIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Update the source object
     */
    public void setSource(final Object object)
    {
        // EventObject declares source transient, so a deserialized event needs it set again.
        // Unlike the constructor, this does not reject null.
        source = object;
    }


    /**
     * Return SubSystem Id
     */
    public int getSubSystemId()
    {
        return m_subSystemId;
    }


    /**
     * Return the Primitive type.
     */
    public abstract int getPrimitiveType();


    /**
     * Return vendor event type.
     */
    public int getVendorEventType()
    {
        return VENDOR_EVENT_GENERAL_IND;
    }


    /**
     * Set SubSystem Id
     */
    public void setSubSystemId(final int subSystemId)
    {
        m_subSystemId = subSystemId;
    }


    /**
     * Return string information about it.
     */
    public String toString()
    {
        String str = super.toString() + "\n";

        str += "\t\t\tSubSystemId: " + getSubSystemId()
            + " <===> 0x" + Integer.toHexString(getSubSystemId()) + "\n";

        return str;
    }


    /**
     * Defaults to 0 and is never checked, unlike the -1 sentinel on the request side.
     */
    private int m_subSystemId;
}
