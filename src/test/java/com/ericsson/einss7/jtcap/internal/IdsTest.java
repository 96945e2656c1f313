/*
 * Checks how the two providers hand out and take back dialogue and invoke ids. The blocking test
 * sets a divider of 3, follows ids upward from 1, fills every invoke id of one dialogue and then
 * runs dialogue ids out. The asynchronous test splits ids into slices with a one-entry quarantine
 * and reads the SSN and back end fields packed into each extended id.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.ericsson.einss7.japi.DialogueIdException;
import com.ericsson.einss7.jtcap.TcBindIndEvent;

import jain.protocol.ss7.tcap.IdNotAvailableException;
import jain.protocol.ss7.tcap.JainTcapProvider;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 4: dialogue and invoke ids of both providers, their allocators and their exhaustion. */
public class IdsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_user = new User(8);

    @Test
    public void blockingIdsFollowTheDividerAndRunOut() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_JTCAP_DIALOG_ID_DIVIDER=3").createAttachedProvider();
        provider.addJainTcapListener(m_user, m_user.m_address);
        // With divider 3 the ids step by 3: 1, 4, and then 7 even after 1 is released, so a
        // released id is not handed out again at once.
        assertEquals(1, provider.getNewDialogueId());
        assertEquals(4, provider.getNewDialogueId());
        provider.releaseDialogueId(1);
        assertEquals(7, provider.getNewDialogueId());
        // Dialogue 4 gets invoke ids 1 to 127 in order; the next request must fail with
        // IdNotAvailableException.
        for (int invokeId = 1; invokeId <= 127; invokeId++) {
            assertEquals(invokeId, provider.getNewInvokeId(4));
        }
        try {
            provider.getNewInvokeId(4);
            fail("128 invoke ids");
        } catch (IdNotAvailableException expected) {
        }
        // Releasing 5 makes it the next invoke id given out.
        provider.releaseInvokeId(5, 4);
        assertEquals(5, provider.getNewInvokeId(4));
        try {
            // The loop ends only through the expected exception, so a provider that never ran out
            // would hang this test.
            while (true) {
                provider.getNewDialogueId();
            }
        } catch (IdNotAvailableException expected) {
        }
    }

    @Test
    public void asynchSliceOfIdsIsQuarantinedAndRunsOut() throws Exception {
        // With these slicing settings the test expects exactly three ids in the slice, and a
        // quarantine that holds one released id.
        JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEINSS7_DID_NUM_OF_SLICES=21845"
                + " -DEINSS7_DID_SLICING_ID=1 -DEINSS7_DID_QUARANTINE_SIZE=1").createAttachedProvider();
        provider.addTcapEventListener(m_user, m_user.m_address);
        // Ids are requested only after the bind indication has arrived.
        m_user.next(TcBindIndEvent.class);
        long first = provider.getNewDialogueIdExt(8);
        assertEquals(0x08, first >> 16 & 0xff); // SSN
        assertEquals(0, first >> 24 & 0xff); // back end instance
        long second = provider.getNewDialogueIdExt(8);
        // Released, first waits in the one-slot quarantine, so third must be a fresh id different
        // from both earlier ones.
        provider.releaseDialogueId(first);
        long third = provider.getNewDialogueIdExt(8);
        assertNotEquals(first, third);
        assertNotEquals(second, third);
        assertEquals(first, provider.getNewDialogueIdExt(8)); // from quarantine, once no free id is left
        try {
            provider.getNewDialogueIdExt(8);
            fail("a fourth id in a slice of three");
        } catch (DialogueIdException expected) {
        }
        // The asynchronous provider numbers invoke ids from 0, while the blocking one above starts
        // at 1.
        assertEquals(0, provider.getNewInvokeId(second));
        assertEquals(1, provider.getNewInvokeId(second));
    }
}
