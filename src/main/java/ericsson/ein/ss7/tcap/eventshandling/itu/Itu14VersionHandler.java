/*
 * From version 14, reject indications keep the rejected op code as raw bytes.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import jain.protocol.ss7.tcap.component.RejectIndEvent;

import java.io.IOException;
import java.io.InputStream;

public class Itu14VersionHandler extends Itu13VersionHandler {
    @Override
    public void buildRejectIndOpCode(InputStream data, RejectIndEvent rejectInd) throws IOException {
	// Takes every available byte, so the op code must end the stream.
	byte[] b = new byte[data.available()];
	data.read(b, 0, b.length);
	rejectInd.setRejectedOpCode(b);
    }
}
