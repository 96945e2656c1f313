/*
 * Request event holding the encoded global title to remove from the global title to user mapping.
 * ConcreteFramework fills it in and serializes it, and its primitive type is fixed.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorReqEvent;

public class RemoveGtReqEvent extends VendorReqEvent {

	public static final int PRIMITIVE_TC_REMOVE_GT_REQ = 0x00DE;

	private byte[] m_globalTitle;

	public RemoveGtReqEvent(Object source) {
		super(source);
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_REMOVE_GT_REQ;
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
