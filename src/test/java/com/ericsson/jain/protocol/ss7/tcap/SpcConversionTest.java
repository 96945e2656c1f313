/*
 * Checks the conversions between an integer signalling point code and the byte arrays for each
 * address version, and runs the command-line converter both ways. Output of the converter goes to
 * standard out, so a helper captures it. Where both directions are checked, the same values are
 * used so that one reverses the other.
 */
package com.ericsson.jain.protocol.ss7.tcap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jain.protocol.ss7.JainSS7Utility;
import jain.protocol.ss7.tcap.TcapException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Job 20: SPC conversions. A 14 bit ITU SPC is the JAIN triplet [spcId (bits 0-2), area (3-10),
 * zone (11-13)]; 24 bit codes are three bytes low first, 16 bit (ITU -99) codes two bytes low first.
 */
public class SpcConversionTest {
    private static final String NL = System.lineSeparator();

    @Test
    public void commandLineConvertsBothWays() {
        // 3342 splits as 6 + 161 * 8 + 1 * 2048, which gives spcId 6, area 161 and zone 1.
        assertEquals("\n{SPC(base10):3342}  =  {JainSPC(base10): [spcId:6][area:161][zone:1]}" + NL,
                run("1To3", "3342"));
        assertEquals("\n{JainSPC(base10): [spcId:6][area:161][zone:1]} =  {SPC(base10):3342}" + NL,
                run("3To1", "6", "161", "1"));
    }

    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Standard out is swapped for a buffer during the run and restored in finally, even if
        // main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            JainSpcConverter.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void spcConversionsInvertEachOther() throws Exception {
        // Only the low 14 bits count: 0xFFFF gives all-ones fields {7, 255, 7}, which convert back
        // to 0x3FFF.
        assertArrayEquals(new byte[] {7, (byte) 255, 7}, Tools.convertIntToJainSPC(0xFFFF));
        assertEquals(0x3FFF, Tools.convertJainSPCToInt(new byte[] {7, (byte) 255, 7}));
        // The triplet for 3342 (0x0D0E) becomes two bytes low first: 0x0E = 14, then 0x0D = 13.
        assertArrayEquals(new byte[] {14, 13}, Tools.convertJainSPCToBytes(new byte[] {6, (byte) 161, 1}));
        byte[] spc24 = {(byte) 0xEF, (byte) 0xCD, (byte) 0xAB};
        // Version 1 keeps three bytes low first, so the top byte 0x7F of 0x7FABCDEF is dropped.
        assertArrayEquals(spc24, Tools.convertIntToJainSPC(0x7FABCDEF, 1));
        assertEquals(0xABCDEF, Tools.convertJainSPCToInt(spc24, 3));
        assertArrayEquals(new byte[] {6, (byte) 161, 1}, Tools.convertIntToJainSPC(3342, 2));
        assertEquals(3342, Tools.convertJainSPCToInt(new byte[] {6, (byte) 161, 1}, 2));
        // Version 4 keeps only two bytes low first, so 0xABCDEF gives EF CD and reads back as
        // 0xCDEF.
        assertArrayEquals(new byte[] {(byte) 0xEF, (byte) 0xCD}, Tools.convertIntToJainSPC(0xABCDEF, 4));
        assertEquals(0xCDEF, Tools.convertJainSPCToInt(new byte[] {(byte) 0xEF, (byte) 0xCD}, 4));
        // Versions 0 and 5 fall just outside the accepted range of 1 to 4 and are rejected in both
        // directions.
        for (int version : new int[] {0, 5}) {
            try {
                Tools.convertIntToJainSPC(1, version);
                fail("version " + version);
            } catch (TcapException e) {
                assertEquals("Unknown Address Version: " + version, e.getMessage());
            }
            try {
                Tools.convertJainSPCToInt(new byte[3], version);
                fail("version " + version);
            } catch (TcapException e) {
                assertEquals("Unknown Address Version: " + version, e.getMessage());
            }
        }
    }

    @Test
    public void bytesToHexWritesTwoDigitsAndASpace() {
        byte[] b = {0x3C, (byte) 0xFF, 0x0A};
        assertEquals("3C FF 0A ", new String(JainSS7Utility.bytesToHex(b, 0, 3)));
        // The third argument is an exclusive end, so the range 1 to 2 covers the single byte 0xFF.
        assertEquals("FF ", new String(JainSS7Utility.bytesToHex(b, 1, 2)));
    }
}
