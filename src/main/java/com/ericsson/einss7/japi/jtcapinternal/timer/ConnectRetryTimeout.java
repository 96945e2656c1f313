package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

/**
 * A timer to wait until a given number of milliseconds elapse with the result of connect operation.
 * It uses the connect retry timeout value of the configuration.
 */
public class ConnectRetryTimeout extends AbstractConnectTimeout
{
	/**
	 * Uses the configured connect retry value; on expiry the back end is told which timer fired.
	 */
	public ConnectRetryTimeout(final Configuration config, final BackEnd backEnd) throws VendorException
	{
		super(config, backEnd);
		setTimeout(config.getConnectRetryTimeout());
	}

	public void handleTimeout() throws VendorException
	{
		m_backEnd.notifyConnectRetryTimeout(this);
	}

	public String toString()
	{
		return super.toString("retry");
	}
}
