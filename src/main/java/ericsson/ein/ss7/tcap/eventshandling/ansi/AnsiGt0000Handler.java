/*
 * Handles global titles with indicator 0 and is registered for both reading and writing under 0.
 * Reading takes all total_length bytes as raw address information, and writing copies that
 * information back unchanged.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.GtHandler;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AnsiGt0000Handler implements GtHandler {

	public AnsiGt0000Handler(AbstractAddressHandler addr_handler) {
		addr_handler.registerReader(0, this);
		addr_handler.registerWriter(0, this);
	}

	@Override
	public GlobalTitle buildGtFromData(InputStream data_in, int total_length) throws IOException {
		GlobalTitle res = new GlobalTitle();
		res.setAddressInformation(Asn1Tools.getNBytes(data_in, total_length));
		return res;
	}

	@Override
	public byte writeGT(GlobalTitle gt, OutputStream data_out)
			throws IOException, MandatoryParameterNotSetException,
			ParameterNotSetException {
		try {
			// A title without address information writes nothing, and 0 is still returned.
			data_out.write(gt.getAddressInformation());
		} catch (ParameterNotSetException e) {
		}
		return 0; 
	}

}
