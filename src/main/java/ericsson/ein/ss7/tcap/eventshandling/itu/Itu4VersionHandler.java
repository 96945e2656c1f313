/*
 * From version 4, the bind indication is decoded with its standards information, and address
 * handling is set up from that same event. Both behaviours pass to later versions.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds out how the interface version affects the backward compatibility.
 */
public class Itu4VersionHandler extends Itu3VersionHandler {
    @Override
    public void initAddressHandling(TcBindIndEvent event) {
	initAddressHandlingWithStandards(event);
    }

    @Override
    public void buildBindIndStandards(InputStream data, TcBindIndEvent bindInd) throws IOException {
	buildBindIndWithStandards(data, bindInd);
    }
}
