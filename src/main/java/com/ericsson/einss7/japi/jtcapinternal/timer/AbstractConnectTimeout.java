package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

/**
 * A timer to wait until a given number of milliseconds elapse with the result of connect operation.
 */
abstract class AbstractConnectTimeout extends AbstractTimeout
{
	protected final BackEnd m_backEnd;

	public AbstractConnectTimeout(final Configuration config, final BackEnd backEnd) throws VendorException
	{
		super(config);
		m_backEnd = backEnd;
	}

	/**
	 * Shared text for connect timers; the subclass passes the kind, such as delay or retry.
	 */
	protected final String toString(final String additionalTimer)
	{
		return super.toString() + ": connect " + additionalTimer + " timout: " + getTimeout() +
				", timer started by BE: " + m_backEnd;
	}
}
