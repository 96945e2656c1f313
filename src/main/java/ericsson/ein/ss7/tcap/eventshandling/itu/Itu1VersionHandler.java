/*
 * Version 1 adds three things that every later ITU version inherits: decoding of the continue
 * indication address, writing of the interface version byte and writing of the bind request
 * feature bitmask.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.jtcap.internal.BindReqEvent;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Itu1VersionHandler extends Itu0VersionHandler {
    @Override
    public void buildContinueIndAddress(InputStream data, ContinueIndEvent cIndEvent) throws IOException {
	buildContinueIndWithAddress(data, cIndEvent);
    }

    /**
     * Final, so every later version writes the value getVersion("Itu") gives.
     */
    @Override
    public final void writeInterfaceVersion(OutputStream export) throws IOException {
	export.write(getVersion("Itu"));
    }

    @Override
    public void writeBindReqFeatureBitmask(OutputStream export, BindReqEvent bind)
	    throws IOException, MandatoryParameterNotSetException {
	writeBindReqWithFeatureBitmask(export, bind);
    }
}
