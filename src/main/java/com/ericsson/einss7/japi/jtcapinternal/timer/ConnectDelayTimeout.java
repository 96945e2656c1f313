package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.BackEnd;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

import java.util.Random;

/**
 * A timer to wait until a given number of milliseconds elapse with the result of connect operation.
 * Its timeout is the configured minimum connect delay plus a random part below the configured
 * random connect delay.
 */
public class ConnectDelayTimeout extends AbstractConnectTimeout
{
	public ConnectDelayTimeout(final Configuration config, final BackEnd backEnd) throws VendorException
	{
		super(config, backEnd);
		setTimeout(connectDelay(config));
	}

	public void handleTimeout() throws VendorException
	{
		m_backEnd.notifyConnectDelayTimeout(this);
	}

	public String toString()
	{
		return super.toString("delay");
	}

	/**
	 * With a minimum of 1000 and a random part of 500, the result falls between 1000 and 1499; a
	 * random part of 0 or less gives exactly the minimum.
	 */
	private int connectDelay(final Configuration config) throws VendorException
	{
		int rand = 0;
		if (config.getConnectDelayRandTimeout() > 0) {
			final Random generator = new Random();
			rand = generator.nextInt(config.getConnectDelayRandTimeout());
		}
		return config.getConnectDelayMinTimeout() + rand;
	}
}
