/*
 * Overrides how a reject indication's rejected operation code is read: it takes all remaining
 * bytes of the stream.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import jain.protocol.ss7.tcap.component.RejectIndEvent;

import java.io.IOException;
import java.io.InputStream;

public class Ansi7VersionHandler extends Ansi6VersionHandler {
    
    @Override
    public void buildRejectIndOpCode(InputStream is, RejectIndEvent event) throws IOException {
        // The buffer is sized by available(), so the op code must be the last field in the stream.
        byte[] barr = new byte[is.available()];
        is.read(barr, 0, barr.length);
        event.setRejectedOpCode(barr);
    }
}
