package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.jtcapinternal.param.OptionalParameterId;
import com.ericsson.einss7.japi.jtcapinternal.param.tlv.AbstractIntegralTag;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Node ID Optional parameter, used in tcbeginreq and tcbeginind messages.
 */
public final class NodeId extends AbstractIntegralTag implements BeginReqParam, BeginIndParam
{
	//Length is always 1, the value of Node ID will be coded on 1 byte.
	private static final int TAG_LENGTH = 1;

	/**
	 * The value is not range checked here; call validate() to enforce 0 to 23 or 255.
	 */
	public NodeId(final int nodeId)
	{
		super(OptionalParameterId.TBEGIN_OPT_PARAM_NODE_ID, TAG_LENGTH, nodeId);
	}

	/**
	 * Create a corresponding object from a TLV object in the input stream.
	 * @param in source stream.
	 * @param validateId true to check if the id of the tag is node ID, false -- do not check.
	 * @return corresponding object.
	 * @throws IOException if fail to read the TLV object.
	 * @throws ParameterException if fail to read the Node ID parameter.
	 */
	public static NodeId create(final InputStream in, final boolean validateId) throws IOException,
			ParameterException
	{
		// Pass false when the id has already been read from the stream, so only length and value
		// remain.
		if (validateId) {
			final int id = Asn1Tools.getInteger(in);
			if (id != OptionalParameterId.TBEGIN_OPT_PARAM_NODE_ID) {
				throw new ParameterException("Invalid id for NodeId parameter: " + id);
			}
		}

		// Any length other than 1 is rejected before the value byte is read.
		final int len = Asn1Tools.getInteger(in);
		if (len != TAG_LENGTH) {
			throw new ParameterException("Invalid length for NodeId parameter: " + len);
		}

		final int ch = in.read();
		final byte value = Tools.getLoByteOf2(ch);
		return new NodeId(value & 0xFF);
	}

	/**
	 * Verify if the value of Node ID parameter is in allowed range. Allowed value is 255 or 0 to 23.
	 * @throws ParameterException if the value of Node ID is not valid.
	 */
	public void validate() throws ParameterException
	{
		final int nodeId = (int) getValue();
		// 255 is accepted in addition to 0 to 23, so 24 to 254 and negative values fail.
		if ((nodeId != 0xFF) && (nodeId < 0 || nodeId > 23)) {
			throw new ParameterException("Invalid value " + nodeId + " for Node ID. Allowed values: 0-23, 255.");
		}
	}

	public String toString()
	{
		return getText("NODE_ID");
	}
}
