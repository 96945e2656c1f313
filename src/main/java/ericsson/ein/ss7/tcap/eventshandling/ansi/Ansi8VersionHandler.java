/*
 * Turns on optional-parameter support for this version and later ones. Reading and writing
 * OptionalData are routed to the base class's internal implementations instead of the inherited
 * overrides.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.jtcapinternal.param.OptionalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Ansi8VersionHandler extends Ansi7VersionHandler {
    
    @Override
    public OptionalData buildOptionalParameters(InputStream is) throws IOException {
        return buildOptionalParametersInternally(is);
    }
    
    @Override
    public void writeOptionalParameters(OutputStream os, OptionalData data) throws IOException {
        writeOptionalParametersInternally(os, data);
    }
}
