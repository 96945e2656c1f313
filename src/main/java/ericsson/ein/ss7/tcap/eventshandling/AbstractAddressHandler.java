package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base class for the address handlers. It reads and writes TCAP user addresses
 * and delegates the coding of Global Titles to GT handlers registered
 * per Global Title Indicator.
 * <p/>
 * In the address indicator octet, the bits 0x3C hold the Global Title Indicator
 * and the bit 0x40 is clear when routing is done on the Global Title.
 */
public abstract class AbstractAddressHandler implements AddressHandler
{
    /**
     * Readers are keyed by Global Title Indicator as an Integer. Registering again for the same
     * indicator replaces the earlier reader. Hashtable rejects null values, so registering a null
     * handler throws.
     */
    private Map m_primitiveGtTable = new Hashtable();
    /**
     * Writers are kept apart from readers, under the same Integer key and with the same
     * replace-on-reregister rule.
     */
    private Map m_classGtTable = new Hashtable();

    /**
     * Version handler (bridge) for this handler.
     */
    private VersionHandler m_versionHandler;

    /**
     * This method reads three octets from the stream and creates an address from them.
     *
     * @param inputStream stream to read the address octets from.
     * @param version     value passed to the created address.
     * @return the created address.
     */
    public TcapUserAddress createAddress(InputStream inputStream, int version)
            throws IOException
    {
        // Exactly three octets are taken with no length prefix. At end of stream read() returns
        // -1, which the byte cast stores as 0xFF.
        byte[] addressParts = new byte[3];
        addressParts[0] = (byte) inputStream.read();
        addressParts[1] = (byte) inputStream.read();
        addressParts[2] = (byte) inputStream.read();
        return new TcapUserAddress(addressParts, (short) version);
    }

    /**
     * Registers the Global Title reader for the given
     * Global Title Indicator.
     */
    public void registerReader(int gtIndicator, GtHandler reader)
    {
        m_primitiveGtTable.put(new Integer(gtIndicator), reader);
    }

    /**
     * Registers the Global Title writer for the given
     * Global Title Indicator.
     */
    public void registerWriter(int gtIndicator, GtHandler writer)
    {
        m_classGtTable.put(new Integer(gtIndicator), writer);
    }

    /**
     * This method parses the data. It extracts an address from SCCP User Data parts,
     * starting with the length octet of the address.
     *
     * @param inputStream The stream with the data to parse.
     * @return the address extracted from the inputStream, or null when the length is 0.
     * @throws IOException when there is problem with reading data from inputStream.
     */
    public TcapUserAddress buildAddressFromData(InputStream inputStream)
            throws IOException
    {
        int gtlength = 0;
        int r = 0;
        int ssn = 0;
        int spc = 0;
        int iterator = 0;
        int addressIndicator;
        TcapUserAddress address;

        // The length octet counts the address indicator, the SSN/SPC octets and the Global Title.
        // Only 0 means "no address"; -1 at end of stream does not match and parsing goes on.
        gtlength = inputStream.read();
        if (gtlength == 0)
        {
            return null;
        }
        iterator = 0;

        // Read addressindicator
        addressIndicator = (byte) inputStream.read();

        // Only whether a Global Title Indicator is present decides which constructor is used. The
        // signed byte cast above leaves the 0x3C and 0x40 tests unaffected.
        if ((addressIndicator & 0x3C) != 0)
        {
            address = new TcapUserAddress(null);
        }
        else
        {
            address = new TcapUserAddress(null, (short) 0);
        }

        // Routing on Global Title when the 0x40 bit is clear
        address.setGlobalTitleRouting((addressIndicator & 0x40) == 0);

        // Setting SubSystem Number and Signalling Point Code (if present)
        r = setSsnAndSpc(inputStream, address, (byte) addressIndicator);

        // Determine the Global Title Indicator
        addressIndicator &= 0x3C;
        // setSsnAndSpc has already received the unmasked indicator, so it must be called before
        // this masking. Masking then shifting keeps bits 2 to 5, giving 0 to 15; for example 0x12
        // becomes 0x10 and then 4.
        addressIndicator >>>= 2;
        //SET Global Title (indicator 0: digits only, if any octets are left)
        if (addressIndicator != 0 || gtlength > r + 1)
        {
            // The Global Title gets what is left after the indicator octet and the r SSN/SPC
            // octets. For example, length 11 with r = 3 leaves 7 octets.
            address.setGlobalTitle(buildGtFromData(inputStream, gtlength - (r + 1), addressIndicator));
        }
        return address;
    }

    /**
     * Delegate to be written by a derived address handler
     * for parsing the input to get Subsystem Number and/or Signalling Point Code
     * depending on address format in particular address version representation.
     *
     * @param inputStream
     * @param address
     * @return the number of octets read from the inputStream.
     */
    protected abstract int setSsnAndSpc(InputStream inputStream, TcapUserAddress address, byte addressIndicator) throws IOException;

    /**
     * This method builds a new Global Title from the address data
     * using the reader registered for the Global Title Indicator.
     *
     * @param gtlength length of the Global Title data
     * @return the Global Title read from the inputStream.
     * @throws IOException when there is problem with reading data from inputStream.
     */
    protected GlobalTitle buildGtFromData(InputStream inputStream, int gtlength, int gtIndicator)
            throws IOException
    {
        // If no reader is registered for this indicator, getReader returns null and the next line
        // throws NullPointerException.
        GtHandler reader = getReader(gtIndicator);
        return reader.buildGtFromData(inputStream, gtlength);
    }

    protected byte writeGt(GlobalTitle gtParameter, OutputStream baos)
            throws IOException, MandatoryParameterNotSetException,
            ParameterNotSetException

    {
        int gtIndicator = gtParameter.getGTIndicator();
        // The writer is chosen by the indicator of the Global Title itself. An unregistered
        // indicator gives null and a NullPointerException on the next line.
        GtHandler writer = getWriter(gtIndicator);
        return writer.writeGT(gtParameter, baos);
    }

    /**
     * Sets the version handler of this addressing handler.
     *
     * @param versionHandler the version handler to use
     */
    public void setVersionHandler(VersionHandler versionHandler)
    {
        m_versionHandler = versionHandler;
    }

    /**
     * This method returns the version handler of this addressing handler.
     *
     * @return the version handler of this address handling.
     */
    public VersionHandler getVersionHandler()
    {
        // Fails at first use when setVersionHandler was never called, instead of returning null.
        if (m_versionHandler == null)
        {
            throw new RuntimeException("Bug: the VersionHandler has not been set.");
        }
        return m_versionHandler;
    }

    /**
     * Convenience method to access the GT-handler
     * decoder for Global Titles in the SCCP user data.
     *
     * @param gtIndicator integer of specific Global Title Indicator value
     *                    according to the SCCP Global Title representation formats.
     * @return GT-handler registered for reading this Global Title Indicator.
     */
    protected GtHandler getReader(int gtIndicator)
    {
        return (GtHandler) m_primitiveGtTable.get(new Integer(gtIndicator));
    }

    /**
     * The method returns the suitable Global Title writer for the particular GT Indicator.
     *
     * @param gtIndicator gtIndicator used to get the stored Global Title writer.
     * @return the GtHandler used for writing this Global Title.
     */
    protected GtHandler getWriter(int gtIndicator)
    {
        return (GtHandler) m_classGtTable.get(new Integer(gtIndicator));
    }

    public abstract void writeAddress(TcapUserAddress address, OutputStream os)
            throws MandatoryParameterNotSetException, ParameterNotSetException, IOException;

}
