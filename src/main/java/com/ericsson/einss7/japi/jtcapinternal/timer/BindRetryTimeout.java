package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Configuration;

/**
 * A timer to wait until a given number of milliseconds elapse. It is used to check the result of registration.
 * It uses the bind retry timeout value of the configuration.
 */
public class BindRetryTimeout extends AbstractTimeout
{
	/**
	 * Set on the first expiry and never cleared, so only that one expiry reaches the back end.
	 */
	private boolean m_isBackEndCalled = false;

	private Binding m_binding;

	/**
	 * The binding must be able to supply its back end, which receives the first expiry.
	 */
	public BindRetryTimeout(final Configuration config, final Binding binding) throws VendorException
	{
		super(config);
		setTimeout(config.getBindRetryTimeout());

		m_binding = binding;
	}

	public void handleTimeout() throws VendorException
	{
		// the first expiry goes to the back end, later ones to the binding
		if (!m_isBackEndCalled) {
			m_isBackEndCalled = true;
			m_binding.getBackEnd().notifyBindingTimeout(this);
		} else {
			m_binding.notifyBindRetryTimeout(this);
		}
	}

	public String toString()
	{
		return (super.toString() + ": bind retry timout: " + getTimeout() + ", timer started by BINDING: " + m_binding);
	}
}
