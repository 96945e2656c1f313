/*
 * Adds one change to the ANSI chain: the interface version is written as getVersion("Ansi").
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import java.io.IOException;
import java.io.OutputStream;

public class Ansi1VersionHandler extends Ansi0VersionHandler {

    /**
     * Declared final, so no later ANSI version handler can change the version bytes sent in a bind
     * request.
     */
    @Override
    public final void writeInterfaceVersion(OutputStream os) throws IOException{
        os.write(getVersion("Ansi"));
    } 
}
