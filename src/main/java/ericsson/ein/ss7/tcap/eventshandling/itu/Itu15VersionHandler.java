/*
 * From version 15, optional parameters are both decoded and encoded, through
 * buildOptionalParametersInternally and writeOptionalParametersInternally inherited from the
 * version handler hierarchy.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.japi.jtcapinternal.param.OptionalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Itu15VersionHandler extends Itu14VersionHandler {
    @Override
    public OptionalData buildOptionalParameters(InputStream data) throws IOException {
	return buildOptionalParametersInternally(data);
    }

    @Override
    public void writeOptionalParameters(OutputStream export, OptionalData optionalData) throws IOException {
	/* Write the used optional parameters */
	writeOptionalParametersInternally(export, optionalData);
    }
}
