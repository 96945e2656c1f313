/*
 * Round-trips TcapUserAddress values through the AddressHandler that an
 * AbstractEventsHandlingManager picks for each address type. Every case is written and compared
 * with its expected wire bytes, then parsed back, checked field by field, and written again to the
 * same bytes. Each expected string starts with the length of what follows, then the address
 * indicator (AI) byte. The cases cover addressing by SPC and SSN, by each global title indicator,
 * and global titles with route-on-SSN set.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;

import jain.protocol.ss7.JainSS7Utility;
import jain.protocol.ss7.tcap.GTIndicator0001;
import jain.protocol.ss7.tcap.GTIndicator0010;
import jain.protocol.ss7.tcap.GTIndicator0011;
import jain.protocol.ss7.tcap.GTIndicator0100;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 8: each EIN_ADDRESS_TYPE writes an address by SPC+SSN and by global title and reads it back
 * unchanged (indicator 0000: com.ericsson.einss7.jtcap.internal.AddressingTest).
 */
public class AddressHandlerTest {
    private static final byte[] DIGITS = {0x21, 0x43};
    private AbstractEventsHandlingManager m_manager;

    /**
     * Runs before and after each test so the JainTcapConfig singleton holds no settings from other
     * tests, and so every test starts with a fresh ITU manager.
     */
    @Before
    @After
    public void clearConfig() {
        JainTcapConfig.getInstance().clearConfig();
        m_manager = new ItuEventsHandlingManager();
    }

    @Test
    public void spcAndSsnSurviveEveryVariant() throws Exception {
        // ITU packs the JAIN triplet [spcId 6, area 161, zone 1] into 3342 = 0E 0D; ANSI puts SSN first.
        Object[][] cases = {
            {"ITU", new byte[] {6, (byte) 161, 1}, "04 43 0E 0D 08"},
            {"ANSI", new byte[] {1, 2, 3}, "05 43 08 01 02 03"},
            {"CHINESE", new byte[] {1, 2, 3}, "05 43 01 02 03 08"},
            {"TTC", new byte[] {14, 13}, "04 43 0E 0D 08"}};
        // Read each expected string as length, AI, then the address: ITU "04 43 0E 0D 08" is 4
        // bytes, SPC 0E 0D and SSN 8. ANSI puts its 3-byte SPC after the SSN and CHINESE before
        // it. The SPC read back must equal the input, so the ITU and TTC packing is undone on
        // reading.
        for (Object[] c : cases) {
            TcapUserAddress out = roundTrip((String) c[0], new TcapUserAddress((byte[]) c[1], (short) 8), (String) c[2]);
            assertArrayEquals((String) c[0], (byte[]) c[1], out.getSignalingPointCode());
            assertEquals(8, out.getSubSystemNumber());
        }
    }

    @Test
    public void globalTitlesSurviveEveryVariant() throws Exception {
        // TT 9, NP 1 / ES 2 packed as 12, NAI 4, digits 21 43, SSN 6; GT indicator in AI bits 0x3C.
        Object[][] cases = {
            {"ITU", 1, "05 06 06 04 21 43"}, {"ITU", 2, "05 0A 06 09 21 43"},
            {"ITU", 3, "06 0E 06 09 12 21 43"}, {"ITU", 4, "07 12 06 09 12 04 21 43"},
            {"ANSI", 1, "06 05 06 09 12 21 43"}, {"ANSI", 2, "05 09 06 09 21 43"},
            {"CHINESE", 4, "07 12 06 09 12 04 21 43"},
            {"TTC", 1, "05 06 06 04 21 43"}, {"TTC", 2, "05 0A 06 09 21 43"},
            {"TTC", 3, "06 0E 06 09 12 21 43"}, {"TTC", 4, "07 12 06 09 12 04 21 43"}};
        // For example, ITU indicator 4 is length 7, AI 0x12 (GT bits 0x10 plus SSN bit 0x02), SSN
        // 06, TT 09, NP/ES 12, NAI 04, then the digits. ANSI marks the SSN with 0x01 instead, and
        // its indicator 1 carries TT and NP/ES rather than NAI.
        for (Object[] c : cases) {
            TcapUserAddress in = new TcapUserAddress(globalTitle((Integer) c[1]));
            in.setSubSystemNumber((short) 6);
            TcapUserAddress out = roundTrip((String) c[0], in, (String) c[2]);
            // Only indicator, digits and SSN are checked here; the other global title fields are
            // covered by the rewrite comparison in roundTrip.
            assertEquals(c[1], out.getGlobalTitle().getGTIndicator());
            assertArrayEquals(DIGITS, out.getGlobalTitle().getAddressInformation());
            assertEquals(6, out.getSubSystemNumber());
        }
    }

    @Test
    public void routingOnSsnSurvivesWithGlobalTitle() throws Exception {
        // The AI bit 0x40 (route on SSN) must be read back even when a global title is present.
        Object[][] cases = {{"ITU", 2, "05 4A 06 09 21 43"}, {"ANSI", 2, "05 49 06 09 21 43"},
            {"CHINESE", 4, "07 52 06 09 12 04 21 43"}, {"TTC", 2, "05 4A 06 09 21 43"}};
        // Each AI is that of the plain global title case plus 0x40, e.g. ITU 0x0A becomes 0x4A and
        // CHINESE 0x12 becomes 0x52.
        for (Object[] c : cases) {
            TcapUserAddress in = new TcapUserAddress(globalTitle((Integer) c[1]));
            in.setSubSystemNumber((short) 6);
            in.setGlobalTitleRouting(false);
            // The result is not needed: roundTrip already compares the routing flag read back with
            // the one written.
            roundTrip((String) c[0], in, (String) c[2]);
        }
    }

    /** Writes with the handler chosen by the address type, checks the wire bytes if given, reads back. */
    private TcapUserAddress roundTrip(String type, TcapUserAddress in, String hex) throws Exception {
        // The address version set here decides which handler getAddressHandler returns.
        m_manager.setAddressVersion(AbstractEventsHandlingManager.mapAddressType(type));
        AddressHandler handler = m_manager.getAddressHandler();
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        handler.writeAddress(in, wire);
        byte[] b = wire.toByteArray();
        if (hex != null) {
            // bytesToHex puts spaces between bytes; trim removes surrounding whitespace before the
            // comparison.
            assertEquals(type, hex, new String(JainSS7Utility.bytesToHex(b, 0, b.length)).trim());
        }
        ByteArrayInputStream is = new ByteArrayInputStream(b);
        TcapUserAddress out = handler.buildAddressFromData(is);
        // Reading must consume exactly the bytes written.
        assertEquals(type + " bytes left", 0, is.available());
        assertEquals(type + " routing", in.isGlobalTitleRouting(), out.isGlobalTitleRouting());
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        handler.writeAddress(out, again);
        // Writing the parsed address again must give identical bytes, which catches fields the
        // getters above do not check.
        assertArrayEquals(type + " rewritten", b, again.toByteArray());
        return out;
    }

    /**
     * Builds a global title of indicator 1, 2 or 3, or of indicator 4 for any other value. Each
     * gets TT 9, plus NP 1, ES 2 and NAI 4 where its class is given them, and the shared digits.
     */
    private static GlobalTitle globalTitle(int indicator) {
        GlobalTitle gt;
        if (indicator == 1) {
            GTIndicator0001 g = new GTIndicator0001();
            g.setTranslationType((byte) 9);
            g.setNumberingPlan(1);
            g.setEncodingScheme(2);
            g.setNatureOfAddrInd(4);
            gt = g;
        } else if (indicator == 2) {
            GTIndicator0010 g = new GTIndicator0010();
            g.setTranslationType((byte) 9);
            gt = g;
        } else if (indicator == 3) {
            GTIndicator0011 g = new GTIndicator0011();
            g.setTranslationType((byte) 9);
            g.setNumberingPlan(1);
            g.setEncodingScheme(2);
            gt = g;
        } else {
            GTIndicator0100 g = new GTIndicator0100();
            g.setTranslationType((byte) 9);
            g.setNumberingPlan(1);
            g.setEncodingScheme(2);
            g.setNatureOfAddrInd(4);
            gt = g;
        }
        gt.setAddressInformation(DIGITS);
        return gt;
    }
}
