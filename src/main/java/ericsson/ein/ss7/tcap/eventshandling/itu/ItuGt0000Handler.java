/*
 * Reads and writes global titles of indicator 0, which carry only address information. The
 * constructor registers the instance with the address handler as both reader and writer under key
 * 0. buildGtFromData copies all bytesOfGT bytes into the address. writeGT writes the address bytes
 * when they are set and returns the indicator 0.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ItuGt0000Handler implements GtHandler {

    public ItuGt0000Handler(AbstractAddressHandler addrHandler) {
        addrHandler.registerReader(0, this);
        addrHandler.registerWriter(0, this);
    }

    @Override
    public GlobalTitle buildGtFromData(InputStream is, int bytesOfGT) throws IOException {
        GlobalTitle gt;
        gt = new GlobalTitle();
        gt.setAddressInformation(Asn1Tools.getNBytes(is, bytesOfGT)); // nature of address isn't present in this type
        return gt;
    }

    @Override
    public byte writeGT(GlobalTitle gt, OutputStream os) throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException {
        try {
            os.write(gt.getAddressInformation());
        } catch (ParameterNotSetException e) {
            /* do nothing, addr information is optional */
        }
        return 0;
    }

}
