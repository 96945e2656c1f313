package com.ericsson.einss7.japi.jtcapinternal.param;

/**
 * Repository of id of optional parameters.
 */
public final class OptionalParameterId
{
	// tag : ${EINSS7_TBEGIN_REQ_OPT_NETWORKID_TAG}
	public static final int TBEGIN_OPT_PARAM_NETWORK_ID = 0x01;

	// tag : ${EINSS7_TBEGIN_REQ_OPT_NODEID_TAG}
	public static final int TBEGIN_OPT_PARAM_NODE_ID = 0x02;
}
