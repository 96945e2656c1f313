/*
 * Reads and writes global titles of indicator 3: a translation type, one byte packing the
 * numbering plan and encoding scheme, then address information. The constructor registers the
 * instance under key 3 as both reader and writer. Both directions use the same layout, and writeGT
 * returns 3.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GTIndicator0011;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItuGt0011Handler implements GtHandler {

    public ItuGt0011Handler(AbstractAddressHandler addrHandler) {
        addrHandler.registerReader(3, this);
        addrHandler.registerWriter(3, this);
    }

    @Override
    public GlobalTitle buildGtFromData(InputStream is, int bytesOfGT) throws IOException {

        GTIndicator0011 gt = new GTIndicator0011();

        int trType = is.read();
        gt.setTranslationType((byte) (trType));

        int numPlAddrEncSch = is.read();
        //4 bits for each number
        int encodSchema = numPlAddrEncSch & 0x0f;
        // The high nibble is the numbering plan and the low nibble the encoding scheme, so byte
        // 0x12 gives numbering plan 1 and encoding scheme 2.
        numPlAddrEncSch >>= 4;
        int numberPlan = numPlAddrEncSch & 0x0f;
        gt.setEncodingScheme(encodSchema);
        gt.setNumberingPlan(numberPlan);

        // Two header bytes precede the address, so the address takes bytesOfGT minus 2 bytes.
        gt.setAddressInformation(Asn1Tools.getNBytes(is, bytesOfGT - 2));
        return gt;
    }

    @Override
    public byte writeGT(GlobalTitle gt, OutputStream os) throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException {

        GTIndicator0011 ituGT = (GTIndicator0011) gt;

        os.write(ituGT.getTranslationType());

        int schemeByte = 0x00;
        // The numbering plan is shifted into the high nibble and the scheme is added into the low
        // one, mirroring the reader, so plan 1 and scheme 2 produce 0x12.
        schemeByte += (Tools.getLoByteOf2(ituGT.getNumberingPlan()) << 4);
        schemeByte += Tools.getLoByteOf2(ituGT.getEncodingScheme());
        os.write((byte) schemeByte);

        os.write(ituGT.getAddressInformation());
        return 3;
    }
}
