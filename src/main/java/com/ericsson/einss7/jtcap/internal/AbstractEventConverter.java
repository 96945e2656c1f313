package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.jtcapinternal.Framework;

import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

/**
 * Holds the events handling manager and framework that concrete converters share; both are stored
 * exactly as given.
 */
abstract class AbstractEventConverter {
	protected Framework m_framework;
	protected EventsHandlingManager m_eventsHandlingManager;
	
	/**
	 * Creates the default event converter.
	 * @param eventsHandlingManager an event handling manager.
	 * @param framework a JTCAP framework.
	 */
	public AbstractEventConverter(final EventsHandlingManager eventsHandlingManager,
			final Framework framework) {
		m_eventsHandlingManager = eventsHandlingManager;
		m_framework = framework;
	}
}
