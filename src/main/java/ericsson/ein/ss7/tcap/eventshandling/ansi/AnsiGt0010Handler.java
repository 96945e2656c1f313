/*
 * Reads and writes global titles with indicator 2, which consist of one translation type byte
 * followed by the address information. The handler is registered under 2 for both directions.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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

public class AnsiGt0010Handler implements GtHandler {

	public AnsiGt0010Handler(AbstractAddressHandler addr_handler) {
		addr_handler.registerReader(2, this);
		addr_handler.registerWriter(2, this);
	}


	@Override
	public GlobalTitle buildGtFromData(InputStream data_in, int total_length) throws IOException {
		GTIndicator0010 gt = new GTIndicator0010();
		gt.setTranslationType((byte) data_in.read());
		// The translation type byte counts toward total_length, so a length of 6 leaves 5 address
		// bytes.
		gt.setAddressInformation(Asn1Tools.getNBytes(data_in, total_length-1));
		return gt;
	}
	
	@Override
	public byte writeGT(GlobalTitle gt, OutputStream data_out)
			throws IOException, MandatoryParameterNotSetException,
			ParameterNotSetException {
		GTIndicator0010 gt_0010 = (GTIndicator0010) gt;
		
		data_out.write(gt_0010.getTranslationType());
		data_out.write(gt_0010.getAddressInformation());
		// Returns the indicator this handler encodes, matching its registration key.
		return 2;
	}

}
