/*
 * From version 3, state indication point codes are read through buildItuTtcStateIndSpcLength3.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import java.io.IOException;
import java.io.InputStream;

public class Itu3VersionHandler extends Itu2VersionHandler {
    @Override
    public byte[] buildItuTtcStateIndSpc(InputStream data) throws IOException {
	return buildItuTtcStateIndSpcLength3(data);
    }
}
