/*
 * One optional parameter, identified by an id, that writes itself.
 */
package com.ericsson.einss7.japi.jtcapinternal.param;

import java.io.IOException;
import java.io.OutputStream;

public interface OptionalParameter
{
	void write(OutputStream out) throws IOException;

	int getId();
}
