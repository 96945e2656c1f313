/*
 * Reads and writes global titles with indicator 1, for which the handler is registered. The layout
 * is a translation type byte, then one byte holding the numbering plan in the high nibble and the
 * encoding scheme in the low nibble, then the address information. writeGT returns 1, the
 * indicator it encoded.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.commonparts.util.Tools;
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

public class AnsiGt0001Handler implements GtHandler {

	public AnsiGt0001Handler(AbstractAddressHandler addr_handler) {
		addr_handler.registerReader(1, this);
		addr_handler.registerWriter(1, this);
	}


	@Override
	public GlobalTitle buildGtFromData(InputStream data_in, int total_length) throws IOException {
		GTIndicator0001 gt = new GTIndicator0001();

		gt.setTranslationType((byte) data_in.read());

		int encoding_byte = data_in.read();

		gt.setEncodingScheme(encoding_byte & 0x0F);
		// For example, an encoding byte of 0x21 gives numbering plan 2 and encoding scheme 1.
		gt.setNumberingPlan((encoding_byte & 0xF0)>>4);

		// The two header bytes count toward total_length, so only total_length-2 address bytes
		// remain.
		gt.setAddressInformation(Asn1Tools.getNBytes(data_in, total_length-2));

		return gt;
	}
	
	@Override
	public byte writeGT(GlobalTitle gt, OutputStream data_out)
			throws IOException, MandatoryParameterNotSetException,
			ParameterNotSetException {
		GTIndicator0001 gt_0001 = (GTIndicator0001) gt;
		
		data_out.write(gt_0001.getTranslationType());

		byte encoding_byte;

		// Rebuilds the same nibble layout the reader splits: numbering plan 2 and encoding scheme
		// 1 give (2<<4)+1 = 0x21.
		encoding_byte = (byte) (
				(Tools.getLoByteOf2(gt_0001.getNumberingPlan())<<4) + 
				Tools.getLoByteOf2(gt_0001.getEncodingScheme()));

		data_out.write(encoding_byte);
		data_out.write(gt_0001.getAddressInformation());

		return 1;
	}

}
