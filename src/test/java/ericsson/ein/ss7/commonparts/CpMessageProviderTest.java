/*
 * Runs the provider over real loopback TCP inside one JVM. One provider acts as a back end (user
 * 4, instance 1) and another as an application (user 201, instance 2), and both read an instance
 * table from a temporary file. Each provider passes every callback to a Recorder queue, and tests
 * take callbacks in order with a three-second timeout. Further tests cover messages in both
 * directions, process events when a link breaks, timers, config file errors, and fetching the
 * config from a CpManager over a socket.
 */
package ericsson.ein.ss7.commonparts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loopback tests of the provider: a back end (user 4, instance 1) and an application (user 201,
 * instance 2) in one JVM.
 */
public class CpMessageProviderTest {
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    private final CommonPartsFactory m_f = CommonPartsFactory.getInstance();
    /**
     * Every provider made by provider() is kept here so closeAll can close it after each test.
     */
    private final List<CpMessageProvider> m_providers = new ArrayList<CpMessageProvider>();
    private final Recorder m_app = new Recorder(), m_backEnd = new Recorder();
    private final CpMessageUser m_appUser = m_f.createCpMessageUser(201, 2), m_beUser = m_f.createCpMessageUser(4, 1);

    /** Collects every callback. */
    static class Recorder implements CpEventListener {
        final LinkedBlockingQueue<Object> m_got = new LinkedBlockingQueue<Object>();

        public void processCpMessage(CpMessage m) {
            m_got.add(m);
        }

        public void processCpException(CpException e) {
            m_got.add(e);
        }

        public void processCpEvent(CpEvent e) {
            m_got.add(e);
        }

        /**
         * Waits up to three seconds for the next callback and fails the test if none arrives.
         */
        Object next() throws InterruptedException {
            Object o = m_got.poll(3, TimeUnit.SECONDS);
            assertNotNull("no callback", o);
            return o;
        }
    }

    @After
    public void closeAll() {
        for (CpMessageProvider p : m_providers) {
            p.close();
        }
    }

    private File config(String text) throws Exception {
        File f = m_tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    private File loopbackConfig() throws Exception {
        // A socket bound to port 0 gets a free port and is closed before use; the table includes a
        // comment line, a blank line and a trailing comment, which the parser must skip.
        try (ServerSocket s = new ServerSocket(0)) {
            return config("# test\n\nTCAP_ID 1 127.0.0.1 " + s.getLocalPort() + "  # back end\n");
        }
    }

    /**
     * The port owner takes the given user's user id and instance id, so the back end and the
     * application each open their own port from the same table.
     */
    private CpMessageProvider provider(CpMessageUser owner, File config, Recorder listener) throws Exception {
        CpProviderData d = m_f.createCpProviderData(m_f.createCpPortOwner(owner.getUserId(), owner.getInstanceId()));
        d.setConfigFile(config);
        CpMessageProvider p = m_f.createProvider(d);
        m_providers.add(p);
        p.addCpMessageListener(listener);
        return p;
    }

    private static CpMessage message(CpMessageProvider p, int prim, int sender, int receiver, int inst, int size)
            throws CpException {
        // The buffer holds 50 bytes, so size may be at most 50; byte i is prim + i, so the
        // receiver can check both size and content.
        CpMessage m = CommonPartsFactory.getInstance().createCpMessage(50);
        for (int i = 0; i < size; i++) {
            m.getData()[i] = (byte) (prim + i);
        }
        m.setPrimitive(prim);
        m.setSize(size);
        m.setSender(sender);
        m.setReceiver(receiver);
        m.setRemoteInstanceId(inst);
        return m;
    }

    @Test
    public void messagesGoBothWaysOverTcp() throws Exception {
        File cnf = loopbackConfig();
        CpMessageProvider be = provider(m_beUser, cnf, m_backEnd);
        CpMessageProvider app = provider(m_appUser, cnf, m_app);
        app.connectUsers(m_appUser, m_beUser);
        // A second connect between the same pair fails with error 1404.
        try {
            app.connectUsers(m_appUser, m_beUser);
            fail("second connect");
        } catch (CpException e) {
            assertEquals(1404, e.getError());
        }
        app.sendMessage(message(app, 6, 201, 4, 1, 5));
        CpMessage in = (CpMessage) m_backEnd.next();
        assertEquals(6, in.getPrimitive());
        assertEquals(201, in.getSender());
        // The message was sent with remote instance 1, but the back end sees the application's
        // instance 2.
        assertEquals(2, in.getRemoteInstanceId());
        assertTrue(in.isRemoteInstanceIdSet());
        // The received data array is exactly as long as the size that was sent: 5 bytes here, 2 in
        // the next message.
        assertArrayEquals(new byte[] {6, 7, 8, 9, 10}, in.getData());
        app.sendMessage(message(app, 7, 201, 4, 1, 2));
        assertArrayEquals(new byte[] {7, 8}, ((CpMessage) m_backEnd.next()).getData());

        // The reply is addressed with the sender and instance taken from the received message.
        be.sendMessage(message(be, 20, 4, in.getSender(), in.getRemoteInstanceId(), 3));
        CpMessage reply = (CpMessage) m_app.next();
        assertEquals(20, reply.getPrimitive());
        assertEquals(4, reply.getSender());
        assertEquals(1, reply.getRemoteInstanceId());
        assertEquals(3, reply.getSize());
        assertArrayEquals(new byte[] {20, 21, 22}, reply.getData());
    }

    @Test
    public void processEventsAndBrokenConnection() throws Exception {
        File cnf = loopbackConfig();
        CpMessageProvider be = provider(m_beUser, cnf, m_backEnd);
        CpMessageProvider app = provider(m_appUser, cnf, m_app);
        app.subscribeOnCpProcessEvent(m_appUser, m_beUser);
        // Subscribing at once gives an event with user state 0 for the already running back end,
        // carrying the same user object that was subscribed.
        CpProcessEvent up = (CpProcessEvent) m_app.next();
        assertEquals(0, up.getUserState());
        assertSame(m_beUser, up.getSubscribedUser());
        app.connectUsers(m_appUser, m_beUser);

        be.close();
        boolean down = false, broken = false;
        // Closing the back end gives two callbacks in either order: a process event with state 1
        // and a CpException 1011 whose context has user id 0 and instance 1.
        for (int i = 0; i < 2; i++) {
            Object o = m_app.next();
            if (o instanceof CpProcessEvent) {
                down = ((CpProcessEvent) o).getUserState() == 1;
            } else {
                CpException e = (CpException) o;
                CpMessageUser context = (CpMessageUser) e.getContext();
                broken = e.getError() == 1011 && context.getUserId() == 0 && context.getInstanceId() == 1;
            }
        }
        assertTrue("down event", down);
        assertTrue("1011", broken);
        try {
            // With the link gone a send fails with error 1003.
            app.sendMessage(message(app, 9, 201, 4, 1, 2));
            fail("sent without a link");
        } catch (CpException e) {
            assertEquals(1003, e.getError());
        }

        // A new back end provider at the same table entry brings state 0 again, and connecting
        // works once more.
        provider(m_beUser, cnf, m_backEnd);
        assertEquals(0, ((CpProcessEvent) m_app.next()).getUserState());
        app.connectUsers(m_appUser, m_beUser);
    }

    @Test
    public void timerFiresAndCancelledTimerDoesNot() throws Exception {
        CpMessageProvider app = provider(m_appUser, loopbackConfig(), m_app);
        CpTimer cancelled = m_f.createCpTimer(100, 201, "cancelled");
        CpTimer fired = m_f.createCpTimer(200, 201, "fired");
        // Both timers are started before one is cancelled, so the cancel has to remove the right
        // one.
        app.startCpTimer(cancelled);
        app.startCpTimer(fired);
        app.cancelCpTimer(cancelled);
        // Only the timer that was not cancelled fires, as event type 0 carrying the same timer
        // object.
        CpTimerEvent e = (CpTimerEvent) m_app.next();
        assertEquals(0, e.getCpEventType());
        assertSame(fired, e.getCpTimer());
        assertNull(m_app.m_got.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void configErrorsNameFileAndLine() throws Exception {
        File missing = new File(m_tmp.getRoot(), "missing.cnf");
        // The second line has a non-numeric instance id, so parsing fails there.
        File bad = config("TCAP_ID 0 127.0.0.1 7100\nTCAP_ID zero 127.0.0.1 7100\n");
        String message = null;
        for (File f : new File[] {missing, bad}) {
            try {
                provider(m_appUser, f, m_app);
                fail("accepted " + f);
            } catch (CpException e) {
                message = e.getMessage();
                assertTrue(message, message.contains(f.getPath()));
            }
        }
        assertTrue(message, message.contains("line 2"));
    }

    @Test
    public void configFromCpManager() throws Exception {
        final ServerSocket manager = new ServerSocket(0);
        final String[] request = new String[1];
        // Stands in for a CpManager: reads one request line, answers with a one-line instance
        // table, and stores the request or any exception text.
        Thread t = new Thread() {
            public void run() {
                try (Socket s = manager.accept()) {
                    request[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write("TCAP_ID 3 127.0.0.1 7103\n".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    request[0] = e.toString();
                }
            }
        };
        t.start();
        try (ServerSocket unused = new ServerSocket(0)) {
            CpProviderData d = m_f.createCpProviderData(m_f.createCpPortOwner(203, 0));
            // The first address points to a port that is closed before the provider is created, so
            // the provider has to move on to the second address, where the thread is listening.
            CpMessageUser cpManager = m_f.createCpMessageUser(161, 161, 0);
            cpManager.addTcpAddress("127.0.0.1", unused.getLocalPort());
            cpManager.addTcpAddress("127.0.0.1", manager.getLocalPort());
            unused.close();
            d.setConfigMethod(2);
            d.setRemoteCpManager(cpManager);
            CpMessageProvider p = m_f.createProvider(d);
            m_providers.add(p);
            assertEquals("GETCONF", request[0]);
            // Instance 3 comes from the table the fake manager sent; instance 0 is not in it, so
            // the lookup gives null.
            assertEquals("TCAP_ID_3[127.0.0.1:7103]", p.findRemoteUser(4, 3).toString());
            assertNull(p.findRemoteUser(4, 0));
        } finally {
            manager.close();
        }
    }
}
