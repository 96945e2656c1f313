package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ItuEventsHandlingManager;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.component.ErrorIndEvent;
import jain.protocol.ss7.tcap.component.ErrorReqEvent;
import jain.protocol.ss7.tcap.component.InvokeIndEvent;
import jain.protocol.ss7.tcap.component.InvokeReqEvent;
import jain.protocol.ss7.tcap.component.Operation;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.component.RejectReqEvent;
import jain.protocol.ss7.tcap.component.ResultIndEvent;
import jain.protocol.ss7.tcap.component.ResultReqEvent;
import jain.protocol.ss7.tcap.component.TimerResetReqEvent;
import jain.protocol.ss7.tcap.component.UserCancelReqEvent;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueReqEvent;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/**
 * Job 6: the component requests of both providers reach the other side of the dialogue as
 * indications with operation, parameters, invoke and linked ids, in ITU and ANSI; user cancel and
 * timer reset stay local and leave the dialogue going.
 */
public class ComponentsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private final User m_a = new User(8), m_b = new User(9);
    private JainTcapProvider m_provider;
    private boolean m_asynch, m_ansi;

    @Test
    public void blockingItu() throws Exception {
        components("ITU_97", false);
    }

    @Test
    public void blockingAnsi() throws Exception {
        components("ANSI_96", false);
    }

    @Test
    public void asynchItu() throws Exception {
        components("ITU_97", true);
    }

    @Test
    public void asynchAnsi() throws Exception {
        components("ANSI_96", true);
    }

    @Test
    public void ansiNationalOperationWhoseValueRepeatsInAnotherFamilyArrivesUnchanged() throws Exception {
        m_ansi = true;
        m_provider = DialoguesTest.provider(m_backEnds, "ANSI_96", true, m_a, m_b);
        long id = m_provider.getNewDialogueIdExt(8);
        Operation op = new Operation();
        op.setOperationType(2);
        op.setOperationFamily(4);
        op.setOperationSpecifier(8); // its value 3 stands for specifier 12 in family 5
        m_provider.sendComponentReqEventNB(invoke(m_a, id, 1, op, 5000));
        m_provider.sendDialogueReqEventNB(new BeginReqEvent(m_a, id, m_a.m_address, m_b.m_address));
        m_b.next(BeginIndEvent.class);
        assertOperation(op, m_b.next(InvokeIndEvent.class).getOperation());
    }

    /**
     * The stand-in passes on only what this library writes, with definite lengths, so this case
     * builds through the events handling manager as the providers do. A parameter in the
     * indefinite length form holding an element of 200 bytes (81 C8) is read whole, up to its
     * end-of-contents bytes.
     */
    @Test
    public void ituParameterOfIndefiniteLengthHoldingALongElementArrivesWhole() throws Exception {
        byte[] sequence = new byte[205];
        sequence[0] = 0x04;
        sequence[1] = (byte) 0x81;
        sequence[2] = (byte) 200;
        Arrays.fill(sequence, 3, 203, (byte) 0x11);
        // invoke indication: code, SSN, dialogue id 1, invoke id 1, last, no linked id, local operation 2F, SEQUENCE
        byte[] head = {0x1C, 9, 1, 0, 1, 1, 0, 0, 2, 1, 0x2F, 0x30, (byte) 0x80};
        byte[] data = Arrays.copyOf(head, head.length + sequence.length);
        System.arraycopy(sequence, 0, data, head.length, sequence.length);
        Parameters received = ((InvokeIndEvent) new ItuEventsHandlingManager().buildIndication(data, m_b)).getParameters();
        assertEquals(2, received.getParameterIdentifier());
        assertArrayEquals(sequence, received.getParameter());
    }

    /**
     * With the extended dialogue ids that a back end may announce (the stand-in announces none),
     * user cancel and reject carry the id in 3 bytes, written through the events handling manager
     * as the providers do.
     */
    @Test
    public void ituUserCancelAndRejectCarryAnExtendedDialogueId() throws Exception {
        AbstractEventsHandlingManager manager = new ItuEventsHandlingManager();
        manager.getVersionHandler().setExtendedDialogId(true);
        assertArrayEquals(new byte[] {0x12, 8, 0x56, 0x34, 0x12, 4}, manager.writeEvent(new UserCancelReqEvent(m_a, 0x123456, 4)));
        RejectReqEvent reject = new RejectReqEvent(m_a, 0x123456, 2, 5);
        reject.setInvokeId(3);
        assertArrayEquals(new byte[] {0x11, 8, 0x56, 0x34, 0x12, (byte) 0x80, 3, (byte) 0x81, 1, 1}, manager.writeEvent(reject));
    }

    /**
     * a begins with invokes 1 to 3; b continues with an invoke linked to 1, a result not last and
     * a last one for 1, an error for 2 and a reject of 3; a continues with invokes 4 and 5,
     * cancels 4 and (ITU) resets the timer of 5; b ends with the result of 5 after 4's timeout.
     */
    private void components(String protocol, boolean asynch) throws Exception {
        m_asynch = asynch;
        m_ansi = protocol.startsWith("ANSI");
        m_provider = DialoguesTest.provider(m_backEnds, protocol, asynch, m_a, m_b);
        long id = asynch ? m_provider.getNewDialogueIdExt(8) : m_provider.getNewDialogueId();
        Operation op = operation(false);
        for (int i = 1; i <= 3; i++) {
            send(invoke(m_a, id, i, op, 5000));
        }
        ProvidersTest.send(m_provider, new BeginReqEvent(m_a, id, m_a.m_address, m_b.m_address), asynch);
        BeginIndEvent begin = m_b.next(BeginIndEvent.class);
        assertTrue(begin.isComponentsPresent());
        long peer = begin.getDialogueIdExt();
        for (int i = 1; i <= 3; i++) {
            InvokeIndEvent invoke = m_b.next(InvokeIndEvent.class);
            assertIds(peer, i, invoke);
            assertFalse(invoke.isLinkIdPresent());
            assertEquals(i == 3, invoke.isLastComponent());
            assertOperation(op, invoke.getOperation());
            assertParameters(invoke.getParameters());
        }

        Operation linkedOp = operation(true);
        InvokeReqEvent linked = invoke(m_b, peer, 1, linkedOp, 5000);
        linked.setLinkId(1);
        send(linked);
        send(result(peer, 1, false));
        send(result(peer, 1, true));
        ErrorReqEvent error = new ErrorReqEvent(m_b, peer, 1, new byte[] {9});
        error.setInvokeId(2);
        error.setLinkId(2);
        error.setParameters(parameters());
        send(error);
        RejectReqEvent reject = new RejectReqEvent(m_b, peer, 2, 5); // invoke problem: ITU 0x01, ANSI 2
        reject.setInvokeId(3);
        reject.setLinkId(3);
        send(reject);
        ProvidersTest.send(m_provider, new ContinueReqEvent(m_b, peer), asynch);
        assertTrue(m_a.next(ContinueIndEvent.class).isComponentsPresent());
        InvokeIndEvent linkedInd = m_a.next(InvokeIndEvent.class);
        assertIds(id, 1, linkedInd);
        assertEquals(1, linkedInd.getLinkId());
        assertOperation(linkedOp, linkedInd.getOperation());
        for (boolean last : new boolean[] {false, true}) {
            ResultIndEvent result = m_a.next(ResultIndEvent.class);
            assertEquals(last, result.isLastResultEvent());
            assertIds(id, 1, result);
            assertParameters(result.getParameters());
        }
        ErrorIndEvent errorInd = m_a.next(ErrorIndEvent.class);
        assertIds(id, 2, errorInd);
        assertEquals(1, errorInd.getErrorType());
        assertArrayEquals(new byte[] {9}, errorInd.getErrorCode());
        assertParameters(errorInd.getParameters());
        RejectIndEvent rejectInd = m_a.next(RejectIndEvent.class);
        assertIds(id, 3, rejectInd);
        assertEquals(2, rejectInd.getProblemType());
        assertEquals(5, rejectInd.getProblem());
        assertTrue(rejectInd.isLastComponent());

        send(invoke(m_a, id, 4, op, 1000));
        send(invoke(m_a, id, 5, op, 3000));
        ProvidersTest.send(m_provider, new ContinueReqEvent(m_a, id), asynch);
        m_b.next(ContinueIndEvent.class);
        m_b.next(InvokeIndEvent.class);
        m_b.next(InvokeIndEvent.class);
        send(new UserCancelReqEvent(m_a, id, 4));
        if (!m_ansi) {
            send(new TimerResetReqEvent(m_a, id, 5));
        }
        Thread.sleep(1300);
        send(result(peer, 5, true));
        ProvidersTest.send(m_provider, new EndReqEvent(m_b, peer), asynch);
        m_a.next(EndIndEvent.class); // and no Local Cancel of 4 before
        assertIds(id, 5, m_a.next(ResultIndEvent.class));
    }

    /** @return ITU a local or global operation code, ANSI a national (family, specifier) or private operation */
    private Operation operation(boolean other) {
        Operation op = new Operation();
        op.setOperationType(other ? 1 : 2);
        if (!m_ansi) {
            op.setOperationCode(other ? new byte[] {0x2F} : new byte[] {4, 0, 1, 2});
        } else if (other) {
            op.setPrivateOperationData(new byte[] {0x12, 0x34});
        } else {
            op.setOperationFamily(9);
            op.setOperationSpecifier(10);
        }
        return op;
    }

    private InvokeReqEvent invoke(User from, long dialogueId, int invokeId, Operation op, long timeout) {
        InvokeReqEvent invoke = new InvokeReqEvent(from, dialogueId, op);
        invoke.setInvokeId(invokeId);
        invoke.setTimeOut(timeout);
        invoke.setLastInvokeEvent(true);
        invoke.setParameters(parameters());
        return invoke;
    }

    /** b's result for a's invoke; ITU takes the invoke id (and the operation), ANSI the linked id */
    private ResultReqEvent result(long dialogueId, int invokeId, boolean last) {
        ResultReqEvent result = new ResultReqEvent(m_b, dialogueId, last);
        result.setInvokeId(invokeId);
        result.setLinkId(invokeId);
        result.setOperation(operation(false));
        result.setParameters(parameters());
        return result;
    }

    private static Parameters parameters() {
        return new Parameters(2, new byte[] {(byte) 0x80, 2, 0x12, 0x34});
    }

    private void send(ComponentReqEvent event) throws Exception {
        if (m_asynch) {
            m_provider.sendComponentReqEventNB(event);
        } else {
            m_provider.sendComponentReqEvent(event);
        }
    }

    /** the invoke id of an answer is ITU its invoke id, ANSI its linked id */
    private void assertIds(long dialogueId, int invokeId, ComponentIndEvent event) throws Exception {
        assertEquals(dialogueId, event.getDialogueIdExt());
        if (!m_ansi || event instanceof InvokeIndEvent) {
            assertEquals(invokeId, event.getInvokeId());
        } else {
            assertEquals(invokeId, event instanceof ResultIndEvent ? ((ResultIndEvent) event).getLinkId()
                    : event instanceof ErrorIndEvent ? ((ErrorIndEvent) event).getLinkId() : ((RejectIndEvent) event).getLinkId());
        }
    }

    private void assertOperation(Operation sent, Operation received) throws Exception {
        assertEquals(sent.getOperationType(), received.getOperationType());
        if (!m_ansi) {
            assertArrayEquals(sent.getOperationCode(), received.getOperationCode());
        } else if (sent.getOperationType() == 1) {
            assertArrayEquals(sent.getPrivateOperationData(), received.getPrivateOperationData());
        } else {
            assertEquals(sent.getOperationFamily(), received.getOperationFamily());
            assertEquals(sent.getOperationSpecifier(), received.getOperationSpecifier());
        }
    }

    private static void assertParameters(Parameters received) {
        assertEquals(2, received.getParameterIdentifier());
        assertArrayEquals(parameters().getParameter(), received.getParameter());
    }
}
