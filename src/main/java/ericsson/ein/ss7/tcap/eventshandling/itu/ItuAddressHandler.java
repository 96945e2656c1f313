package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.jain.protocol.ss7.tcap.Tools;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles all conversion to and from byte arrays and address objects.
 */
public class ItuAddressHandler extends AbstractAddressHandler {
    public ItuAddressHandler() {
	new ItuGt0000Handler(this);
	new ItuGt0001Handler(this);
	new ItuGt0010Handler(this);
	new ItuGt0011Handler(this);
	new ItuGt0100Handler(this);
    }

    /**
     * This can be used if SPC and SSN has been separated from the actual Address content. So
     * that from a ConId message, we know that the first two bytes is the SPC, and then next
     * is the SSN.
     * */
    @Override
    public TcapUserAddress createAddress(InputStream is, int SSN) throws IOException {
	byte[] spc = new byte[2];

	spc[0] = (byte) is.read();
	spc[1] = (byte) is.read();

	byte[] jSPC = Tools.convertBytesToJainSPC(spc);

	return new TcapUserAddress(jSPC, (short) SSN);
    }

    /**
     * Creates a new address object from a byte array. TcapUserAddress objects are used by TCAP
     * Dialogue primitives. This method parses out data from the supplied Address parameter.
     * This method DOES NOT set variables in this class. The returned object should
     * be defined as a value object.
     * 
     * @param is
     *            The address parameter
     * @return TcapUserAddress of value object.
     * @throws IOException
     */
    @Override
    public TcapUserAddress buildAddressFromData(InputStream is) throws IOException {
	int length = 0;
	byte ai = (byte) 0; // address indicator
	boolean useSSN = false;
	boolean usePC = false;
	int gti = 0; // global title indicator
	byte[] spcAsBytes = new byte[2];
	TcapUserAddress address = null;

	length = is.read();

	if (length == 0) {
	    // no address in use
	    return null;
	}

	ai = (byte) is.read();
	useSSN = DecodeIsSSNUsed(ai);
	usePC = DecodeIsSpcUsed(ai);
	gti = DecodeGTI(ai);
	boolean routingInd = DecodeRoutingInd(ai);

	if ((ai & 0x3C) != 0) { /* global title indicator set */
	    address = new TcapUserAddress(null);
	} else {
	    address = new TcapUserAddress(null, (short) 0);
	}
	address.setGlobalTitleRouting(!routingInd);

	if (usePC) {
	    spcAsBytes[0] = (byte) is.read();
	    spcAsBytes[1] = (byte) is.read();
	    byte[] jSPCBytes = Tools.convertBytesToJainSPC(spcAsBytes);
	    address.setSignalingPointCode(jSPCBytes);
	}

	if (useSSN) {
	    address.setSubSystemNumber((short) is.read());
	}

	if (gti > 0 || length > 1 + (usePC ? 2 : 0) + (useSSN ? 1 : 0)) { // indicator 0: digits only
	    address.setGlobalTitle(buildGtFromData(is, (length - ((usePC == true) ? 2 : 0) - ((useSSN == true) ? 1 : 0) - 1), gti));
	}

	return address;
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
	 * add point code, packing a three byte point code into two bytes
	 */
	if (usePC) {
	    if (address.getSignalingPointCode().length == 1) {
		bOUSSpc.write(address.getSignalingPointCode()[0]);
		bOUSSpc.write(0);
	    } else if (address.getSignalingPointCode().length == 2) {
		bOUSSpc.write(address.getSignalingPointCode()[0]);
		bOUSSpc.write(address.getSignalingPointCode()[1]);
	    } else if (address.getSignalingPointCode().length == 3) {
		byte[] packedSPC = packSPC3to2(address.getSignalingPointCode());
		bOUSSpc.write(packedSPC[0]);
		bOUSSpc.write(packedSPC[1]);
	    } else {

		throw new MandatoryParameterNotSetException("Invalid signalling point code in address");
	    }
	}

	/*
	 * add PC and then SSN if they exists in that order
	 */
	if (useSSN) {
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
	    gtType = (byte) (gtType << 2);
	    indicators |= gtType;
	    globalTitleBytes = bOUSGT.toByteArray();
	    length += globalTitleBytes.length;
	}
	spc = bOUSSpc.toByteArray();
	length += spc.length;

	/*
	 * add routing indicator and national use bits
	 */

	if (!address.isGlobalTitleRouting()) {
	    indicators |= (byte) 0x40; // bs: 0100 0000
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

    public byte[] buildStateIndSpc(InputStream data) throws IOException {
	return Tools.convertBytesToJainSPC(getVersionHandler().buildItuTtcStateIndSpc(data));
    }

    @Override
    protected int setSsnAndSpc(InputStream is, TcapUserAddress address, byte pointcodeChoice) throws IOException {
	int bytesRead = 0;
	if ((pointcodeChoice & (byte) 0x01) == 0x01) {
	    byte[] spcAsBytes = new byte[2];
	    byte[] jSPCBytes = null;

	    spcAsBytes[0] = (byte) is.read();
	    spcAsBytes[1] = (byte) is.read();

	    jSPCBytes = Tools.convertBytesToJainSPC(spcAsBytes);

	    address.setSignalingPointCode(jSPCBytes);
	    bytesRead += 2;
	}

	if ((pointcodeChoice & (byte) 0x02) == 0x02) {
	    address.setSubSystemNumber((short) is.read());
	    bytesRead++;
	}
	return bytesRead;
    }

    protected boolean DecodeIsSpcUsed(int ai) {
	return (ai & 0x01) > 0;
    }

    protected boolean DecodeIsSSNUsed(int ai) {
	return ((ai & 0x02) >> 1) > 0;
    }

    protected boolean DecodeRoutingInd(int ai) {
	return ((ai & 0x40) >> 6) > 0;
    }

    protected int DecodeGTI(int ai) {
	return (ai & 0x3C) >> 2;
    }

    private byte[] packSPC3to2(byte[] spc) {
	return Tools.convertJainSPCToBytes(spc);
    }
}
