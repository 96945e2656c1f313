package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

import com.ericsson.einss7.japi.jtcapinternal.param.OptionalParameter;

/**
 * Optional parameter of tcbeginreq message.
 */
public interface BeginReqParam extends OptionalParameter
{
	// EINSS7_TBEGIN_REQ_OPT_MASK_NETWORKID : Network ID optional parameter
	public static final int EINSS7_TBEGIN_REQ_OPT_MASK_NETWORKID = 0x01;

	// EINSS7_TBEGIN_REQ_OPT_MASK_NODEID : Node ID optional parameter
	public static final int EINSS7_TBEGIN_REQ_OPT_MASK_NODEID = 0x02;
}
