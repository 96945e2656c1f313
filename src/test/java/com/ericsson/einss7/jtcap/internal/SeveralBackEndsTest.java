/*
 * Checks the asynchronous provider attached to two back ends, instances 0 and 1, with users at SSN
 * 8 and 9 and, in one test, 10. provider() waits for two bind indications per user, one from each
 * instance. The tests cover three things. The aggregated SSN status with its timer must hide short
 * drops and report each lasting change once. New dialogues are spread over the instances, read
 * from bits 24 and up of the extended id. Dialogues are reported lost when instance 1 stops.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcDialoguesLostIndEvent;
import com.ericsson.einss7.jtcap.TcStateIndEvent;

import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 16 and the aggregated state of job 14: the asynchronous provider over two back ends. */
public class SeveralBackEndsTest {
    /**
     * Two back ends, instances 0 and 1.
     */
    @Rule
    public BackEnds m_backEnds = new BackEnds(2);

    private final User m_a = new User(8), m_b = new User(9);

    private JainTcapProvider provider(String properties) throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_HD_ATTACH_INSTANCES=0,1 -DEIN_PROTOCOL_TYPE=ITU_97 "
                + properties).createAttachedProvider();
        for (User user : new User[] {m_a, m_b}) {
            provider.addTcapEventListener(user, user.m_address);
            // One bind indication from each of the two back ends.
            user.next(TcBindIndEvent.class);
            user.next(TcBindIndEvent.class);
        }
        return provider;
    }

    @Test
    public void aggregatedSsnStatusReportsEachLastingChangeOnce() throws Exception {
        JainTcapProvider provider = provider("-DEIN_JTCAP_AGGREGATIVE_SSN_STATUS=true"
                + " -DEIN_JTCAP_AGGREGATIVE_SSN_STATUS_TIMER=500");
        assertEquals(0, onlyState(m_a).getUserStatus()); // once b is available at both back ends
        ProvidersTest.dialogue(provider, m_a, m_b, true);
        // b is removed, added and removed again well within the 500 ms timer, so only the final
        // loss should be reported.
        provider.removeTcapEventListener(m_b);
        provider.addTcapEventListener(m_b, m_b.m_address);
        m_b.next(TcBindIndEvent.class);
        m_b.next(TcBindIndEvent.class);
        provider.removeTcapEventListener(m_b);
        assertEquals(1, onlyState(m_a).getUserStatus()); // the loss shorter than the timer is not reported
    }

    @Test
    public void eachListenerIsToldOnceThatAnotherSubsystemIsGone() throws Exception {
        JainTcapProvider provider = provider("-DEIN_JTCAP_AGGREGATIVE_SSN_STATUS=true"
                + " -DEIN_JTCAP_AGGREGATIVE_SSN_STATUS_TIMER=400");
        // c at SSN 10 joins after the others, so a and b may first get states about other SSNs,
        // which the loop below skips.
        User c = new User(10);
        provider.addTcapEventListener(c, c.m_address);
        for (User user : new User[] {m_a, m_b}) {
            while (user.next(TcStateIndEvent.class).getAffectedSsn() != 10) {
                // the others' states before it
            }
        }
        // Removing c must give each remaining listener a single unavailable state for SSN 10.
        provider.removeTcapEventListener(c);
        for (User user : new User[] {m_a, m_b}) {
            TcStateIndEvent state = onlyState(user);
            assertEquals(10, state.getAffectedSsn());
            assertEquals(1, state.getUserStatus());
        }
    }

    @Test
    public void newDialoguesAlternateOverTheBackEndsAndGoOnWhenOneStops() throws Exception {
        JainTcapProvider provider = provider("");
        long[] ids = {begin(provider), begin(provider)};
        // Shifting right by 24 gives the instance; ids through 0 and 1 add up to 1.
        assertEquals(1, (ids[0] >> 24) + (ids[1] >> 24)); // one through instance 0, one through 1
        // Stopping instance 1 loses the dialogue begun through it, and both users are told.
        m_backEnds.stop(1);
        TcDialoguesLostIndEvent lost = m_a.next(TcDialoguesLostIndEvent.class);
        m_b.next(TcDialoguesLostIndEvent.class);
        // Only the dialogue through instance 1 is lost; the one through 0 stays.
        assertTrue(lost.isDialogueIdLost(ids[0] >> 24 == 1 ? ids[0] : ids[1]));
        assertFalse(lost.isDialogueIdLost(ids[0] >> 24 == 0 ? ids[0] : ids[1]));
        // With instance 1 gone, every new dialogue goes through instance 0.
        assertEquals(0, begin(provider) >> 24);
        assertEquals(0, begin(provider) >> 24);
    }

    /** a begins a dialogue with b, which gets it through the same back end; @return its id */
    private long begin(JainTcapProvider provider) throws Exception {
        long id = provider.getNewDialogueIdExt(8);
        provider.sendDialogueReqEventNB(new BeginReqEvent(m_a, id, m_a.m_address, m_b.m_address));
        // The id b sees may differ from a's, but both must carry the same instance field.
        assertEquals(id >> 24, m_b.next(BeginIndEvent.class).getDialogueIdExt() >> 24);
        return id;
    }

    /** @return the state indication the user gets, which no second one follows */
    private static TcStateIndEvent onlyState(User user) throws Exception {
        TcStateIndEvent state = user.next(TcStateIndEvent.class);
        // 600 ms of quiet, longer than either timer used here, shows that no second event follows.
        assertNull(user.m_received.poll(600, TimeUnit.MILLISECONDS));
        return state;
    }
}
