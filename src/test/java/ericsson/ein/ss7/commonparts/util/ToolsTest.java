/*
 * Checks Tools' byte-level helpers: reading a little-endian 16-bit value from a stream, unsigned
 * byte setters for 2- and 4-byte values, and the syntax check for IPv4 and IPv6 addresses.
 */
package ericsson.ein.ss7.commonparts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class ToolsTest {
    @Test
    public void readLMIntegerIsLeastSignificantFirst() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {0x34, 0x12, (byte) 0xFF});
        // 0x34 + 0x12 * 256 = 4660; the lone 0xFF left over is too short for another value, hence
        // the EOFException.
        assertEquals(4660, Tools.readLMInteger(in));
        try {
            Tools.readLMInteger(in);
            throw new AssertionError("no EOF");
        } catch (EOFException e) {
            // expected
        }
    }

    @Test
    public void byteSettersAreUnsigned() {
        // 0xA1 must land as 161, not sign-extended to -95.
        assertEquals(161, Tools.setLoByteOf2(0, (byte) 0xA1));
        assertEquals(300, Tools.setLoByteOf2(0x100, (byte) 0x2C));
        // 13 * 256 + 14 = 3342.
        assertEquals(3342, Tools.setHiByteOf2(Tools.setLoByteOf2(0, (byte) 14), (byte) 13));
        long w = Tools.setNextToHiByteOf4(Tools.setNextToLoByteOf4(Tools.setLoByteOf4(-1L, (byte) 0x56),
                (byte) 0x34), (byte) 0x12);
        assertEquals(0x123456, (int) Tools.setHiByteOf4(w, (byte) 0));
        // A high byte of 0x80 must give a positive long, not a sign-extended negative one.
        assertEquals(0x80123456L, Tools.setHiByteOf4(0x123456, (byte) 0x80));
    }

    @Test
    public void isValidIPAddrIsSyntactic() {
        for (String ok : new String[] {"10.1.2.3", "255.0.0.1", "fe80::1", "::", "1:2:3:4:5:6:7:8", "::ffff:10.1.2.3"}) {
            assertTrue(ok, Tools.isValidIPAddr(ok));
        }
        for (String bad : new String[] {"300.1.1.1", "1.2.3", "cpmgr.example.com", "1::2::3", "1:2:3", "fe80::g"}) {
            assertFalse(bad, Tools.isValidIPAddr(bad));
        }
    }
}
