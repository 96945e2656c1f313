/*
 * Holds optional parameters keyed by id, which can be looked up, removed, listed or written to a
 * stream together.
 */
package com.ericsson.einss7.japi.jtcapinternal.param;

import com.ericsson.einss7.japi.ParameterException;

import java.io.IOException;
import java.io.OutputStream;

public interface OptionalData
{
	void write(OutputStream out) throws IOException;

	int size();

	OptionalParameter[] toArray();

	OptionalParameter get(int id);

	void add(OptionalParameter param) throws ParameterException;

	OptionalParameter remove(int id);
}
