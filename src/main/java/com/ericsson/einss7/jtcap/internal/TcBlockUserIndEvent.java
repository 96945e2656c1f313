/*
 * Block user indication event whose getPrimitiveType always returns the block user indication
 * constant defined here.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.BlockUserIndEvent;

public class TcBlockUserIndEvent extends BlockUserIndEvent {

	public static final int PRIMITIVE_TC_BLOCK_USER_IND = 0x00C9;

	public TcBlockUserIndEvent(Object source) {
		super(source);
	}

	public int getPrimitiveType() {
		return PRIMITIVE_TC_BLOCK_USER_IND;
	}

}
