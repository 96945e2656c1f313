package com.ericsson.einss7.japi.jtcapinternal.param.tlv;

import com.ericsson.einss7.japi.ParameterException;

/**
 * Implementation of id and length properties shared by implementations of TLV.
 * @see Tlv
 */
public abstract class AbstractTag implements Tlv
{
	private final int m_tagID;

	private int m_tagLength;

	protected AbstractTag(final int id)
	{
		m_tagID = id;
	}

	public final int getId()
	{
		return m_tagID;
	}

	public final int getLength()
	{
		return m_tagLength;
	}

	/**
	 * Optional parameters with restrictions on their value should override this method.
	 * @throws ParameterException if the value is not valid.
	 */
	public void validate() throws ParameterException
	{
		// Tags without their own check fail here instead of passing without validation.
		throw new UnsupportedOperationException(
				"This operation is unavailable! Add implementation to the valid optional parameter!");
	}

	/**
	 * Package-private, so only tag classes in this package can change the length.
	 */
	final void setLength(final int len)
	{
		m_tagLength = len;
	}
}
