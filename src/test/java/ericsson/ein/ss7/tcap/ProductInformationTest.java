/*
 * Captures System.out around main and compares the output with toString of a fresh instance, then
 * compares the lines of that text with the constants' values.
 */
package ericsson.ein.ss7.tcap;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Job 19: main prints toString, one "name=value" line per public constant, in any order.
 */
public class ProductInformationTest {
    @Test
    public void mainPrintsEveryConstant() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            ProductInformation.main(new String[0]);
        } finally {
            // Restored in finally so that a failing main does not leave later tests writing into
            // the buffer.
            System.setOut(out);
        }
        String text = new ProductInformation().toString();
        assertEquals(text + System.lineSeparator(), buffer.toString());
        // Compared as sets because the order of the lines is free.
        assertEquals(new HashSet<String>(Arrays.asList(
                "REVISION=" + ProductInformation.REVISION, "DATE=" + ProductInformation.DATE,
                "L_NAME=" + ProductInformation.L_NAME, "NAME=" + ProductInformation.NAME,
                "NUMBER=" + ProductInformation.NUMBER, "COPYRIGHT=" + ProductInformation.COPYRIGHT,
                "PATH=" + ProductInformation.PATH, "LABEL=" + ProductInformation.LABEL)),
                new HashSet<String>(Arrays.asList(text.split("\n"))));
        // The count catches duplicate lines, which the set comparison would hide.
        assertEquals(8, text.split("\n").length);
    }
}
