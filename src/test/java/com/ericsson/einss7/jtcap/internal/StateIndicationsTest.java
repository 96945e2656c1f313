/*
 * Checks the state indications a listener gets when another SSN's user comes and goes, for both
 * providers, and the dialogues reported lost when the only back end stops. The asynchronous test
 * reads TcStateIndEvent and TcDialoguesLostIndEvent. The blocking test sets a behaviour mask and
 * expects TcapStateIndEvent. It then feeds a hand-built message straight into processCpMessage to
 * check three-byte point codes and the multiplicity indicator.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcDialoguesLostIndEvent;
import com.ericsson.einss7.jtcap.TcStateIndEvent;
import com.ericsson.jain.protocol.ss7.tcap.TcapStateIndEvent;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpMessage;

import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 14: state indications when another SSN comes and goes, and the dialogues lost with a back end. */
public class StateIndicationsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_a = new User(8), m_b = new User(9);

    @Test
    public void asynchStateFollowsTheOtherSsnAndDialoguesAreLostWithTheBackEnd() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=ITU_97")
                .createAttachedProvider();
        provider.addTcapEventListener(m_a, m_a.m_address);
        m_a.next(TcBindIndEvent.class);
        // The first round adds b and expects status 0; the second removes b and expects status 1.
        for (int status = 0; status < 2; status++) {
            if (status == 0) {
                provider.addTcapEventListener(m_b, m_b.m_address);
            } else {
                provider.removeTcapEventListener(m_b);
            }
            TcStateIndEvent state = m_a.next(TcStateIndEvent.class);
            // The state is addressed to a's SSN 8 and is about SSN 9.
            assertEquals(8, state.getSubSystemId());
            assertEquals(9, state.getAffectedSsn());
            assertEquals(status, state.getUserStatus());
        }
        long id = provider.getNewDialogueIdExt(8);
        // a begins a dialogue with itself, so the open dialogue is one the stop below must report
        // as lost.
        provider.sendDialogueReqEventNB(new BeginReqEvent(m_a, id, m_a.m_address, m_a.m_address));
        m_a.next(BeginIndEvent.class);
        m_backEnds.stop(0);
        TcDialoguesLostIndEvent lost = m_a.next(TcDialoguesLostIndEvent.class);
        // The id in the lost indication is the extended id a allocated.
        assertTrue(lost.isDialogueIdLost(id));
    }

    @Test
    public void blockingStateReachesProcessTcapErrorWithBehaviourBit4() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JTCAP_BEHAVIOUR_MASK=011110")
                .createAttachedProvider();
        provider.addJainTcapListener(m_a, m_a.m_address);
        // b is added and removed at once, and a must see available, then unavailable, in that
        // order.
        provider.addJainTcapListener(m_b, m_b.m_address);
        provider.removeJainTcapListener(m_b);
        for (int status = 0; status < 2; status++) {
            TcapStateIndEvent state = m_a.next(TcapStateIndEvent.class);
            assertEquals(status, state.getUserStatus());
            assertEquals(9, state.getAffectedAddress().getSubSystemNumber());
            assertEquals(8, state.getLocalAddress().getSubSystemNumber());
        }
        // point codes of 3 bytes each, as a back end sends them from interface version 3 (12 here)
        CpMessage m = CommonPartsFactory.getInstance().createCpMessage(0);
        m.setData(new byte[] {0x24, 8, 1, 9, 14, 13, 0, 15, 12, 0, 2});
        m.setSize(11);
        // The message goes to processCpMessage directly, with no back end involved; the expected
        // decoding is in the assertions below.
        m.setPrimitive(0x24);
        ((BlockingTcapProvider) provider).processCpMessage(m);
        TcapStateIndEvent state = m_a.next(TcapStateIndEvent.class);
        // The negative values are Java's signed view of bytes above 127.
        assertArrayEquals(new byte[] {6, -95, 1}, state.getAffectedAddress().getSignalingPointCode());
        assertArrayEquals(new byte[] {7, -127, 1}, state.getLocalAddress().getSignalingPointCode());
        assertEquals(2, state.getSubsystemMultiplicyInd());
    }
}
