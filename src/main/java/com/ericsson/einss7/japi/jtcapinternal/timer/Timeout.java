package com.ericsson.einss7.japi.jtcapinternal.timer;

import com.ericsson.einss7.japi.VendorException;

/**
 * Values are in milliseconds; the handle is stored for whoever schedules the timer.
 */
public interface Timeout
{
	/**
	 * This method shall be called when a timeout expires.
	 *
	 * @throws VendorException
	 */
	void handleTimeout() throws VendorException;

	/**
	 * Set value of this timeout.
	 *
	 * @param timeout value of this timeout
	 * @throws VendorException
	 */
	void setTimeout(long timeout) throws VendorException;

	/**
	 * Gets value of this timeout.
	 *
	 * @return value of this timeout
	 */
	long getTimeout();

	/**
	 * Sets the timer handle.
	 *
	 * @param handle the timer handle.
	 */
	void setTimerHandle(Object handle);

	/**
	 * Gets the timer handle.
	 *
	 * @return the timer handle.
	 */
	Object getTimerHandle();
}
