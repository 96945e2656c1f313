/*
 * Indication event of type PRIMITIVE_TC_RELAY_IND that reports the outcome of a dialogue relay as
 * one of the RELAY_RESULT codes.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorDialogueIndEvent;

public class TcDialogRelayIndEvent extends VendorDialogueIndEvent {
	public static final int RELAY_RESULT_SUCCESS = 0;
	public static final int RELAY_RESULT_SSN_NOT_BOUND = 1;
	public static final int RELAY_RESULT_NO_DIALOG = 2;
	public static final int RELAY_RESULT_NOT_OWNER = 3;
	public static final int RELAY_RESULT_INVALID_ADDRESS = 4;
	public static final int RELAY_RESULT_OTHER_ERROR = 5;
	
	
	public TcDialogRelayIndEvent(Object source) {
		super(source);
	}
	

	@Override
	public int getPrimitiveType() {
		return PRIMITIVE_TC_RELAY_IND;
	}
	
	public int getRequestResult() {
		return m_result;
	}

	public void setRequestResult(int result) {
		this.m_result = result;
	}

	/**
	 * Starts at 0, which equals RELAY_RESULT_SUCCESS, so an event whose result was never set reads
	 * as success.
	 */
	private int m_result;
	/**
	 * The PRIMITIVE_TC_RELAY_IND.
	 */
	public static final int PRIMITIVE_TC_RELAY_IND = 1002;

}
