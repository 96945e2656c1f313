/*
 * Sends a Begin from SSN 8 to SSN 9 through one provider for each address variant and checks that
 * the indication carries the same originating and destination addresses. The variants are point
 * code plus SSN first, then each listed global title indicator. roundTrips drives the loop and
 * address builds the address for one indicator. text reduces an address to a string of just the
 * fields the variant carries, so one string comparison checks sent and received addresses field by
 * field.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;

import jain.protocol.ss7.JainSS7Utility;
import jain.protocol.ss7.tcap.GTIndicator0001;
import jain.protocol.ss7.tcap.GTIndicator0010;
import jain.protocol.ss7.tcap.GTIndicator0011;
import jain.protocol.ss7.tcap.GTIndicator0100;
import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/**
 * Job 8: with each EIN_ADDRESS_TYPE, a Begin addressed by SPC and SSN, or by each global title the
 * variant has (with an SSN to route on), reaches the other user with the same originating and
 * destination addresses.
 */
public class AddressingTest {
    /**
     * The rule is created with 1 and supplies the stack and per-back-end settings used below;
     * JUnit makes a new test instance per method, so each test gets its own.
     */
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    @Test
    public void itu() throws Exception {
        // The indicators are passed as varargs to roundTrips, which adds the point code case
        // itself as loop index -1, so ITU runs six rounds.
        roundTrips("ITU_97 -DEIN_ADDRESS_TYPE=ITU", new byte[] {6, (byte) 161, 1}, 0, 1, 2, 3, 4);
    }

    @Test
    public void ansi() throws Exception {
        // ANSI is tried only with indicators 0, 1 and 2; for indicator 1, address sets translation
        // type, numbering plan and encoding scheme instead of the nature of address.
        roundTrips("ANSI_96 -DEIN_ADDRESS_TYPE=ANSI", new byte[] {1, 2, 3}, 0, 1, 2);
    }

    @Test
    public void chinese() throws Exception {
        // The point code length of the first back end is set to 3 before roundTrips creates the
        // provider, which matches the three-byte point code passed below.
        m_backEnds.m_standIns[0].m_ituSpcLength = 3;
        // Only indicators 0 and 4 are sent for this address type.
        roundTrips("ITU_97 -DEIN_ADDRESS_TYPE=CHINESE", new byte[] {1, 2, 3}, 0, 4);
    }

    @Test
    public void ttc() throws Exception {
        // A two-byte point code, with all five indicators.
        roundTrips("ITU_97 -DEIN_ADDRESS_TYPE=TTC", new byte[] {14, 13}, 0, 1, 2, 3, 4);
    }

    /** Begins from SSN 8 to 9 with addresses by spc and SSN, then by each global title indicator and SSN. */
    private void roundTrips(String protocol, byte[] spc, int... indicators) throws Exception {
        // Both users are bound on the same provider, so a's request and b's indication pass
        // through one provider.
        User a = new User(8), b = new User(9);
        // The false argument gives a blocking provider, so DialoguesTest.provider adds the users
        // with addJainTcapListener and waits for no bind indication.
        JainTcapProvider provider = DialoguesTest.provider(m_backEnds, protocol, false, a, b);
        // The ANSI flag only changes which GTIndicator0001 fields address sets and text prints.
        boolean ansi = protocol.startsWith("ANSI");
        // Index -1 is the extra first round, addressed by point code; indices 0 to length-1 take
        // each listed indicator in turn.
        for (int i = -1; i < indicators.length; i++) {
            TcapUserAddress from = address(spc, 8, i < 0 ? -1 : indicators[i], ansi);
            TcapUserAddress to = address(spc, 9, i < 0 ? -1 : indicators[i], ansi);
            // Each round takes a fresh dialogue id, so every Begin opens a dialogue of its own;
            // none of them is ended.
            provider.sendDialogueReqEvent(new BeginReqEvent(a, provider.getNewDialogueId(), from, to));
            // b's Begin indication for this round is read before the next round sends, so each
            // indication is checked against its own request.
            BeginIndEvent begin = b.next(BeginIndEvent.class);
            // The strings hold field values, so the assertion compares what the addresses carry
            // rather than the objects themselves.
            assertEquals(text(from, ansi), text(begin.getOriginatingAddress(), ansi));
            assertEquals(text(to, ansi), text(begin.getDestinationAddress(), ansi));
        }
    }

    /**
     * @return by spc and SSN if indicator < 0, else by a global title of that indicator and SSN
     *         (indicator 0001: ITU has the nature of address, ANSI translation type and plan)
     */
    private static TcapUserAddress address(byte[] spc, int ssn, int indicator, boolean ansi) {
        // A negative indicator selects point code plus SSN, with no global title.
        if (indicator < 0) {
            return new TcapUserAddress(spc, (short) ssn);
        }
        // Indicator 0 maps to a plain GlobalTitle, 1 to 3 to their own classes, and any other
        // value (here only 4) to GTIndicator0100.
        GlobalTitle gt = indicator == 0 ? new GlobalTitle() : indicator == 1 ? new GTIndicator0001()
                : indicator == 2 ? new GTIndicator0010() : indicator == 3 ? new GTIndicator0011() : new GTIndicator0100();
        // The ANSI test comes first because the same GTIndicator0001 class is filled with
        // translation type, plan and scheme in ANSI but with the nature of address in ITU.
        if (gt instanceof GTIndicator0001 && ansi) {
            ((GTIndicator0001) gt).setTranslationType((byte) 9);
            ((GTIndicator0001) gt).setNumberingPlan(1);
            ((GTIndicator0001) gt).setEncodingScheme(2);
        } else if (gt instanceof GTIndicator0001) {
            ((GTIndicator0001) gt).setNatureOfAddrInd(4);
        } else if (gt instanceof GTIndicator0010) {
            ((GTIndicator0010) gt).setTranslationType((byte) 9);
        } else if (gt instanceof GTIndicator0011) {
            ((GTIndicator0011) gt).setTranslationType((byte) 9);
            ((GTIndicator0011) gt).setNumberingPlan(1);
            ((GTIndicator0011) gt).setEncodingScheme(2);
        } else if (gt instanceof GTIndicator0100) {
            ((GTIndicator0100) gt).setTranslationType((byte) 9);
            ((GTIndicator0100) gt).setNumberingPlan(1);
            ((GTIndicator0100) gt).setEncodingScheme(2);
            ((GTIndicator0100) gt).setNatureOfAddrInd(4);
        }
        // The last byte is the SSN, so the originating and destination titles differ: {0x21, 0x43,
        // 8} and {0x21, 0x43, 9}.
        gt.setAddressInformation(new byte[] {0x21, 0x43, (byte) ssn});
        TcapUserAddress address = new TcapUserAddress(gt);
        // The SSN is set next to the title, and text prints it for every address, so the received
        // SSN is compared as well.
        address.setSubSystemNumber((short) ssn);
        return address;
    }

    /** @return the parts of an address that the variants carry */
    private static String text(TcapUserAddress a, boolean ansi) throws Exception {
        // Every address prints its SSN and the global title routing flag; the point code is added
        // only when present.
        StringBuilder s = new StringBuilder("SSN " + a.getSubSystemNumber() + " GT routing " + a.isGlobalTitleRouting());
        if (a.isSignalingPointCodePresent()) {
            s.append(" SPC ").append(hex(a.getSignalingPointCode()));
        }
        // When getGlobalTitle throws ParameterNotSetException the catch prints no GT, so point
        // code addresses match only if the indication has no title either.
        try {
            GlobalTitle gt = a.getGlobalTitle();
            s.append(" GT ").append(gt.getGTIndicator()).append(' ').append(hex(gt.getAddressInformation()));
            if (gt instanceof GTIndicator0001) {
                GTIndicator0001 g = (GTIndicator0001) gt;
                // Mirrors the split in address: ANSI concatenates the three values with no
                // separator (9, 1, 2 print as 912), while ITU prints NAI 4.
                s.append(" " + (ansi ? "" + g.getTranslationType() + g.getNumberingPlan() + g.getEncodingScheme() : "NAI " + g.getNatureOfAddrInd()));
            } else if (gt instanceof GTIndicator0010) {
                s.append(" " + ((GTIndicator0010) gt).getTranslationType());
            } else if (gt instanceof GTIndicator0011) {
                GTIndicator0011 g = (GTIndicator0011) gt;
                s.append(" " + g.getTranslationType() + g.getNumberingPlan() + g.getEncodingScheme());
            } else if (gt instanceof GTIndicator0100) {
                GTIndicator0100 g = (GTIndicator0100) gt;
                // All four values are concatenated, so 9, 1, 2 and 4 print as 9124.
                s.append(" " + g.getTranslationType() + g.getNumberingPlan() + g.getEncodingScheme() + g.getNatureOfAddrInd());
            }
        } catch (jain.protocol.ss7.tcap.ParameterNotSetException e) {
            s.append(" no GT");
        }
        return s.toString();
    }

    private static String hex(byte[] b) {
        // The hex text is trimmed of outer whitespace before it goes into the comparison string.
        return new String(JainSS7Utility.bytesToHex(b, 0, b.length)).trim();
    }
}
