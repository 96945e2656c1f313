package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

/**
 * Management of tcbeginind optional parameters.
 */
public class BeginIndOptData extends AbstractOptData
{
	public BeginIndOptData()
	{
	}

	/**
	 * The size only sets the initial map capacity; it does not limit how many parameters are held.
	 */
	public BeginIndOptData(final int size)
	{
		super(size);
	}
}
