package tcapbackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.component.InvokeIndEvent;
import jain.protocol.ss7.tcap.component.InvokeReqEvent;
import jain.protocol.ss7.tcap.component.Operation;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.component.ResultIndEvent;
import jain.protocol.ss7.tcap.component.ResultReqEvent;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds.User;

/**
 * A dialogue between two SSNs of one blocking provider, through the stand-in on a free loopback port.
 */
public class TcapBackEndStandInTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    @Test
    public void beginWithInvokeReachesTheOtherSsnAndEndWithResultComesBack() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97").createAttachedProvider();
        // Both users hang on the same provider and are told apart by SSN.
        User a = new User(8), b = new User(9);
        provider.addJainTcapListener(a, a.m_address);
        provider.addJainTcapListener(b, b.m_address);

        int id = provider.getNewDialogueId();
        Operation op = new Operation();
        op.setOperationType(1);
        op.setOperationCode(new byte[] {0x2F});
        InvokeReqEvent invoke = new InvokeReqEvent(a, id, op);
        invoke.setInvokeId(1);
        invoke.setParameters(new Parameters(2, new byte[] {(byte) 0x80, 1, 0x42}));
        provider.sendComponentReqEvent(invoke);
        provider.sendDialogueReqEvent(new BeginReqEvent(a, id, a.m_address, b.m_address));

        BeginIndEvent begin = b.next(BeginIndEvent.class);
        assertEquals(8, begin.getOriginatingAddress().getSubSystemNumber());
        // The originating SPC is the one every BackEnds.User sets.
        assertArrayEquals(new byte[] {1, 2, 0}, begin.getOriginatingAddress().getSignalingPointCode());
        assertEquals(9, begin.getDestinationAddress().getSubSystemNumber());
        assertTrue(begin.isComponentsPresent());
        InvokeIndEvent invokeInd = b.next(InvokeIndEvent.class);
        int peerId = begin.getDialogueId();
        assertEquals(peerId, invokeInd.getDialogueId());
        assertEquals(1, invokeInd.getInvokeId());
        assertArrayEquals(new byte[] {0x2F}, invokeInd.getOperation().getOperationCode());
        assertEquals(2, invokeInd.getParameters().getParameterIdentifier());
        assertArrayEquals(new byte[] {(byte) 0x80, 1, 0x42}, invokeInd.getParameters().getParameter());

        ResultReqEvent result = new ResultReqEvent(b, peerId, true);
        result.setInvokeId(1);
        result.setOperation(op);
        result.setParameters(new Parameters(2, new byte[] {(byte) 0x81, 1, 0}));
        provider.sendComponentReqEvent(result);
        provider.sendDialogueReqEvent(new EndReqEvent(b, peerId));

        assertEquals(id, a.next(EndIndEvent.class).getDialogueId());
        ResultIndEvent resultInd = a.next(ResultIndEvent.class);
        assertEquals(id, resultInd.getDialogueId());
        assertEquals(1, resultInd.getInvokeId());
        assertArrayEquals(new byte[] {(byte) 0x81, 1, 0}, resultInd.getParameters().getParameter());
    }
}
