/*
 * Encodes and decodes the TTC form of a TCAP user address. The address holds an optional
 * signalling point code, an optional subsystem number and an optional global title. An indicator
 * byte flags which of these parts are present. setSsnAndSpc decodes the point code and subsystem
 * number. writeAddress builds the whole encoding and hands global title encoding to writeGt.
 */
package ericsson.ein.ss7.tcap.eventshandling.ttc;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0000Handler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0001Handler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0010Handler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0011Handler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuGt0100Handler;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TtcAddressHandler extends AbstractAddressHandler {

    /**
     * Each handler is given this instance, and none of the created objects is kept in a field
     * here.
     */
    public TtcAddressHandler() {
        // Handlers for the ITU global title indicators 0000 to 0100, created with this handler
        new ItuGt0000Handler(this);
        new ItuGt0001Handler(this);
        new ItuGt0010Handler(this);
        new ItuGt0011Handler(this);
        new ItuGt0100Handler(this);
    }

    /**
     * Reads the point code and then the subsystem number, the same order writeAddress writes them,
     * and returns the bytes consumed; for example, indicators 0x03 reads three bytes and returns
     * 3.
     */
    @Override
    protected int setSsnAndSpc(InputStream inputStream, TcapUserAddress address, byte indicators) throws IOException {
        int len = 0;
        if ((indicators & 1) == 1) {
            // The point code is always taken as exactly two bytes and stored in the order read.
            byte[] temp = new byte[2];

            temp[0] = (byte) inputStream.read();
            temp[1] = (byte) inputStream.read();
            address.setSignalingPointCode(temp);
            len += 2;
        }
        if ((indicators & 2) == 2) {
            int ssn = 0;
            ssn = inputStream.read();
            address.setSubSystemNumber((short) ssn);
            len += 1;
        }

        return len;
    }

    /**
     * Writes a length byte, the indicator byte, the point code and SSN bytes, then the global
     * title bytes; the length counts everything after itself. For example, a two-byte point code
     * plus an SSN, with no global title and global title routing off, gives length 4 and
     * indicators 0x43.
     */
    @Override
    public void writeAddress(TcapUserAddress userAddress, OutputStream stream) throws ParameterNotSetException, IOException,
            MandatoryParameterNotSetException {
        ByteArrayOutputStream pcSsnStream = null;
        ByteArrayOutputStream gtStream = null;
        GlobalTitle globalTitle = null;

        // Starts at 1 so the indicator byte is counted.
        int length = 1;
        byte[] gtAddressBytes = null;
        byte[] pointCode = null;
        short subSystemNumber = 0;

        byte indicators = 0;
        int ssn = 0;
        boolean isPcPresent = userAddress.isSignalingPointCodePresent();
        pcSsnStream = new ByteArrayOutputStream();

        if (isPcPresent) {
            indicators |= 1;
        }
        // An unset subsystem number throws here, which leaves bit 1 clear and ssn at 0, so no SSN
        // byte is written.
        try {
            subSystemNumber = userAddress.getSubSystemNumber();
            indicators |= 2;
            ssn = 1;
        } catch (ParameterNotSetException e) {
        }

        if (isPcPresent) {
            // A one-byte point code is padded with a zero second byte; any length other than one
            // or two is rejected.
            if (userAddress.getSignalingPointCode().length == 1) {
                pcSsnStream.write(userAddress.getSignalingPointCode()[0]);
                pcSsnStream.write(0);
            } else if (userAddress.getSignalingPointCode().length == 2) {
                pcSsnStream.write(userAddress.getSignalingPointCode()[0]);
                pcSsnStream.write(userAddress.getSignalingPointCode()[1]);
            } else {
                throw new MandatoryParameterNotSetException("Invalid signalling point code in address");
            }
        }

        if (ssn == 1) {
            pcSsnStream.write(subSystemNumber);
        }

        try {
            globalTitle = userAddress.getGlobalTitle();
        } catch (ParameterNotSetException e1) {
        }

        if (globalTitle != null) {
            gtStream = new ByteArrayOutputStream();
            // writeGt returns the global title indicator, which is placed from bit 2 upward next
            // to the point code and SSN flags.
            indicators |= writeGt(globalTitle, gtStream) << 2;
            gtAddressBytes = gtStream.toByteArray();
            length += gtAddressBytes.length;
        }
        pointCode = pcSsnStream.toByteArray();
        length += pointCode.length;

        // Bit 0x40 is set when global title routing is off, and bit 0x80 when national use is set.
        if (!userAddress.isGlobalTitleRouting()) {
            indicators |= 0x40;
        }

        if (userAddress.getNationalUse()) {
            indicators |= 0x80;
        }

        // The length is written as a single byte, so only its low eight bits are sent.
        stream.write((byte) length);
        stream.write(indicators);

        if (pointCode != null)
            stream.write(pointCode);

        if (gtAddressBytes != null)
            stream.write(gtAddressBytes);

    }

    /**
     * Delegates to the version handler's shared ITU and TTC builder, which reads from the given
     * stream.
     */
    public byte[] buildStateIndSpc(InputStream is) throws IOException {
        return getVersionHandler().buildItuTtcStateIndSpc(is);
    }

}
