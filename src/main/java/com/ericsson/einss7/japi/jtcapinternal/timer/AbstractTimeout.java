/*
 * Base class for timers that stores the timeout value and a handle object, which setTimerHandle
 * stores and getTimerHandle returns unchanged. Subclasses set the value in their constructors and
 * supply handleTimeout.
 */
package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

public abstract class AbstractTimeout implements Timeout
{
	private Object m_timerHandle;

	private long m_timeout;

	public AbstractTimeout(final Configuration config) throws VendorException
	{
	}

	public abstract void handleTimeout() throws VendorException;

	public void setTimeout(final long msec) throws VendorException
	{
		m_timeout = msec;
	}

	public long getTimeout()
	{
		return m_timeout;
	}

	public void setTimerHandle(final Object handle)
	{
		m_timerHandle = handle;
	}

	public Object getTimerHandle()
	{
		return m_timerHandle;
	}
}
