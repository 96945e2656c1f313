package tcapbackend;

import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.japi.StateIndEvent;
import com.ericsson.einss7.japi.VendorIndEvent;
import com.ericsson.einss7.jtcap.TcapEventListener;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapStackImpl;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapErrorEvent;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Test rule: back end stand-ins on free loopback ports, a configuration file that names them, the
 * library configured for short waits, and the stacks made through it, all closed afterwards.
 */
public class BackEnds extends ExternalResource {
    public final TemporaryFolder m_folder = new TemporaryFolder();
    public final TcapBackEndStandIn[] m_standIns;
    public final int[] m_ports;
    public File m_config;
    private final List<JainTcapStackImpl> m_stacks = new ArrayList<JainTcapStackImpl>();

    /** @param instances how many stand-ins, as instances 0, 1, ... */
    public BackEnds(int instances) {
        m_standIns = new TcapBackEndStandIn[instances];
        m_ports = new int[instances + 1];
    }

    @Override
    protected void before() throws Throwable {
        m_folder.create();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < m_ports.length; i++) {
            try (ServerSocket s = new ServerSocket(0)) {
                m_ports[i] = s.getLocalPort();
            }
            String at = " 127.0.0.1 " + m_ports[i] + "\n";
            // Instance i gets TCAP_ID and TCAP_ANSI_ID lines on the same port, and the last port
            // becomes CPMGR_ID 0. With one instance the file names TCAP_ID 0 and TCAP_ANSI_ID 0 on
            // port p0 and CPMGR_ID 0 on p1.
            text.append(i < m_standIns.length ? "TCAP_ID " + i + at + "TCAP_ANSI_ID " + i + at : "CPMGR_ID 0" + at);
        }
        m_config = new File(m_folder.getRoot(), "einjcp.cnf");
        Files.write(m_config.toPath(), text.toString().getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < m_standIns.length; i++) {
            start(i);
        }
        JainTcapConfig c = JainTcapConfig.getInstance();
        // Cleared first so that properties from earlier tests do not linger in the singleton.
        c.clearConfig();
        c.setConfigString("-DEIN_JCP_CONFIG_NAME=" + m_config.getPath() + " -DEIN_JTCAP_INIT_MINIMUM_WAIT=0"
                + " -DEIN_JTCAP_INIT_RANDOM_WAIT=0 -DEIN_BIND_TIMER=1000 -DEIN_JTCAP_BIND_PROLONG=3000"
                + " -DEIN_JTCAP_CONNECT_INTERVAL=200 -DEIN_JTCAP_CONNECT_PROLONG=2000");
    }

    @Override
    protected void after() {
        for (JainTcapStackImpl stack : m_stacks) {
            // Iterates over a snapshot array, so deleting providers does not disturb the loop.
            for (Object provider : stack.getProviderList().toArray()) {
                try {
                    stack.deleteProvider((JainTcapProvider) provider);
                } catch (Exception e) {
                    // closed anyway
                }
            }
        }
        for (TcapBackEndStandIn standIn : m_standIns) {
            if (standIn != null) {
                standIn.close();
            }
        }
        JainTcapConfig.getInstance().clearConfig();
        m_folder.delete();
    }

    public void start(int instance) throws Exception {
        m_standIns[instance] = new TcapBackEndStandIn(m_config, instance, false);
    }

    /** Stops the stand-in and waits until its ports are really closed, which may take some milliseconds. */
    public void stop(int instance) throws Exception {
        m_standIns[instance].close();
        for (int i = 0; ; i++) {
            try (ServerSocket s = new ServerSocket(m_ports[instance]);
                    ServerSocket cpManager = new ServerSocket(instance == 0 ? m_ports[m_standIns.length] : 0)) {
                return;
            } catch (IOException e) {
                if (i == 100) {
                    // After the last attempt the bind failure is rethrown.
                    throw e;
                }
                Thread.sleep(10);
            }
        }
    }

    /** A stack configured with the given "-Dname=value ..." properties on top of the rule's. */
    public JainTcapStackImpl stack(String properties) throws Exception {
        JainTcapConfig.getInstance().setConfigString(properties);
        JainTcapStackImpl stack = new JainTcapStackImpl();
        // Remembered so that after() deletes its providers.
        m_stacks.add(stack);
        return stack;
    }

    /** A listener at one SSN that queues everything it receives. */
    public static class User implements TcapEventListener {
        public final TcapUserAddress m_address;
        /**
         * Filled by the process methods and drained by next; it is unbounded, so adding never
         * blocks.
         */
        public final BlockingQueue<EventObject> m_received = new LinkedBlockingQueue<EventObject>();

        public User(int ssn) {
            // Every User has SPC 1, 2, 0, so only the SSN tells users apart.
            m_address = new TcapUserAddress(new byte[] {1, 2, 0}, (short) ssn);
        }

        public Vector getUserAddressList() {
            // The single address this listener is registered for.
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

        public void processVendorIndEvent(VendorIndEvent event) {
            m_received.add(event);
        }

        /** The next event received, which must be of the given type; state indications are skipped unless asked for. */
        public <T> T next(Class<T> type) throws InterruptedException {
            EventObject e;
            // Only state indications that are not of the asked type are skipped; any other
            // unexpected event ends the loop and fails the assertion.
            do {
                // poll returns null after 5 seconds without an event, which then fails the
                // assertion with "got null".
                e = m_received.poll(5, TimeUnit.SECONDS);
            } while (e instanceof StateIndEvent && !type.isInstance(e));
            assertTrue("expected " + type.getSimpleName() + ", got " + e, type.isInstance(e));
            return type.cast(e);
        }
    }
}
