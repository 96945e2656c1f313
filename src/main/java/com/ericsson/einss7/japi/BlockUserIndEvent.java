package com.ericsson.einss7.japi;

/**
 * Block User Indication event ('BLOCK-USER-IND')
 */
public abstract class BlockUserIndEvent extends VendorIndEvent
{
    /**
     * Values for the request result; setRequestResult does not check its argument against them.
     */
    public static final int BLOCK_RES_SUCCESS  = 0;
    public static final int BLOCK_USER_NOT_FOUND = 1;
    public static final int BLOCK_SSN_NOT_FOUND  = 2;


    public BlockUserIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Set result for Block request
     */
    public void setRequestResult(final int result)
    {
        m_result = result;
    }


    /**
     * Return result of Block requests
     */
    public int getRequestResult()
    {
        return m_result;
    }


    /**
     * Defaults to 0, which reads as BLOCK_RES_SUCCESS until a result is set.
     */
    private int m_result;
}
