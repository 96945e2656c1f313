package com.ericsson.einss7.japi;

/**
 * Unblock User Indication event ('UNBLOCK-USER-IND')
 */
public abstract class UnblockUserIndEvent extends VendorIndEvent
{
    /**
     * Values for the request result; setRequestResult does not check its argument against them.
     */
    public static final int UNBLOCK_RES_SUCCESS  = 0;
    public static final int UNBLOCK_USER_NOT_FOUND = 1;
    public static final int UNBLOCK_SSN_NOT_FOUND  = 2;


    public UnblockUserIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Set result for Unblock request
     */
    public void setRequestResult(final int result)
    {
        m_result = result;
    }


    /**
     * Get result of Unblock request
     */
    public int getRequestResult()
    {
        return m_result;
    }


    /**
     * Defaults to 0, which reads as UNBLOCK_RES_SUCCESS until a result is set.
     */
    private int m_result;
}
