package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorIndEvent;

import jain.protocol.ss7.tcap.GlobalTitle;

/**
 * Result of a set GT request, carrying the GT concerned and one of the SET_GT_ codes.
 */
public class TcSetGtIndEvent  extends VendorIndEvent {
	
	/**
	 * The codes match those of TcRemoveGtIndEvent, 0 to 4, with 0 for success.
	 */
	public static final int SET_GT_RES_SUCCESS = 0;
	public static final int SET_GT_USER_NOT_FOUND = 1;
	public static final int SET_GT_SSN_NOT_FOUND = 2;
	public static final int SET_GT_LENGHT_ERROR = 3;
	public static final int SET_GT_RESOURCE_LIMITATION = 4;
	
	public TcSetGtIndEvent(Object source) {
        super(source);
    }
	
    /**
     * Sets the GT that has been added in the set GT request.
     *
     * @param globalTitle
     *            The GT which was added.
     */
    public void setGlobalTitle(GlobalTitle globalTitle) {
        m_globalTitle = globalTitle;
    }
    
    /**
     * Returns the GT that has been added in the set GT request.
     *
     * @return The GT which was added.
     */
    public GlobalTitle getGlobalTitle() {
        return m_globalTitle;
    }
    
    /**
     * Returns the result of the set GT request.
     *
     * @return The result of the set GT request.
     */
    public int getRequestResult() {
        return m_result;
    }    


    /**
     * Sets the result of the set GT request.
     *
     * @param result
     *            The result of the request.
     */
    public void setRequestResult(int result) {
        m_result = result;
    }
    
    @Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_SET_GT_IND;
	}
	
    public static final int PRIMITIVE_TC_SET_GT_IND = 221;

    /**
     * Defaults to 0, so an unset result reads as SET_GT_RES_SUCCESS. The GT stays null until set.
     */
    private int m_result;
    private GlobalTitle m_globalTitle;

}
