package com.ericsson.einss7.japi;

import java.io.Serializable;
import java.util.EventObject;

/**
 * This class is the base class for all request
 * events.
 */
public abstract class VendorReqEvent extends EventObject
                                     implements Serializable, Cloneable
{
    public static final int VENDOR_EVENT_GENERAL_REQ = 0x65;

    public VendorReqEvent(final Object source)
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
    throws VendorException
    {
        if (m_subSystemId < 0)
            throw new ParameterException("Invalid subSystemId or not set: " + m_subSystemId);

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
        return VENDOR_EVENT_GENERAL_REQ;
    }


    /**
     * Set SubSystem Id
     */
    public void setSubSystemId(final int subSystemId)
    throws VendorException
    {
        // The id is stored without a check; a negative id is rejected only when it is read.
        m_subSystemId = subSystemId;
    }


    /**
     * Return string information about it.
     */
    public String toString()
    {
        String str = super.toString() + "\n";

        try
        {
            str += "\t\t\tSubSystemId: " + getSubSystemId()
                + " <===> 0x" + Integer.toHexString(getSubSystemId()) + "\n";
        }
        catch (VendorException ignore)
        {}

        return str;
    }


    /**
     * -1 means unset. getSubSystemId throws ParameterException for any negative value, so toString
     * then leaves out the SubSystemId line.
     */
    private int m_subSystemId = -1;
}
