package com.ericsson.einss7.japi.jtcapinternal.param.tlv;

import ericsson.ein.ss7.commonparts.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tag whose value represents an integral quantity.
 * @see Tlv
 */
public abstract class AbstractIntegralTag extends AbstractTag
{
	private final long m_tagValue;

	/**
	 * The given length is stored as it is, but toBytes() always writes exactly one value byte.
	 */
	protected AbstractIntegralTag(final int id, final int len, final long value)
	{
		super(id);
		setLength(len);
		m_tagValue = value;
	}

	public final long getValue()
	{
		return m_tagValue;
	}

	public final byte[] toBytes()
	{
		// Five bytes: two for the id, two for the length, then one for the value.
		final ByteArrayOutputStream out = new ByteArrayOutputStream(5);
		final int id = getId();
		// Tag Type identifier (low byte)
		out.write(Tools.getLoByteOf2(id));
		// Tag Type identifier  (high byte)
		out.write(Tools.getHiByteOf2(id));
		final int len = getLength();
		// Tag length (low byte)
		out.write(Tools.getLoByteOf2(len));
		// Tag length (high byte)
		out.write(Tools.getHiByteOf2(len));
		// Only the lowest eight bits go out, e.g. 0x1FF is written as 0xFF.
		out.write((int) getValue());
		return out.toByteArray();
	}

	public final void write(final OutputStream out) throws IOException
	{
		final byte[] bytes = toBytes();
		out.write(bytes, 0, bytes.length);
	}

	protected String getText(final String text)
	{
		return text + "[id=" + getId() + "; length=" + getLength() + "; value=" + getValue() + "]";
	}
}
