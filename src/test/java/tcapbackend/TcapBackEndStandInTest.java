package tcapbackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapStackImpl;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.JainTcapListener;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapErrorEvent;
import jain.protocol.ss7.tcap.TcapUserAddress;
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

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EventObject;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A dialogue between two SSNs of one blocking provider, through the stand-in on a free loopback port.
 */
public class TcapBackEndStandInTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();
    private TcapBackEndStandIn m_standIn;
    private JainTcapStackImpl m_stack;
    private JainTcapProvider m_provider;

    /** A listener at one SSN that queues what it receives. */
    private static final class User implements JainTcapListener {
        final TcapUserAddress m_address;
        final BlockingQueue<EventObject> m_received = new LinkedBlockingQueue<EventObject>();

        User(int ssn) {
            m_address = new TcapUserAddress(new byte[] {1, 2, 0}, (short) ssn);
        }

        public Vector getUserAddressList() {
            Vector<TcapUserAddress> v = new Vector<TcapUserAddress>();
            v.add(m_address);
            return v;
        }

        public void processDialogueIndEvent(DialogueIndEvent event) {
            m_received.add(event);
        }

        public void processComponentIndEvent(ComponentIndEvent event) {
            m_received.add(event);
        }

        public void processTcapError(TcapErrorEvent error) {
            m_received.add(error);
        }

        <T> T next(Class<T> type) throws InterruptedException {
            EventObject e = m_received.poll(5, TimeUnit.SECONDS);
            assertTrue("expected " + type.getSimpleName() + ", got " + e, type.isInstance(e));
            return type.cast(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (m_provider != null) {
            m_stack.deleteProvider(m_provider);
        }
        if (m_standIn != null) {
            m_standIn.close();
        }
        JainTcapConfig.getInstance().clearConfig();
    }

    @Test
    public void beginWithInvokeReachesTheOtherSsnAndEndWithResultComesBack() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File config = m_folder.newFile("einjcp.cnf");
        Files.write(config.toPath(), ("TCAP_ID 0 127.0.0.1 " + port + "\n").getBytes(StandardCharsets.US_ASCII));
        m_standIn = new TcapBackEndStandIn(config, 0, false);
        JainTcapConfig c = JainTcapConfig.getInstance();
        c.setProperty("EIN_JCP_CONFIG_NAME", config.getPath());
        c.setProperty("EIN_PROTOCOL_TYPE", "ITU_97");
        c.setProperty("EIN_JTCAP_INIT_MINIMUM_WAIT", "0");
        c.setProperty("EIN_JTCAP_INIT_RANDOM_WAIT", "0");
        c.setProperty("EIN_BIND_TIMER", "1000");
        c.setProperty("EIN_JTCAP_BIND_PROLONG", "3000");
        c.setProperty("EIN_JTCAP_CONNECT_INTERVAL", "200");
        c.setProperty("EIN_JTCAP_CONNECT_PROLONG", "2000");
        m_stack = new JainTcapStackImpl();
        m_provider = m_stack.createAttachedProvider();
        User a = new User(8), b = new User(9);
        m_provider.addJainTcapListener(a, a.m_address);
        m_provider.addJainTcapListener(b, b.m_address);

        int id = m_provider.getNewDialogueId();
        Operation op = new Operation();
        op.setOperationType(1);
        op.setOperationCode(new byte[] {0x2F});
        InvokeReqEvent invoke = new InvokeReqEvent(a, id, op);
        invoke.setInvokeId(1);
        invoke.setParameters(new Parameters(2, new byte[] {(byte) 0x80, 1, 0x42}));
        m_provider.sendComponentReqEvent(invoke);
        m_provider.sendDialogueReqEvent(new BeginReqEvent(a, id, a.m_address, b.m_address));

        BeginIndEvent begin = b.next(BeginIndEvent.class);
        assertEquals(8, begin.getOriginatingAddress().getSubSystemNumber());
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
        m_provider.sendComponentReqEvent(result);
        m_provider.sendDialogueReqEvent(new EndReqEvent(b, peerId));

        assertEquals(id, a.next(EndIndEvent.class).getDialogueId());
        ResultIndEvent resultInd = a.next(ResultIndEvent.class);
        assertEquals(id, resultInd.getDialogueId());
        assertEquals(1, resultInd.getInvokeId());
        assertArrayEquals(new byte[] {(byte) 0x81, 1, 0}, resultInd.getParameters().getParameter());
    }
}
