package com.ericsson.einss7.japi;

/**
 * Bind Indication Event ('BIND-IND')
 */
public abstract class BindIndEvent extends VendorIndEvent
{
    public BindIndEvent(final Object source)
    {
        super(source);
    }


    /**
     * Return service level
     */
    public int getServiceLevel()
    throws VendorException
    {
        return m_serviceLevel;
    }


    /**
     * Set service level
     */
    public void setServiceLevel(final int serviceLevel)
    throws VendorException
    {
        m_serviceLevel = serviceLevel;
    }


    /**
     * Return number of connected Back Ends
     */
    public int getNumOfBackEndsInService()
    throws VendorException
    {
        return m_numOfBeInService;
    }


    /**
     * Set number of connected Back Ends
     */
    public void setNumOfBackEndsInService(final int num)
    throws VendorException
    {
        m_numOfBeInService = num;
    }


    /**
     * Return the result of Bind
     */
    public abstract boolean isBindSuccess()
    throws VendorException;


    /**
     * Return string information about it.
     */
    public String toString()
    {
        String str = super.toString();

        // Each value gets its own try block, so one failing getter drops only its own line and
        // toString never throws.
        try
        {
            str += "\t\t\tIsBindSuccess: " + isBindSuccess() + "\n";
        }
        catch (VendorException ignore)
        {}

        try
        {
            str += "\t\t\tServiceLevel: " + getServiceLevel() + "\n";
        }
        catch (VendorException ignore)
        {}

        return str;
    }


    /**
     * Both default to 0 until set; the getters here never throw, and the throws clause leaves room
     * for subclasses.
     */
    private int m_serviceLevel;
    private int m_numOfBeInService;
}
