/*
 * From version 11, end requests are written with the originating address, and Itu12 through Itu15
 * inherit this.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.io.IOException;
import java.io.OutputStream;

public class Itu11VersionHandler extends Itu10VersionHandler {
    @Override
    public void writeEndReqOrigAddr(OutputStream oStream, EndReqEvent o) throws IOException {
	/*
	 * Write the end request including the originating address
	 */
	writeEndReqWithOrigAddr(oStream, o);
    }
}
