/*
 * Checks the life cycle of both provider kinds against one back end. A provider is created
 * detached, gets listeners, is attached, used and detached, twice over. Other tests cover the rule
 * of one attached provider per stack and the cleanup when attaching fails. The static helpers
 * dialogue and send are shared with other test classes: dialogue runs a Begin from a to b and an
 * End back. The asynch flag picks the non-blocking send and the extended dialogue id.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapStackImpl;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.ProviderNotAttachedException;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 2: creating, attaching, detaching and deleting providers of both kinds. */
public class ProvidersTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    @Test
    public void blockingProviderBindsListenersAddedWhileDetachedAndAttachesAgain() throws Exception {
        JainTcapStackImpl stack = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97");
        // Without EINSS7_ASYNCH_BEHAVIOUR_ON the stack creates a blocking provider.
        JainTcapProvider provider = stack.createDetachedProvider();
        assertTrue(provider instanceof BlockingTcapProvider);
        User a = new User(8), b = new User(9);
        // Listeners are registered while detached, so each attach must bind them without their
        // being added again.
        provider.addJainTcapListener(a, a.m_address);
        provider.addJainTcapListener(b, b.m_address);
        // Two rounds show that a detached provider can be attached again and still works.
        for (int round = 0; round < 2; round++) {
            stack.attach(provider);
            assertSame(stack, provider.getAttachedStack());
            dialogue(provider, a, b, false);
            stack.detach(provider);
            assertFalse(provider.isAttached());
        }
    }

    @Test
    public void asynchProviderBindsListenersAddedWhileDetachedAndAttachesAgain() throws Exception {
        JainTcapStackImpl stack = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=ITU_97");
        JainTcapProvider provider = stack.createDetachedProvider();
        assertTrue(provider instanceof AsynchTcapProvider);
        User a = new User(8), b = new User(9);
        // Unlike the blocking test, both listeners are added anew in each round before attaching.
        for (int round = 0; round < 2; round++) {
            provider.addTcapEventListener(a, a.m_address);
            provider.addTcapEventListener(b, b.m_address);
            // The pause gives a bind that should not happen while detached time to show up.
            Thread.sleep(300);
            assertFalse("bound while detached", a.m_received.stream().anyMatch(TcBindIndEvent.class::isInstance));
            stack.attach(provider);
            // After attach, each listener must get its bind indication.
            a.next(TcBindIndEvent.class);
            b.next(TcBindIndEvent.class);
            dialogue(provider, a, b, true);
            stack.detach(provider);
        }
    }

    @Test
    public void attachedProviderIsOnlyOneAndDeletedProvidersLeaveTheList() throws Exception {
        JainTcapStackImpl stack = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97");
        JainTcapProvider attached = stack.createAttachedProvider();
        JainTcapProvider detached = stack.createDetachedProvider();
        // The list holds detached providers as well as the attached one.
        assertEquals(2, stack.getProviderList().size());
        try {
            // A second attached provider is refused with ProviderNotAttachedException, and so is
            // attaching the detached one while another is attached.
            stack.createAttachedProvider();
            fail("second attached provider");
        } catch (ProviderNotAttachedException expected) {
        }
        try {
            stack.attach(detached);
            fail("two attached providers");
        } catch (ProviderNotAttachedException expected) {
        }
        // Deleting the attached provider detaches it, which frees the slot for the detached one.
        stack.deleteProvider(attached);
        assertFalse(attached.isAttached());
        stack.attach(detached);
        assertTrue(detached.isAttached());
        // Size 1 shows that the deleted provider has left the list.
        assertEquals(1, stack.getProviderList().size());
    }

    @Test
    public void attachedProviderThatCannotReachTheCpManagerIsNotKept() throws Exception {
        // The back end is stopped before the stack is built, and the CP manager address points at
        // m_ports[1].
        m_backEnds.stop(0);
        JainTcapStackImpl stack = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JTCAP_BEHAVIOUR_MASK=001111"
                + " -DEIN_JCP_CPMANAGER_ADDRESS=127.0.0.1:" + m_backEnds.m_ports[1]);
        try {
            stack.createAttachedProvider();
            fail("attached without a CP manager");
        } catch (RuntimeException expected) {
        }
        // A failed createAttachedProvider leaves no provider behind in the list.
        assertEquals(0, stack.getProviderList().size());
        // The stack still takes calls after the failure.
        stack.setProtocolVersion(4);
    }

    /** a opens a dialogue with b, which ends it: both must get the indication. */
    static void dialogue(JainTcapProvider provider, User a, User b, boolean asynch) throws Exception {
        // The asynchronous path uses an extended id for SSN 8; the blocking path uses a plain one.
        long id = asynch ? provider.getNewDialogueIdExt(8) : provider.getNewDialogueId();
        send(provider, new BeginReqEvent(a, id, a.m_address, b.m_address), asynch);
        BeginIndEvent begin = b.next(BeginIndEvent.class);
        // b sees a's SSN, 8, as the originating address.
        assertEquals(8, begin.getOriginatingAddress().getSubSystemNumber());
        // b ends the dialogue with the id from its own indication, and a must then get the End
        // carrying the id it began with.
        send(provider, new EndReqEvent(b, begin.getDialogueIdExt()), asynch);
        assertEquals(id, a.next(EndIndEvent.class).getDialogueIdExt());
    }

    static void send(JainTcapProvider provider, DialogueReqEvent event, boolean asynch) throws Exception {
        if (asynch) {
            provider.sendDialogueReqEventNB(event);
        } else {
            provider.sendDialogueReqEvent(event);
        }
    }
}
