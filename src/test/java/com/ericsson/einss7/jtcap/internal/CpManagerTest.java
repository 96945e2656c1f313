/*
 * Makes the stack find its back end through a list of CP manager addresses when the configuration
 * file named does not exist. The first entry is a loopback port with nothing listening and the
 * second is the port the BackEnds rule holds at index 1. Both provider kinds must still carry a
 * full dialogue between users 8 and 9.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import jain.protocol.ss7.tcap.JainTcapProvider;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 18: the back end found through a CP manager instead of the configuration file. */
public class CpManagerTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_a = new User(8), m_b = new User(9);

    /** @return a stack that knows no configuration file, only a dead CP manager and then the stand-in's */
    private JainTcapProvider provider(String properties) throws Exception {
        // A port is bound and the socket closed at once, which leaves a port number with nothing
        // listening, so connecting to the first CP manager fails.
        int dead;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        // The configuration name points at "none" in the rule's folder, a file the code here never
        // creates, so only the CP manager list can lead to the back end.
        return m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JCP_CONFIG_NAME=" + m_backEnds.m_folder.getRoot()
                + "/none -DEIN_JCP_CPMANAGER_ADDRESS=127.0.0.1:" + dead + ",127.0.0.1:" + m_backEnds.m_ports[1] + " "
                + properties).createAttachedProvider();
    }

    @Test
    public void blockingProviderFindsTheBackEndThroughTheSecondCpManager() throws Exception {
        JainTcapProvider provider = provider("");
        provider.addJainTcapListener(m_a, m_a.m_address);
        provider.addJainTcapListener(m_b, m_b.m_address);
        ProvidersTest.dialogue(provider, m_a, m_b, false);
    }

    @Test
    public void asynchProviderFindsTheBackEndThroughTheSecondCpManager() throws Exception {
        JainTcapProvider provider = provider("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true");
        provider.addTcapEventListener(m_a, m_a.m_address);
        provider.addTcapEventListener(m_b, m_b.m_address);
        m_a.next(TcBindIndEvent.class);
        m_b.next(TcBindIndEvent.class);
        ProvidersTest.dialogue(provider, m_a, m_b, true);
    }
}
