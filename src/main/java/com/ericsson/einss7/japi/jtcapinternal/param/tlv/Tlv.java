package com.ericsson.einss7.japi.jtcapinternal.param.tlv;

import com.ericsson.einss7.japi.ParameterException;

/**
 * Tag, Length, Value coding.
 * <br><br>
 * <i>Tag:</i> A two bytes field, low byte first.
 * <br><br>
 * <i>Length:</i> A two bytes field, low byte first.
 * Its value represents the length of the value in bytes.
 * <br><br>
 * <i>Value:</i> Its meaning depends on the tag.
 */
public interface Tlv
{
	int getId();

	int getLength();

	long getValue();

	/**
	 * Tag and length fields come first, then the value bytes.
	 */
	byte[] toBytes();

	void validate() throws ParameterException;
}
