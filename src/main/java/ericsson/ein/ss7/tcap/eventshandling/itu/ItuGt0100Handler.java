/*
 * Reads and writes global titles of indicator 4: a translation type, a byte packing the numbering
 * plan and encoding scheme, a nature of address byte, then address information. The constructor
 * registers the instance under key 4 as both reader and writer with the address handler. writeGT
 * writes the fields in the same order and returns 4.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GTIndicator0100;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItuGt0100Handler implements GtHandler {

    public ItuGt0100Handler(AbstractAddressHandler addrHandler) {
        addrHandler.registerReader(4, this);
        addrHandler.registerWriter(4, this);
    }

    @Override
    public GlobalTitle buildGtFromData(InputStream is, int bytesOfGT) throws IOException {
        GTIndicator0100 gt = new GTIndicator0100();

        int trType = is.read();
        gt.setTranslationType((byte) (trType));

        int numPlAddrEncSch = is.read();
        //4 bits for each number
        int encodSchema = numPlAddrEncSch & 0x0f;
        // The high nibble holds the numbering plan and the low nibble the encoding scheme, so 0x11
        // gives plan 1 and scheme 1.
        numPlAddrEncSch >>= 4;
        int numberPlan = numPlAddrEncSch & 0x0f;
        gt.setEncodingScheme(encodSchema);
        gt.setNumberingPlan(numberPlan);

        int bits4not7 = (1 << 7) - 1;
        // Mask 0x7F keeps bits 0 to 6 of the nature of address byte.
        int natureOfAddr = (is.read() & bits4not7);

        gt.setNatureOfAddrInd(natureOfAddr);
        // Three header bytes precede the address, so a bytesOfGT of 8 leaves 5 address bytes.
        gt.setAddressInformation(Asn1Tools.getNBytes(is, (bytesOfGT - 3)));

        return gt;
    }

    @Override
    public byte writeGT(GlobalTitle gt, OutputStream os) throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException {
        GTIndicator0100 ituGT = (GTIndicator0100) gt;

        os.write(ituGT.getTranslationType());

        int schemeByte = 0x00;
        // Packing mirrors the reader, so plan 1 and scheme 1 give 0x11.
        schemeByte += (Tools.getLoByteOf2(ituGT.getNumberingPlan()) << 4);
        schemeByte += Tools.getLoByteOf2(ituGT.getEncodingScheme());
        os.write((byte) schemeByte);

        os.write(ituGT.getNatureOfAddrInd());
        os.write(ituGT.getAddressInformation());

        return 4;
    }
}
