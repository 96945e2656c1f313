/*
 * Keeps optional parameters in a synchronized hash map keyed by parameter id, so each id appears
 * at most once. Callers fill it with add, and write then outputs a two-byte count followed by each
 * parameter's own encoding. Every method that changes the map also locks the instance, as write
 * does, so no add, remove or clear can run during a write. The mask is a separate int stored
 * alongside the map.
 */
package com.ericsson.einss7.japi.jtcapinternal.param.dialogue;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.jtcapinternal.param.OptionalData;
import com.ericsson.einss7.japi.jtcapinternal.param.OptionalParameter;

import ericsson.ein.ss7.commonparts.util.Tools;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

abstract class AbstractOptData implements OptionalData
{
	/** Key: Integer(optional parameter id). Value: OptionalParameter. */
	private Map m_params;

	/**
	 * Volatile so a mask set on one thread is seen by getMask on another thread without locking.
	 */
	private volatile int m_mask = 0;

	public AbstractOptData()
	{
		m_params = Collections.synchronizedMap(new HashMap());
	}

	public AbstractOptData(final int initialSize)
	{
		m_params = Collections.synchronizedMap(new HashMap(initialSize));
	}

	public final synchronized void clear()
	{
		m_params.clear();
	}

	public final synchronized void add(final OptionalParameter param) throws ParameterException
	{
		final Integer key = new Integer(param.getId());
		// A second parameter with the same id is rejected rather than replacing the first, so
		// remove the old one before adding a replacement.
		if (m_params.get(key) != null) {
			throw new ParameterException("Optional parameter with ID " + key.intValue() + " is already added.");
		}

		m_params.put(key, param);
	}

	public final synchronized OptionalParameter remove(final int id)
	{
		final Integer key = new Integer(id);
		return (OptionalParameter) m_params.remove(key);
	}

	public final synchronized int size()
	{
		return m_params.size();
	}

	public final void setMask(final int mask)
	{
		m_mask = mask;
	}

	public final int getMask()
	{
		return m_mask;
	}

	public synchronized void write(final OutputStream out) throws IOException
	{
		// Calling size() here re-enters the lock this method already holds, so the count matches
		// the parameters iterated below.
		final int size = size();
		out.write(Tools.getLoByteOf2(size)); //Number of optional parameters (low byte)
		out.write(Tools.getHiByteOf2(size)); //Number of optional parameters (high byte)
		// Parameters are written in hash map iteration order, which need not be the order they
		// were added.
		for (Iterator i = m_params.values().iterator(); i.hasNext();) {
			final OptionalParameter param = (OptionalParameter) i.next();
			param.write(out);
		}
	}

	public final OptionalParameter[] toArray()
	{
		final List list = asList();
		// Empty data gives null rather than a zero-length array, so callers must check for null.
		if (list == null) {
			return null;
		}

		final OptionalParameter[] param = new OptionalParameter[list.size()];
		int count = 0;
		for (final Iterator i = list.iterator(); i.hasNext();) {
			param[count] = (OptionalParameter) i.next();
			count++;
		}

		return param;
	}

	public OptionalParameter get(final int id)
	{
		final Integer key = new Integer(id);
		return (OptionalParameter) m_params.get(key);
	}

	protected synchronized List asList()
	{
		if (m_params.size() == 0) {
			return null;
		}

		return new ArrayList(m_params.values());
	}
}
