/*
 * Block user request event that ConcreteFramework.doBlock fills in with a subsystem id and
 * serializes; its primitive type is fixed.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorReqEvent;

public class TcBlockUserReqEvent extends VendorReqEvent {

	/**
	 * Primitive id of the block user request.
	 */
	public static final int PRIMITIVE_TC_BLOCK_USER_REQ = 0x00C8;

	public TcBlockUserReqEvent(Object source) {
		super(source);
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_BLOCK_USER_REQ;
	}

}
