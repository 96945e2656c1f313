/*
 * Drives a provider into each indication the back end raises on its own and checks that the
 * listener receives it. A Begin to an address with no bound user and a Continue on a dialogue that
 * was never begun each bring a provider abort. An undeliverable message with the return option
 * brings a notice. An invoke that b never answers brings a local cancel once its timer runs out.
 * Both tests bind users 8 and 9 and then run the same sequence in indications, which waits for
 * each indication before sending the next request.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.component.InvokeReqEvent;
import jain.protocol.ss7.tcap.component.LocalCancelIndEvent;
import jain.protocol.ss7.tcap.component.Operation;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueReqEvent;
import jain.protocol.ss7.tcap.dialogue.NoticeIndEvent;
import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/**
 * Job 7: the provider aborts, notices and local cancels that the back end raises reach the
 * listener; blocking provider with ITU, asynchronous provider with ANSI.
 */
public class BackEndIndicationsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    /**
     * a sends every request; b is needed only as the peer that receives the Begin in the local
     * cancel case.
     */
    private final User m_a = new User(8), m_b = new User(9);
    /** an address no user is bound at */
    private final TcapUserAddress m_nobody = new User(10).m_address;

    @Test
    public void blockingItuListenerGetsAbortsNoticeAndLocalCancel() throws Exception {
        // The blocking provider gets no bind indication, so the sequence starts right after the
        // listeners are added.
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97").createAttachedProvider();
        provider.addJainTcapListener(m_a, m_a.m_address);
        provider.addJainTcapListener(m_b, m_b.m_address);
        // The blocking run gives its invoke a 1000 ms timeout; the asynchronous run below gives it
        // 100 ms.
        indications(provider, false, 1000);
    }

    @Test
    public void asynchAnsiListenerGetsAbortsNoticeAndLocalCancel() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=ANSI_96")
                .createAttachedProvider();
        provider.addTcapEventListener(m_a, m_a.m_address);
        provider.addTcapEventListener(m_b, m_b.m_address);
        // Each asynchronous bind is confirmed by a TcBindIndEvent, which is read here so the next
        // indications read are the ones under test.
        m_a.next(TcBindIndEvent.class);
        m_b.next(TcBindIndEvent.class);
        indications(provider, true, 100);
    }

    /** The asynchronous case sends its undeliverable message with the return option as UNI, the other as BEGIN. */
    private void indications(JainTcapProvider provider, boolean asynch, long timeout) throws Exception {
        // Each case takes a fresh id from newId, because the abort, notice and cancel are matched
        // to it.
        long id = newId(provider, asynch);
        ProvidersTest.send(provider, new BeginReqEvent(m_a, id, m_a.m_address, m_nobody), asynch);
        ProviderAbortIndEvent abort = m_a.next(ProviderAbortIndEvent.class);
        assertEquals(id, abort.getDialogueIdExt());
        assertEquals(5, abort.getPAbort()); // ITU 4 / ANSI 6: no such user

        id = newId(provider, asynch);
        // The id is allocated but no Begin was ever sent on it, so the Continue is refused with an
        // abort for that id.
        ProvidersTest.send(provider, new ContinueReqEvent(m_a, id), asynch);
        abort = m_a.next(ProviderAbortIndEvent.class);
        assertEquals(id, abort.getDialogueIdExt());
        assertEquals(2, abort.getPAbort()); // ITU 1 / ANSI 4: unknown dialogue

        id = newId(provider, asynch);
        DialogueReqEvent undeliverable = asynch ? new UnidirectionalReqEvent(m_a, id, m_a.m_address, m_nobody)
                : new BeginReqEvent(m_a, id, m_a.m_address, m_nobody);
        undeliverable.setQualityOfService((byte) 0x80); // return option
        ProvidersTest.send(provider, undeliverable, asynch);
        NoticeIndEvent notice = m_a.next(NoticeIndEvent.class);
        assertEquals(id, notice.getDialogueIdExt());
        // getRelatedDialogueId is compared with the id narrowed to int.
        assertEquals((int) id, notice.getRelatedDialogueId());
        assertArrayEquals(new byte[] {3}, notice.getReportCause()); // subsystem failure

        id = newId(provider, asynch);
        Operation op = new Operation();
        op.setOperationType(1);
        op.setOperationCode(new byte[] {0x2F});
        // The invoke is queued on the dialogue before the Begin that opens it; b never answers it,
        // so its timer runs out and a gets the local cancel for invoke 1.
        InvokeReqEvent invoke = new InvokeReqEvent(m_a, id, op);
        invoke.setInvokeId(1);
        invoke.setTimeOut(timeout);
        if (asynch) {
            provider.sendComponentReqEventNB(invoke);
        } else {
            provider.sendComponentReqEvent(invoke);
        }
        ProvidersTest.send(provider, new BeginReqEvent(m_a, id, m_a.m_address, m_b.m_address), asynch);
        // b's Begin indication is read first, and then a's cancel, which arrives after the timeout
        // set above.
        m_b.next(BeginIndEvent.class);
        LocalCancelIndEvent cancel = m_a.next(LocalCancelIndEvent.class);
        assertEquals(id, cancel.getDialogueIdExt());
        assertEquals(1, cancel.getInvokeId());
    }

    private static long newId(JainTcapProvider provider, boolean asynch) throws Exception {
        // Asynchronous providers take ids from getNewDialogueIdExt, blocking ones from
        // getNewDialogueId.
        return asynch ? provider.getNewDialogueIdExt(8) : provider.getNewDialogueId();
    }
}
