package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

/**
 * Management of begin request optional parameters.
 */
public final class BeginReqOptData extends AbstractOptData
{
	public BeginReqOptData()
	{
	}

	/**
	 * The size only sets the initial map capacity; it does not limit how many parameters are held.
	 */
	public BeginReqOptData(final int size)
	{
		super(size);
	}
}
