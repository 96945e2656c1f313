package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.jtcapinternal.param.OptionalParameterId;
import com.ericsson.einss7.japi.jtcapinternal.param.tlv.AbstractIntegralTag;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Network ID Optional parameter, used in tcbeginreq and tcbeginind messages.
 */
public final class NetworkId extends AbstractIntegralTag implements BeginReqParam, BeginIndParam
{
	//Length is always 1, the value of Network ID will be coded on 1 byte.
	private static final int TAG_LENGTH = 1;

	/**
	 * The value is not range checked here; call validate() to enforce 1 to 24.
	 */
	public NetworkId(final int networkId)
	{
		super(OptionalParameterId.TBEGIN_OPT_PARAM_NETWORK_ID, TAG_LENGTH, networkId);
	}

	/**
	 * Create a corresponding object from a TLV object in the input stream.
	 * @param in source stream.
	 * @param validateId true to check if the id of the tag is network ID, false -- do not check.
	 * @return corresponding object.
	 * @throws IOException if fail to read the TLV object.
	 * @throws ParameterException if fail to read the network ID parameter.
	 */
	public static NetworkId create(final InputStream in, final boolean validateId) throws IOException,
			ParameterException
	{
		// Pass false when the id has already been read from the stream, so only length and value
		// remain.
		if (validateId) {
			final int id = Asn1Tools.getInteger(in);
			if (id != OptionalParameterId.TBEGIN_OPT_PARAM_NETWORK_ID) {
				throw new ParameterException("Invalid id for NetworkId parameter: " + id);
			}
		}

		final int len = Asn1Tools.getInteger(in);
		if (len != TAG_LENGTH) {
			throw new ParameterException("Invalid length for NetworkId parameter: " + len);
		}

		final int ch = in.read();
		final byte value = Tools.getLoByteOf2(ch);
		return new NetworkId(value & 0xFF);
	}

	/**
	 * Verify if the value of Network ID parameter is in allowed range 1 to 24.
	 * @throws ParameterException if the value of Network ID is not valid.
	 */
	public void validate() throws ParameterException
	{
		// The range is inclusive, so 1 and 24 pass while 0 and 25 fail.
		final int networkId = (int) getValue();
		if (networkId < 1 || networkId > 24) {
			throw new ParameterException("Invalid value " + networkId + " for Network ID. Allowed values: 1-24.");
		}
	}

	public String toString()
	{
		return getText("NETWORK_ID");
	}
}
