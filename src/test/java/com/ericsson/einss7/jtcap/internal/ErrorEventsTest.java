/*
 * Checks the error events that both providers report when the link to a back end fails, and how
 * the blocking provider recovers. Each test builds a stack with one back end through the BackEnds
 * rule, attaches a provider and registers users at SSN 8 and 9. It then stops or restarts back end
 * 0 and waits on the users' event queues with next. In the last test the asynchronous provider is
 * pointed at a socket that never answers, so only a timeout can end the wait.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;

import com.ericsson.jain.protocol.ss7.tcap.ConnectionErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.DialogueErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.TcapStateIndEvent;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;

import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapErrorEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 15: error events of both providers and the blocking provider's reconnection. */
public class ErrorEventsTest {
    /**
     * The rule runs one back end, instance 0, for each test and supplies stack, stop, start and
     * the temporary folder used below.
     */
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_a = new User(8), m_b = new User(9);

    /**
     * Builds an attached blocking provider with the given behaviour mask and registers both users
     * on it; the callers pass different masks.
     */
    private JainTcapProvider blocking(String mask) throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JTCAP_BEHAVIOUR_MASK=" + mask)
                .createAttachedProvider();
        provider.addJainTcapListener(m_a, m_a.m_address);
        provider.addJainTcapListener(m_b, m_b.m_address);
        return provider;
    }

    @Test
    public void blockingReportsTheBrokenLinkAndTheRequestsItLoses() throws Exception {
        JainTcapProvider provider = blocking("001110");
        m_backEnds.stop(0);
        // The lost link is reported with the instance id of the stopped back end, 0.
        assertEquals(0, m_a.next(ConnectionErrorEvent.class).getRemoteInstanceId());
        // sending with no link fails at once
        provider.sendDialogueReqEvent(new BeginReqEvent(m_a, provider.getNewDialogueId(), m_a.m_address, m_b.m_address));
        // The send must not throw here, or the test fails; the failure reaches m_a as a second
        // ConnectionErrorEvent.
        m_a.next(ConnectionErrorEvent.class);
        // a request lost in a link that broke while it was written, as the messaging reports it
        CpMessage begin = CommonPartsFactory.getInstance().createCpMessage(0);
        begin.setData(new byte[] {9, 8, 0x34, 0x12});
        begin.setSize(4);
        // processCpException reads this data, size and primitive; the assertions below expect SSN
        // 8 and dialogue id 0x1234 from it.
        begin.setPrimitive(9);
        ((BlockingTcapProvider) provider).processCpException(new CpException("lost", 1300, begin));
        // The lost request is reported to the sending user as a DialogueErrorEvent.
        DialogueErrorEvent lost = m_a.next(DialogueErrorEvent.class);
        assertEquals(8, lost.getLocalSsn());
        assertEquals(0x1234, lost.getDialougueId());
    }

    @Test
    public void blockingReconnectsAndBindsAgainWhenTheBackEndReturns() throws Exception {
        JainTcapProvider provider = blocking("111110");
        for (User user : new User[] {m_a, m_b}) { // every listener gets the state of 9 when it is bound
            user.next(TcapStateIndEvent.class);
        }
        // Users are not added again after the restart, so the new state indications show that the
        // provider rebinds them on its own.
        m_backEnds.stop(0);
        m_backEnds.start(0);
        for (User user : new User[] {m_a, m_b}) { // and again when it is bound again
            assertEquals(0, user.next(TcapStateIndEvent.class).getUserStatus());
        }
        // A full dialogue afterwards shows that the restored link carries traffic as well as
        // state.
        ProvidersTest.dialogue(provider, m_a, m_b, false);
    }

    @Test
    public void asynchGivesUpWhenNoBackEndAnswersWithinTheShorterProlongTime() throws Exception {
        // Port 0 picks a free port on loopback; the socket is never accepted from, so a connection
        // can open but nothing ever replies.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            File config = m_backEnds.m_folder.newFile();
            // The configuration file maps TCAP instance 0 to the silent port.
            Files.write(config.toPath(), ("TCAP_ID 0 127.0.0.1 " + silent.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
            // The connect limit is 60000 ms and the bind limit 1000 ms, so the error has to come
            // from the shorter bind limit.
            JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=ITU_97"
                    + " -DEIN_JCP_CONFIG_NAME=" + config + " -DEIN_JTCAP_CONNECT_PROLONG=60000 -DEIN_JTCAP_BIND_PROLONG=1000")
                    .createAttachedProvider();
            provider.addTcapEventListener(m_a, m_a.m_address);
            // Comparing the exact class, not using instanceof, requires a plain TcapErrorEvent
            // rather than a subclass.
            assertEquals(TcapErrorEvent.class, m_a.next(TcapErrorEvent.class).getClass());
        }
    }
}
