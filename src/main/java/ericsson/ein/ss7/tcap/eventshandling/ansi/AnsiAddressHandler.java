/*
 * Decodes and encodes ANSI SCCP-style user addresses. The layout is a length byte, an indicator
 * byte, an optional one-byte subsystem number, an optional three-byte signalling point code, and a
 * global title that takes the remaining bytes. buildAddressFromData and writeAddress mirror each
 * other's bit layout: bit 0 is SSN, bit 1 is SPC, bits 2-5 are the global title indicator, bit 6
 * is the routing indicator, and writeAddress also sets bit 7 for national use. The global-title
 * handlers created in the constructor hold a reference to this handler, and encoding and decoding
 * of the title itself are delegated through writeGt and buildGtFromData.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AnsiAddressHandler extends AbstractAddressHandler {

    /**
     * The handler instances are not stored here, so any effect they have comes from their
     * constructors receiving this handler.
     */
    public AnsiAddressHandler(){
        new AnsiGt0000Handler(this);
        new AnsiGt0001Handler(this);
        new AnsiGt0010Handler(this);
    }




    @Override
    public TcapUserAddress buildAddressFromData(InputStream is) throws IOException{

        int addressLength;
        int rawAddressIndicator;
        int globalTitleIndicator;
        boolean signalingPointCodePresent = false;
        boolean routingBasedOnSSN = false;
        byte[] sigPointCode = new byte[3];
        short ssnNumber = 0;

        TcapUserAddress tcapUserAddress = null;

        // The length byte counts the indicator byte and everything after it, but not itself.
        addressLength = is.read();

        // A zero length means no address at all: null is returned and nothing more is read.
        if(addressLength == 0){
            return null;
        }

        rawAddressIndicator = is.read();

        routingBasedOnSSN = DecodeIsSSNUsed((byte)rawAddressIndicator);

        signalingPointCodePresent = DecodeIsSpcUsed((byte)rawAddressIndicator);

        globalTitleIndicator = DecodeGTI((byte)rawAddressIndicator);

        boolean routingInd = DecodeRoutingInd((byte)rawAddressIndicator);

        // A nonzero global title indicator selects the one-argument constructor; otherwise the
        // two-argument one is used with 0, and that value is replaced below if the SSN bit is set.
        if(globalTitleIndicator != 0x0000){
            tcapUserAddress = new TcapUserAddress(null);
        }else{
            tcapUserAddress = new TcapUserAddress(null, (short) 0);
        }
        // A set routing-indicator bit means routing on SSN, so global-title routing is its
        // inverse; writeAddress sets 0x40 under the same rule.
        tcapUserAddress.setGlobalTitleRouting(!routingInd);

        // SSN is read before SPC, matching the order writeAddress emits them.
        if(routingBasedOnSSN){
            ssnNumber = (short) is.read();
            tcapUserAddress.setSubSystemNumber(ssnNumber);
        }

        if (signalingPointCodePresent) {
            sigPointCode[0] = (byte) is.read();
            sigPointCode[1] = (byte) is.read();
            sigPointCode[2] = (byte) is.read();
            tcapUserAddress.setSignalingPointCode(sigPointCode);
        }

        // number of octets in the global title
        if (globalTitleIndicator > 0 || addressLength > 1 + (signalingPointCodePresent ? 3 : 0) + (routingBasedOnSSN ? 1 : 0)) {
            // Example: length 7 with indicator 0x03 reserves 1+3+1=5 bytes, so 2 bytes go to the
            // global title with GTI 0. A nonzero GTI forces this call even when 0 bytes remain.
            GlobalTitle globalTitle = this.buildGtFromData(is, addressLength - (1+(signalingPointCodePresent? 3: 0) + (routingBasedOnSSN? 1: 0)), globalTitleIndicator);
            tcapUserAddress.setGlobalTitle(globalTitle);
        }
        return tcapUserAddress;
    }

    /**
     * Example for the decoders: indicator 0x4B gives SSN true, SPC true, routing indicator true
     * and GTI (0x4B & 0x3C) >> 2 = 2.
     */
    protected boolean DecodeIsSpcUsed(int mask){
        return  ((mask & 0x2) >> 1) > 0;
    }

    protected boolean DecodeIsSSNUsed(int mask){
        return (mask & 0x1) > 0;
    }

    protected boolean DecodeRoutingInd(int mask){
        return ((mask & 0x40) >> 6) > 0;
    }

    protected int DecodeGTI(int mask){
        return (mask & 0x3c) >> 2;
    }

    @Override
    protected int setSsnAndSpc(InputStream is, TcapUserAddress tcapUserAddress, byte indicatorByte) throws IOException {
        int byteRead = 0;

        if ((indicatorByte & 0x01) == 1) {
            //ssn is present
            tcapUserAddress.setSubSystemNumber((short) is.read());
            byteRead += 1;

        }

        if ((indicatorByte & 0x02) == 2) {
            //spc is present
            byte[] signalingPointCode = new byte[3];
            signalingPointCode[0] = (byte) is.read();
            signalingPointCode[1] = (byte) is.read();
            signalingPointCode[2] = (byte) is.read();
            tcapUserAddress.setSignalingPointCode(signalingPointCode);
            byteRead += 3;
        }

        return byteRead;
    }



    @Override
    public void writeAddress(TcapUserAddress tcapUserAddress, OutputStream os) throws ParameterNotSetException, IOException, MandatoryParameterNotSetException {
        boolean spcIsPresent = false;
        byte   indicatorByte = 0;

        int gtilen = 0x1;   //indicator byte, it does not contain digits
        int addrLen = 0;
        byte[] encGt = null;

        short  ssnByte  = 0;

        byte[] encAddr = null;
        ByteArrayOutputStream baos = null;

        spcIsPresent = tcapUserAddress.isSignalingPointCodePresent();

        baos = new ByteArrayOutputStream();

        //write the ssn and spc first
        if (spcIsPresent) {
            indicatorByte |= 0x02;
        }


        boolean ssnExists = false;

        try {
            // The getter throws when no SSN is set, so bit 0x01 is set only after it succeeds.
            ssnByte = tcapUserAddress.getSubSystemNumber();
            indicatorByte |= 0x01;
            ssnExists = true;
        }
        catch (ParameterNotSetException e){
           // ssn is not set
        }

        if (ssnExists) {
            baos.write(ssnByte);
        }

        if (spcIsPresent) {
            // Point codes shorter than three bytes are padded with zeros to three. An empty or
            // longer array is rejected with MandatoryParameterNotSetException.
            if (tcapUserAddress.getSignalingPointCode().length == 1) {
                baos.write(tcapUserAddress.getSignalingPointCode()[0]);
                baos.write(0);
                baos.write(0);

            } else if (tcapUserAddress.getSignalingPointCode().length == 2) {
                baos.write(tcapUserAddress.getSignalingPointCode()[0]);
                baos.write(tcapUserAddress.getSignalingPointCode()[1]);
                baos.write(0);
            } else if (tcapUserAddress.getSignalingPointCode().length == 3) {
                baos.write(tcapUserAddress.getSignalingPointCode()[0]);
                baos.write(tcapUserAddress.getSignalingPointCode()[1]);
                baos.write(tcapUserAddress.getSignalingPointCode()[2]);

            } else {
                throw new MandatoryParameterNotSetException("Invalid signalling pint code in address");
            }
        }

        GlobalTitle gt = null;
        // An unset global title is signalled by the exception and simply leaves gt null, so no
        // title bytes are written.
        try {
            gt = tcapUserAddress.getGlobalTitle();
        } catch (ParameterNotSetException e) {
        }

        if (gt != null) {
            ByteArrayOutputStream gtOs = new ByteArrayOutputStream();
            int gti = writeGt(gt,gtOs);

            //this si to define SCCP GT enc scheme
            indicatorByte = (byte) (indicatorByte | (gti << 2));
            encGt = gtOs.toByteArray();
            gtilen += encGt.length;
        }



        encAddr = baos.toByteArray();
        addrLen += encAddr.length;

        addrLen += gtilen;

        if (!tcapUserAddress.isGlobalTitleRouting()) {
            indicatorByte |= 0x40;
        }

        //ansi national use bit
        if (tcapUserAddress.getNationalUse()) {
            // buildAddressFromData does not read bit 0x80.
            indicatorByte |= 0x80;
        }


        //write address length
        os.write((byte) addrLen);

        //now write the indicator byte
        os.write(indicatorByte);


        // Body and title follow the length and indicator bytes in this order, as
        // buildAddressFromData expects.
        if (encAddr != null) {
            os.write(encAddr);
        }

        if (encGt != null) {
            os.write(encGt);
        }

    }

    /**
     * The point code in a state indication is read as exactly three bytes.
     */
    public byte [] buildStateIndSpc(InputStream is) throws IOException {
        return Asn1Tools.getNBytes(is, 3);
    }


}
