/*
 * Request event holding the encoded global title to add to the global title to user mapping.
 * ConcreteFramework fills it in and serializes it, and its primitive type is fixed.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorReqEvent;

public class SetGtReqEvent extends VendorReqEvent {

	public static final int PRIMITIVE_TC_SET_GT_REQ = 0x00DC;

	private byte[] m_globalTitle;

	public SetGtReqEvent(Object source) {
		super(source);
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_SET_GT_REQ;
	}

	/**
	 * The array is stored by reference, so later changes to it by the caller show up here.
	 */
	public void setGlobalTitle(byte[] globalTitle) {
		m_globalTitle = globalTitle;

	}

	public byte[] getGlobalTitle() {
		return m_globalTitle;
	}

}
