package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;
import com.ericsson.einss7.japi.jtcapinternal.Framework;

/**
 * A timer that notifies the framework when the abort timeout expires.
 * It uses the abort timeout value of the configuration.
 */
public class AbortTimeout extends AbstractTimeout
{
	private final Framework m_framework;

	/**
	 * The timeout is taken from the configuration once, at construction; on expiry the framework
	 * is told which timer fired.
	 */
	public AbortTimeout(final Configuration config, final Framework framework) throws VendorException
	{
		super(config);
		setTimeout(config.getAbortTimeout());

		m_framework = framework;
	}

	public void handleTimeout() throws VendorException
	{
		m_framework.notifyAbortTimeout(this);
	}

	public String toString()
	{
		return (super.toString() + ": abort timout: " + getTimeout() + ", timer started by: " + m_framework);
	}
}
