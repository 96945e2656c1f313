/*
 * Reads and writes global titles of indicator 1, which hold a nature of address byte followed by
 * address information. The constructor registers the instance under key 1 as both reader and
 * writer with the address handler. Reading takes the first of the bytesOfGT bytes as the nature of
 * address and the rest as the address; writing emits the same two parts in that order and returns
 * 1.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GTIndicator0001;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItuGt0001Handler implements GtHandler {

    public ItuGt0001Handler(AbstractAddressHandler addrHandler) {
        addrHandler.registerReader(1, this);
        addrHandler.registerWriter(1, this);
    }

    @Override
    public GlobalTitle buildGtFromData(InputStream is, int bytesOfGT) throws IOException {

        GTIndicator0001 gt = new GTIndicator0001();
        // (1 << 7) - 1 = 0x7F keeps bits 0 to 6. For example, byte 0x84 yields a nature of address
        // of 4.
        int bits4not7 = (1 << 7) - 1;
        int natureOfAddr = (is.read() & bits4not7);

        gt.setNatureOfAddrInd(natureOfAddr);
        // One of the bytesOfGT bytes was the nature of address, so a 5-byte title yields 4 address
        // bytes.
        gt.setAddressInformation(Asn1Tools.getNBytes(is, (bytesOfGT - 1)));
        return gt;
    }

    @Override
    public byte writeGT(GlobalTitle gt, OutputStream os) throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException {

        GTIndicator0001 ituGT = (GTIndicator0001) gt;
        os.write(ituGT.getNatureOfAddrInd());

        os.write(ituGT.getAddressInformation());
        return 1;
    }
}
