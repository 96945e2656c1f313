package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorReqEvent;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * The <code>BindReqEvent</code> class represents a JainTcapEvent
 * which is used by JAIN TCAP users to request a bind towards the stack.
 */
public class BindReqEvent extends VendorReqEvent {

    /**
     * getPrimitiveType returns this value for every instance.
     */
    public static final int PRIMITIVE_TC_BIND_REQ = 102;

    /**
     * Creates an instance of <code>BindReqEvent</code>
     * which denotes where the event originated.
     *
     * @param source    The source of the event
     */
    public BindReqEvent(
                        Object source, int tcUserVersion, int tcFeatureBitmask
                        ) {
        // Going through the setters marks version and bitmask as present. The user id stays absent
        // until setUserId is called.
        super(source);
        setTcUserVersion(tcUserVersion);
        setTcFeatureBitmask(tcFeatureBitmask);
     }

    /**
     * Creates an instance of <code>BindReqEvent</code>  with TC User Version in it
     *
     * @param source The source of the event.
     */
    public BindReqEvent(
    Object source, int tcUserVersion)
    {
        // The bitmask is set explicitly to 0, so getTcFeatureBitmask returns 0 instead of
        // throwing.
        this(source, tcUserVersion, 0);
    }
    
    /**
     * Returns the primitive type of this event.
     * @return int
     */
    public int getPrimitiveType() {
        return PRIMITIVE_TC_BIND_REQ;
    }
    
    /**
     * Returns the TC-User interface version.
     *
     * @return The TC-User interface version.
     */
    public int getTcUserVersion() throws MandatoryParameterNotSetException {
        if (m_tcUserVersionPresent) {
            return m_tcUserVersion;
        }
        else {
            throw new MandatoryParameterNotSetException();
        }
    }

    /**
     * Sets the TC-User interface version.
     *
     * @param tcUserVersion TC-User interface version.
     */
    public void setTcUserVersion(int tcUserVersion) {
        m_tcUserVersion = tcUserVersion;
        m_tcUserVersionPresent = true;
       
    }
    
    
    
    
    public int getUserId()
    throws ParameterNotSetException
    {
    	if(m_userIdPresent)
        {
    		return m_userId;
        }
    	else
        {
    		// A missing user id raises the non-mandatory ParameterNotSetException. Missing version
    		// or bitmask raise MandatoryParameterNotSetException.
    		throw new ParameterNotSetException();
        }
    }

    /**
     * Sets the User Id.
     *
     * @param userId User Id.
     */
    public void setUserId(int userId)
    {
    	m_userId = userId;
    	m_userIdPresent = true;
    }
    

    /**
	 * Returns the TC-User Feature Bit-mask.
	 *
	 * @return TC-User Feature Bit-mask.
	 */
	public int getTcFeatureBitmask() throws MandatoryParameterNotSetException {
        if (m_tcFeatureBitmaskPresent) {
        	return m_tcFeatureBitmask;
        }
        else {
            throw new MandatoryParameterNotSetException();
        }
    }

    /**
	 * Sets the TC-User feature bit-mask.
	 *
	 * @param feature TC-User feature bit-mask.
	 */
	public void setTcFeatureBitmask(int feature) {
		m_tcFeatureBitmask = feature;
		m_tcFeatureBitmaskPresent = true;

    }
    
    /**
	 * Clears all mandatory and optional parameters set in the event.
	 */
	public void clearAllParameters() {
        // Only the presence flags are reset. The stored values remain but cannot be read through
        // the getters until the matching setter runs again.
        m_userIdPresent = false;
		m_tcUserVersionPresent = false;
		m_tcFeatureBitmaskPresent = false;

	}    
    
    
    
    private boolean m_userIdPresent = false;
    private boolean m_tcUserVersionPresent = false;
	private boolean m_tcFeatureBitmaskPresent = false;

    private int   m_userId;
    private int   m_tcUserVersion;
	private int   m_tcFeatureBitmask;

}
