/*
 * Switches address handling and bind-indication parsing to the base class's standards-aware
 * variants, and reads state-indication signalling point codes as three bytes. Every later ANSI
 * version handler inherits these overrides.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import java.io.IOException;
import java.io.InputStream;

public class Ansi2VersionHandler extends Ansi1VersionHandler {

    @Override
    public void initAddressHandling(TcBindIndEvent event) {
        initAddressHandlingWithStandards(event);
    }

    @Override
    public void buildBindIndStandards(InputStream is, TcBindIndEvent event) throws IOException {
        buildBindIndWithStandards(is, event);
    }

    /**
     * ANSI point codes span three octets, so the length-3 reader is used here.
     */
    @Override
    public byte[] buildItuTtcStateIndSpc(InputStream is) throws IOException {
        return buildItuTtcStateIndSpcLength3(is);
    }

}
