/*
 * Converts TcapUserAddress objects to and from the byte form of an address parameter, using the
 * parsing inherited from AbstractAddressHandler. Unlike ItuAddressHandler, it keeps the signalling
 * point code as three raw bytes when reading and writing, with no packing or JAIN conversion.
 * writeAddress emits a length byte, an indicator byte, the point code, the SSN and the global
 * title, in that order.
 */
package ericsson.ein.ss7.tcap.eventshandling.chinese;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0000Handler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0100Handler;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles all conversion to and from byte arrays and address objects.
 */
public class ChineseAddressHandler extends AbstractAddressHandler {
    /**
     * Creates ItuGt0000Handler and ItuGt0100Handler with this handler as argument, two of the five
     * that ItuAddressHandler creates.
     */
    public ChineseAddressHandler() {
	new ItuGt0000Handler(this);
	new ItuGt0100Handler(this);
    }

    /**
     * Reads the point code and SSN that pointcodeChoice selects and returns the number of bytes
     * consumed. Bit 0x01 takes three raw SPC bytes and bit 0x02 takes one SSN byte, so a choice of
     * 0x03 consumes 4 bytes and 0x00 consumes none.
     */
    @Override
    protected int setSsnAndSpc(InputStream is, TcapUserAddress address, byte pointcodeChoice) throws IOException {
	int bytesRead = 0;

	if ((pointcodeChoice & (byte) 0x01) == 0x01) {
	    byte[] spc = new byte[3];
	    spc[0] = (byte) is.read();
	    spc[1] = (byte) is.read();
	    spc[2] = (byte) is.read();
	    address.setSignalingPointCode(spc);
	    bytesRead += 3;
	}

	if ((pointcodeChoice & (byte) 0x02) == 0x02) {
	    address.setSubSystemNumber((short) is.read());
	    bytesRead++;
	}
	return bytesRead;
    }

    /**
     * Writes an address to a byte output stream.
     */
    @Override
    public void writeAddress(TcapUserAddress address, OutputStream ous) throws ParameterNotSetException, IOException,
            MandatoryParameterNotSetException {
	byte[] spc = null;
	int length = 1;
	GlobalTitle globalTitle = null;
	byte[] globalTitleBytes = null;
	byte spcByte;
	short ssn = 0;
	boolean useSSN = false;
	byte indicators = 0;

	boolean usePC = address.isSignalingPointCodePresent();
	// SPC and SSN are buffered, as the global title is later, because the length byte written
	// before them must be known first.
	ByteArrayOutputStream bOUSSpc = new ByteArrayOutputStream();

	if (usePC) {
	    indicators |= 1;
	}

	try {
	    ssn = address.getSubSystemNumber();
	    indicators |= 0x02;
	    useSSN = true;
	} catch (ParameterNotSetException e) {
	    // no SSN
	}

	/*
	 * add point code
	 */
	if (usePC) {
	    // A one-byte point code is padded with a zero to two bytes, two and three bytes pass
	    // unchanged, and any other length, including empty, throws.
	    if (address.getSignalingPointCode().length == 1) {
		bOUSSpc.write(address.getSignalingPointCode()[0]);
		bOUSSpc.write(0);
	    } else if (address.getSignalingPointCode().length == 2) {
		bOUSSpc.write(address.getSignalingPointCode()[0]);
		bOUSSpc.write(address.getSignalingPointCode()[1]);
	    } else if (address.getSignalingPointCode().length == 3) {
		bOUSSpc.write(address.getSignalingPointCode()[0]);
		bOUSSpc.write(address.getSignalingPointCode()[1]);
		bOUSSpc.write(address.getSignalingPointCode()[2]);

	    } else {
		throw new MandatoryParameterNotSetException("Invalid signalling pint code in address");
	    }
	}

	/*
	 * add PC and then SSN if they exists in that order
	 */
	if (useSSN) {
	    // Only the low 8 bits of the SSN are written.
	    spcByte = (byte) ssn;
	    bOUSSpc.write(spcByte);

	}
	try {
	    globalTitle = address.getGlobalTitle();
	} catch (ParameterNotSetException e) {
	    // no global title
	}
	if (globalTitle != null) {
	    ByteArrayOutputStream bOUSGT = new ByteArrayOutputStream();
	    byte gtType = writeGt(globalTitle, bOUSGT);
	    // The GT type returned by writeGt is moved into indicator bits 2 to 5.
	    gtType = (byte) (gtType << 2);
	    indicators |= gtType;
	    globalTitleBytes = bOUSGT.toByteArray();
	    length += globalTitleBytes.length;
	}
	spc = bOUSSpc.toByteArray();
	// Example: a three-byte SPC plus an SSN and no GT give length 1 + 4 = 5 and indicators 0x03,
	// or 0x43 when not routing on global title.
	length += spc.length;

	/*
	 * add routing indicator and national use bits
	 */

	if (!address.isGlobalTitleRouting()) {
	    indicators |= 0x40; // bs: 0100 0000
	}
	if (address.getNationalUse()) {
	    indicators |= 0x80;
	}
	/*
	 * add length of this parameter
	 */
	ous.write((byte) length);

	/*
	 * append the rest of the data into the parameter
	 */
	ous.write(indicators);
	if (spc != null) {
	    ous.write(spc);
	}
	if (globalTitleBytes != null) {
	    ous.write(globalTitleBytes);
	}
    }

    /**
     * Returns the state-indication point code as three raw bytes, without the JAIN conversion
     * ItuAddressHandler applies.
     */
    public byte[] buildStateIndSpc(InputStream data) throws IOException {
	return Asn1Tools.getNBytes(data, 3);
    }

    /**
     * Demonstration entry point that decodes a fixed three-byte sample with the inherited
     * buildAddressFromData and prints the address or the stack trace.
     */
    public static void main(String[] args) {
	byte[] b = new byte[3];
	b[0] = 4;
	b[1] = 66;
	b[2] = 100;
	ByteArrayInputStream bais = new ByteArrayInputStream(b);
	ChineseAddressHandler chAddrHnd = new ChineseAddressHandler();
	try {
	    TcapUserAddress addr = chAddrHnd.buildAddressFromData(bais);
	    System.out.println(addr);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

}
