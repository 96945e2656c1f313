/*
 * Runs each dialogue request through one provider and checks the matching indication on the other
 * user. First comes an XBegin with quality of service, dialogue portion and optional network and
 * node ids, followed by a Continue and an End. Then a Begin closed by a User Abort, a
 * Unidirectional, and a Begin ended by a prearranged End, after which a's Continue is answered
 * with a provider abort. Each step sends from one user and waits for the indication on the other
 * before going on. The static provider helper is also used by the other tests to build a provider
 * with users bound.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginReqOptData;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.NetworkId;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.NodeId;
import com.ericsson.einss7.jtcap.TcBindIndEvent;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueReqEvent;
import jain.protocol.ss7.tcap.dialogue.DialoguePortion;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;
import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalIndEvent;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalReqEvent;
import jain.protocol.ss7.tcap.dialogue.UserAbortIndEvent;
import jain.protocol.ss7.tcap.dialogue.UserAbortReqEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/**
 * Job 5: each dialogue request of both providers reaches the user bound at the other side as the
 * matching indication with the same parameters, in ITU and ANSI.
 */
public class DialoguesTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    /**
     * a is SSN 8 and b is SSN 9; a opens every dialogue.
     */
    private final User m_a = new User(8), m_b = new User(9);
    /**
     * Each test sets these fields before the first send or newId, since those helpers read them.
     */
    private JainTcapProvider m_provider;
    private boolean m_asynch, m_ansi;

    @Test
    public void blockingItu() throws Exception {
        dialogues("ITU_97", false);
    }

    @Test
    public void blockingAnsi() throws Exception {
        dialogues("ANSI_96", false);
    }

    @Test
    public void asynchItu() throws Exception {
        dialogues("ITU_97", true);
    }

    @Test
    public void asynchAnsi() throws Exception {
        dialogues("ANSI_96", true);
    }

    /**
     * Begin (with optional data, interface versions ITU 15 / ANSI 8), Continue and End; Begin and
     * User Abort; Unidirectional; Begin and prearranged End, after which the peer's Continue is
     * refused.
     */
    private void dialogues(String protocol, boolean asynch) throws Exception {
        m_asynch = asynch;
        m_ansi = protocol.startsWith("ANSI");
        // Extra properties ride in the protocol string, because provider appends it straight after
        // -DEIN_PROTOCOL_TYPE=.
        m_provider = provider(m_backEnds, protocol + " -DEINSS7_TCAP_INTERFACE_VERSION=" + (m_ansi ? 8 : 15), asynch, m_a, m_b);

        long id = newId();
        XBeginReqEvent begin = new XBeginReqEvent(m_a, id, m_a.m_address, m_b.m_address);
        // Quality of service 3 and the portion below must come back unchanged in the indication.
        begin.setQualityOfService((byte) 3);
        // Both an application context name and user information are set, so assertPortion checks
        // both presence flags and both values.
        begin.setDialoguePortion(portion(new byte[] {6, 1, 5}, new byte[] {0x28, 1, 7}));
        BeginReqOptData opt = new BeginReqOptData();
        // The indication's optional data is read back with get(1) for the network id and get(2)
        // for the node id.
        opt.add(new NetworkId(5));
        opt.add(new NodeId(17));
        begin.setOptParameters(opt);
        send(begin);
        XBeginIndEvent beginInd = m_b.next(XBeginIndEvent.class);
        assertAddress(m_b.m_address, beginInd.getDestinationAddress());
        assertAddress(m_a.m_address, beginInd.getOriginatingAddress());
        assertEquals(3, beginInd.getQualityOfService());
        assertPortion(begin, beginInd.getDialoguePortion());
        assertEquals(5, ((NetworkId) beginInd.getOptParameters().get(1)).getValue());
        assertEquals(17, ((NodeId) beginInd.getOptParameters().get(2)).getValue());
        // No invokes were sent, so the Begin must carry no components.
        assertFalse(beginInd.isComponentsPresent());

        // b answers under its own id from the indication, while a's indications carry a's id.
        long peer = beginInd.getDialogueIdExt();
        ContinueReqEvent cont = new ContinueReqEvent(m_b, peer);
        cont.setQualityOfService((byte) 1);
        cont.setOriginatingAddress(m_b.m_address); // carried in ITU only
        // No application context name this time, so the indication must show it absent.
        cont.setDialoguePortion(portion(null, new byte[] {0x28, 2, 1, 2}));
        send(cont);
        ContinueIndEvent contInd = m_a.next(ContinueIndEvent.class);
        assertEquals(id, contInd.getDialogueIdExt());
        assertEquals(1, contInd.getQualityOfService());
        assertPortion(cont, contInd.getDialoguePortion());
        if (!m_ansi) {
            assertAddress(m_b.m_address, contInd.getOriginatingAddress());
        }

        EndReqEvent end = new EndReqEvent(m_a, id);
        end.setDialoguePortion(portion(null, new byte[] {0x28, 1, 9}));
        send(end);
        EndIndEvent endInd = m_b.next(EndIndEvent.class);
        // The End sent on a's id arrives at b under peer, b's id.
        assertEquals(peer, endInd.getDialogueIdExt());
        assertPortion(end, endInd.getDialoguePortion());

        id = newId();
        // begin sends a plain Begin and returns b's id for the new dialogue.
        peer = begin(id);
        UserAbortReqEvent abort = new UserAbortReqEvent(m_b, peer);
        // The abort information must arrive at a as the same bytes under a's id.
        abort.setUserAbortInformation(new byte[] {0x28, 1, 4});
        send(abort);
        UserAbortIndEvent abortInd = m_a.next(UserAbortIndEvent.class);
        assertEquals(id, abortInd.getDialogueIdExt());
        assertArrayEquals(new byte[] {0x28, 1, 4}, abortInd.getUserAbortInformation());

        // A Unidirectional opens no dialogue: it takes a fresh id and nothing follows it.
        UnidirectionalReqEvent uni = new UnidirectionalReqEvent(m_a, newId(), m_a.m_address, m_b.m_address);
        // Only an application context name here, so the user information must be absent in the
        // indication.
        uni.setDialoguePortion(portion(new byte[] {6, 1, 6}, null));
        send(uni);
        UnidirectionalIndEvent uniInd = m_b.next(UnidirectionalIndEvent.class);
        assertAddress(m_b.m_address, uniInd.getDestinationAddress());
        assertAddress(m_a.m_address, uniInd.getOriginatingAddress());
        assertPortion(uni, uniInd.getDialoguePortion());

        id = newId();
        peer = begin(id);
        end = new EndReqEvent(m_b, peer);
        // With termination 2 this is the prearranged End, so a gets no End indication.
        end.setTermination(2);
        send(end);
        send(new ContinueReqEvent(m_a, id)); // a got no End: its next indication is the refusal
        assertEquals(id, m_a.next(ProviderAbortIndEvent.class).getDialogueIdExt());
    }

    @Test
    public void nodeId255ReachesThePeerAsItIs() throws Exception {
        // m_asynch is set by hand because this test calls provider directly instead of dialogues,
        // and send and newId read it.
        m_asynch = true;
        m_provider = provider(m_backEnds, "ITU_97 -DEINSS7_TCAP_INTERFACE_VERSION=15", true, m_a, m_b);
        XBeginReqEvent begin = new XBeginReqEvent(m_a, newId(), m_a.m_address, m_b.m_address);
        BeginReqOptData opt = new BeginReqOptData();
        opt.add(new NodeId(255));
        begin.setOptParameters(opt);
        send(begin);
        // 255 is the largest value of one unsigned byte, and it must come back as 255.
        assertEquals(255, ((NodeId) m_b.next(XBeginIndEvent.class).getOptParameters().get(2)).getValue());
    }

    /** @return an attached provider of the protocol (and more properties) with the users bound to it */
    static JainTcapProvider provider(BackEnds backEnds, String protocol, boolean asynch, User... users) throws Exception {
        // One asynch flag both sets the stack property and picks the listener call below, so the
        // two always agree.
        JainTcapProvider provider = backEnds.stack("-DEIN_PROTOCOL_TYPE=" + protocol + " -DEINSS7_ASYNCH_BEHAVIOUR_ON="
                + asynch).createAttachedProvider();
        for (User u : users) {
            // Each asynchronous bind is confirmed by a TcBindIndEvent, which is read here so
            // callers start with none pending; blocking binds have none to wait for.
            if (asynch) {
                provider.addTcapEventListener(u, u.m_address);
                u.next(TcBindIndEvent.class);
            } else {
                provider.addJainTcapListener(u, u.m_address);
            }
        }
        return provider;
    }

    private long newId() throws Exception {
        // Asynchronous tests use the extended id call; the blocking provider uses
        // getNewDialogueId.
        return m_asynch ? m_provider.getNewDialogueIdExt(8) : m_provider.getNewDialogueId();
    }

    /** a begins dialogue id with b: @return b's dialogue id */
    private long begin(long id) throws Exception {
        send(new BeginReqEvent(m_a, id, m_a.m_address, m_b.m_address));
        // Waits for b's Begin indication so the caller can go on with b's id for the dialogue.
        return m_b.next(BeginIndEvent.class).getDialogueIdExt();
    }

    private void send(DialogueReqEvent event) throws Exception {
        // m_asynch is passed on, so every dialogue request in a test goes the same way.
        ProvidersTest.send(m_provider, event, m_asynch);
    }

    /** @return a dialogue portion with the application context name and user information given, and in ANSI security context */
    private DialoguePortion portion(byte[] acn, byte[] userInfo) {
        DialoguePortion p = new DialoguePortion();
        // A null argument leaves that part unset, so assertPortion then expects it absent in the
        // indication.
        if (acn != null) {
            p.setAppContextName(acn);
        }
        if (userInfo != null) {
            p.setUserInformation(userInfo);
        }
        // ANSI portions always get the same security context and confidentiality bytes, and
        // assertPortion compares these in ANSI only.
        if (m_ansi) {
            p.setSecurityContextInfo(new byte[] {2, 1, 3});
            p.setConfidentialityInformation(new byte[] {4, 5});
        }
        return p;
    }

    private void assertPortion(DialogueReqEvent sent, DialoguePortion received) throws Exception {
        DialoguePortion p = sent.getDialoguePortion();
        // Presence is compared first and the values only when present, since an unset part has no
        // value to compare.
        assertEquals(p.isAppContextNamePresent(), received.isAppContextNamePresent());
        if (p.isAppContextNamePresent()) {
            assertArrayEquals(p.getAppContextName(), received.getAppContextName());
        }
        assertEquals(p.isUserInformationPresent(), received.isUserInformationPresent());
        if (p.isUserInformationPresent()) {
            assertArrayEquals(p.getUserInformation(), received.getUserInformation());
        }
        if (m_ansi) {
            assertArrayEquals(p.getSecurityContextInfo(), received.getSecurityContextInfo());
            assertArrayEquals(p.getConfidentialityInformation(), received.getConfidentialityInformation());
        }
    }

    static void assertAddress(TcapUserAddress sent, TcapUserAddress received) throws Exception {
        // Only the SSN and point code are compared, so this helper checks no global title fields.
        assertEquals(sent.getSubSystemNumber(), received.getSubSystemNumber());
        assertArrayEquals(sent.getSignalingPointCode(), received.getSignalingPointCode());
    }
}
