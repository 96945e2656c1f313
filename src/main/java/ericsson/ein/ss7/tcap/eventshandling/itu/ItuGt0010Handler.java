/*
 * Reads and writes global titles of indicator 2: a translation type byte followed by address
 * information. The constructor registers the instance under key 2 as both reader and writer with
 * the address handler. writeGT emits the translation type and then the address, the same order
 * buildGtFromData reads, and returns 2.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GTIndicator0010;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItuGt0010Handler implements GtHandler {

    public ItuGt0010Handler(AbstractAddressHandler addrHandler) {
        addrHandler.registerReader(2, this);
        addrHandler.registerWriter(2, this);
    }

    @Override
    public GlobalTitle buildGtFromData(InputStream is, int bytesOfGT) throws IOException {

        GTIndicator0010 gt = new GTIndicator0010();
        int trType = is.read();
        gt.setTranslationType((byte) (trType));

        // The translation type used one byte, so a bytesOfGT of 6 leaves 5 address bytes.
        gt.setAddressInformation(Asn1Tools.getNBytes(is, bytesOfGT - 1));
        return gt;
    }

    @Override
    public byte writeGT(GlobalTitle gt, OutputStream os) throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException {
        GTIndicator0010 ituGT = (GTIndicator0010) gt;
        os.write(ituGT.getTranslationType());

        os.write(ituGT.getAddressInformation());
        return 2;
    }
}
