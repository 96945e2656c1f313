/*
 * Checks the JainTcapConfig singleton, how JainTcapStackImpl gets its protocol and address
 * versions from configuration properties, and how TcapConfigConverter reports bad values. The
 * singleton keeps state between tests, so each test starts and ends with the configuration and the
 * test system property cleared. Stacks are created after properties are set, so each stack reads
 * what the test has just configured.
 */
package com.ericsson.jain.protocol.ss7.tcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.jtcapinternal.CpIpcAddress;
import com.ericsson.einss7.jtcap.internal.TcapConfigConverter;
import com.ericsson.einss7.jtcap.internal.TcapConfigurationImpl;

import jain.protocol.ss7.SS7PeerUnavailableException;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 1: the configuration singleton, the stack's protocol and address versions, and how the
 * converter reports bad property values.
 */
public class JainTcapConfigTest {
    private static final String SYS = "JTCAP_TEST_SYS";
    /**
     * One shared instance for the whole JVM, which is why clear runs both before and after every
     * test.
     */
    private final JainTcapConfig m_config = JainTcapConfig.getInstance();

    @Before
    @After
    public void clear() {
        m_config.clearConfig();
        // The system property has to be cleared too, since it takes priority over the configured
        // value of the same name.
        System.clearProperty(SYS);
    }

    @Test
    public void configure() throws Exception {
        // Spaces around items and around the equal sign are trimmed, so "-Db = 2" gives b the
        // value "2".
        m_config.setConfigString(" -Da=1 -Db = 2 ");
        m_config.setProperty("c", "3");
        m_config.setProperty(SYS, "mine");
        System.setProperty(SYS, "sys");
        assertEquals("1", m_config.getProperty("a"));
        assertEquals("2", m_config.getProperty("b", "x"));
        assertEquals("3", m_config.getProperty("c"));
        // Set both ways, SYS resolves to the system value "sys", not the configured "mine".
        assertEquals("sys", m_config.getProperty(SYS));
        assertEquals("d", m_config.getProperty("e", "d"));
        assertNull(m_config.getProperty("f"));
        // getPropertyCache reports what earlier lookups found: "f" was looked up with no default
        // and is cached as "null value", while "e" keeps the default "d" from its lookup above.
        assertEquals("null value", m_config.getPropertyCache("f"));
        assertEquals("d", m_config.getPropertyCache("e"));
        // toString lists one "name = value" pair per line.
        assertTrue(m_config.toString(), m_config.toString().contains("\nb = 2"));
        m_config.clearConfig();
        assertEquals("", m_config.toString());
        assertNull(m_config.getProperty("a"));
    }

    @Test
    public void setConfigStringNeedsOneEqualSignPerItem() throws Exception {
        // Each case breaks the one-equal-sign rule: none, two, or an empty name before a second
        // equal sign.
        for (String bad : new String[] {"-Da", "-Da=b=c", "-D==1"}) {
            try {
                m_config.setConfigString(bad);
                fail(bad);
            } catch (ParameterException e) {
                assertTrue(e.getMessage(), e.getMessage().endsWith("Parsed String: " + bad));
            }
        }
        // A rejected string leaves no partial values behind.
        assertNull(m_config.getProperty("a"));
        // Any "-D" starts a new item, even inside a value; with no "-D" the whole text is one item.
        m_config.setConfigString("-Dp=/x-Dq=2");
        m_config.setConfigString("r=3");
        // the launch command line names the main class before its flags
        m_config.setConfigString("com.example.Main -Ds=4");
        assertEquals("4", m_config.getProperty("s"));
        assertEquals("/x", m_config.getProperty("p"));
        assertEquals("2", m_config.getProperty("q"));
        assertEquals("3", m_config.getProperty("r"));
    }

    @Test
    public void protocolVersionIsFixedOnceAProviderExists() throws Exception {
        JainTcapStackImpl stack = new JainTcapStackImpl();
        // With nothing configured a stack reports protocol version 6 and address version 2.
        assertEquals(6, stack.getProtocolVersion());
        assertEquals(2, stack.getAddressVersion());
        stack.setProtocolVersion(3);
        // Not every value is stored as given: 3 reads back as 4, and 5 as 6.
        assertEquals(4, stack.getProtocolVersion());
        stack.setProtocolVersion(5);
        assertEquals(6, stack.getProtocolVersion());
        JainTcapProvider provider = stack.createDetachedProvider();
        try {
            // Any open provider makes a change fail with TcapException, and the old version stays.
            stack.setProtocolVersion(4);
            fail("set with a provider");
        } catch (TcapException e) {
            assertEquals(6, stack.getProtocolVersion());
        }
        stack.deleteProvider(provider);
        stack.setProtocolVersion(4);
        assertEquals(4, stack.getProtocolVersion());
    }

    @Test
    public void versionsFollowTheProperties() throws Exception {
        // Each row holds protocol type, address type, expected protocol version and expected
        // address version, for example ITU_93 with ANSI gives 5 and 1.
        String[][] cases = {{"ITU_93", "ANSI", "5", "1"}, {"ANSI_96", "CHINESE", "4", "3"},
            {"ITU_97", "VARIANT_ITU", "6", "3"}, {"ITU_97", "TTC", "6", "4"}};
        for (String[] c : cases) {
            m_config.setConfigString("-DEIN_PROTOCOL_TYPE=" + c[0] + " -DEIN_ADDRESS_TYPE=" + c[1]);
            JainTcapStackImpl stack = new JainTcapStackImpl();
            assertEquals(c[0], Integer.parseInt(c[2]), stack.getProtocolVersion());
            assertEquals(c[1], Integer.parseInt(c[3]), stack.getAddressVersion());
        }
    }

    /**
     * Each stack entry point (0 getProtocolVersion, 1 getAddressVersion, 2 setProtocolVersion,
     * 3 createDetachedProvider) reports the property being parsed when it failed.
     */
    @Test
    public void badPropertyValuesAreReportedWithTheirName() throws Exception {
        assertRejected("EIN_PROTOCOL_TYPE", "ITU_99", "Unsupported protocolType!", 0);
        assertRejected("EIN_ADDRESS_TYPE", "itu", "Unsupported addressType!", 1);
        assertRejected("EINSS7_DID_NUM_OF_SLICES", "two", "NumberFormatException", 2);
        assertRejected("EIN_JCP_CPMANAGER_ADDRESS", "cpmgr", "Missed port delimeter ':' for address cpmgr", 3);
    }

    /**
     * Sets one bad property on a clean configuration, then calls the chosen stack method and
     * expects it to fail.
     */
    private void assertRejected(String name, String value, String reason, int entry) throws Exception {
        m_config.clearConfig();
        m_config.setProperty(name, value);
        JainTcapStackImpl stack = new JainTcapStackImpl();
        try {
            if (entry == 0) {
                stack.getProtocolVersion();
            } else if (entry == 1) {
                stack.getAddressVersion();
            } else if (entry == 2) {
                stack.setProtocolVersion(4);
            } else {
                stack.createDetachedProvider();
            }
            fail(name);
        } catch (Exception e) {
            // The match is on the exact class, so a subclass of the expected exception would fail
            // the test.
            Class<?> expected = entry < 2 ? RuntimeException.class : entry == 2 ? TcapException.class
                    : SS7PeerUnavailableException.class;
            assertEquals(name, expected, e.getClass());
            String m = e.getMessage();
            assertTrue(m, m.contains("Failed to parse config property: " + name + " config property value: " + value));
            assertTrue(m, m.contains(reason));
        }
        // A failed call must leave no provider registered with the stack.
        assertEquals(name, 0, stack.getProviderList().size());
    }

    @Test
    public void cpManagerAddressNeedsOneGoodEntry() throws Exception {
        // With the property unset there is no registry address, and String.valueOf gives "null".
        assertEquals("null", registry(null));
        // Whitespace around entries is trimmed, a bracketed IPv6 host is written without brackets,
        // and port 0 is accepted.
        assertEquals("CPMGR_ID_0[10.0.0.1:7001,fe80::1:7002,cpmgr:0]",
                registry(" 10.0.0.1:7001,[fe80::1]:7002 ,cpmgr:0"));
        // Nine entries, each bad in a different way; the empty one is only a space.
        String bad = "10.0.0.256:1, ,[fe80::g]:1,fe80::1:1,[fe80::1]:65536,host:x,[x:1,:1,cpmgr";
        // One good entry is enough: the bad ones are dropped and only "cpmgr:1" is kept.
        assertEquals("CPMGR_ID_0[cpmgr:1]", registry(bad + ",cpmgr:1"));
        try {
            registry(bad);
            fail(bad);
        } catch (ParameterException e) {
            String[] reasons = {"IPv4 address 10.0.0.256 has incorrect format", "One of the configured addresses is empty",
                "IPv6 address fe80::g has invalid format", "IPv6 address incorrect format: fe80::1",
                "Port value 65536 is out of range.", "Incorrect port value \"x\" for address host:x",
                "IPv6 address incorrect format: [x", "Address value is empty for value :1",
                "Missed port delimeter ':' for address cpmgr"};
            for (String reason : reasons) {
                // Every reason must be in the message on a line of its own.
                assertTrue(reason, e.getMessage().contains("\n" + reason + "\n"));
            }
        }
    }

    /** The protocol type picks the back end's user id: 4 for ITU, 105 (TCAP_ANSI_ID) for ANSI. */
    @Test
    public void protocolTypeSetsBackEndUserId() throws Exception {
        TcapConfigurationImpl config = new TcapConfigurationImpl();
        new TcapConfigConverter().initConfiguration(config);
        // Keeps the address object so the next check can show that setProtocolType changes that
        // same object.
        CpIpcAddress backEnd = (CpIpcAddress) config.getBackEndIpcAddresses()[0];
        assertEquals(4, backEnd.getUserId());
        assertEquals(1, config.getTcUserVersion());
        config.setProtocolType(4);
        assertEquals(105, backEnd.getUserId());
        assertEquals(3, config.getTcUserVersion());
    }

    /**
     * Builds a fresh configuration from the current properties and returns its registry address as
     * text.
     */
    private String registry(String value) throws Exception {
        if (value != null) {
            m_config.setProperty("EIN_JCP_CPMANAGER_ADDRESS", value);
        }
        TcapConfigurationImpl config = new TcapConfigurationImpl();
        new TcapConfigConverter().initConfiguration(config);
        return String.valueOf(config.getIpcRegistryAddress());
    }
}
