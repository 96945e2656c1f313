/*
 * A stand-in for the TCAP back end, the separate server that applications of this library talk to
 * through ericsson.ein.ss7.commonparts. It is no TCAP stack: it only routes the library's byte
 * primitives between the users bound to it, for development and tests on one machine.
 */
package tcapbackend;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;
import ericsson.ein.ss7.commonparts.CpMessageListener;
import ericsson.ein.ss7.commonparts.CpMessageProvider;
import ericsson.ein.ss7.commonparts.CpProviderData;
import ericsson.ein.ss7.commonparts.config.ModuleIdConverter;
import ericsson.ein.ss7.commonparts.util.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the TCAP back end of one instance. It runs as user TCAP_ID (4) through the
 * project's commonparts provider and listens where the configuration file puts TCAP_ID of that
 * instance; ITU users send to receiver 4, ANSI users to receiver 105 (TCAP_ANSI_ID, same port).
 * <p>
 * It binds subsystem numbers (SSN), passes each dialogue request to the user bound at the
 * destination SSN (or at the SSN of a global title set with SET_GT) as the matching indication with
 * a dialogue id of the receiver's own, followed by the buffered component requests of that
 * dialogue; it raises provider aborts, notices, local cancels (invoke timers) and state
 * indications, and answers the vendor requests of the asynchronous provider. The instance 0
 * stand-in also answers the CP manager request ("GETCONF") with the configuration file if that
 * file has a CPMGR_ID 0 entry. Dialogue ids are always 2 bytes (the bind confirmation announces no
 * extended ids).
 * <p>
 * Quality of service: the library passes the QoS byte of a request as the application sets it, and
 * the back end gives it its meaning. Here bit 0x80 asks for the return option ("return message on
 * error", as in SCCP's protocol class): a BEGIN or UNI that cannot be delivered (destination SSN
 * not bound or blocked) is then answered with a NOTICE_IND, report cause 3 (subsystem failure),
 * whose dialogue id and related dialogue id are both the request's dialogue id. Without the bit an
 * undeliverable BEGIN is aborted (P_ABORT_IND) and an undeliverable UNI dropped.
 * <p>
 * Usage: {@code java -cp target/classes tcapbackend.TcapBackEndStandIn [-v] [configFile] [instance ...]}
 * (defaults einjcp.cnf and 0; -v prints one line per primitive received or sent).
 */
public class TcapBackEndStandIn implements CpMessageListener, Closeable {
    private static final int TCAP_ID = 4, TCAP_ANSI_ID = 105, CPMGR_ID = 161;
    /** Interface versions assumed when a bind request carries none (the blocking provider's). */
    private static final int ITU_VERSION = 12, ANSI_VERSION = 6;
    private static final byte[] EMPTY = {};

    private final int m_instance;
    private final boolean m_verbose;
    private final CpMessageProvider m_provider;
    private final Timer m_timer = new Timer("TCAP stand-in timers", true);
    private ServerSocket m_cpManager;
    /** (ANSI ? 256 : 0) + SSN -> the user bound at that SSN */
    private final Map<Integer, User> m_users = new HashMap<Integer, User>();
    /** key(user, instance, SSN, dialogue id) -> that side of a dialogue */
    private final Map<Long, Leg> m_legs = new HashMap<Long, Leg>();
    /** key(user, instance, SSN, dialogue id) -> component requests waiting for their dialogue request */
    private final Map<Long, List<byte[]>> m_pending = new HashMap<Long, List<byte[]>>();
    /** "I" or "A", GT indicator and GT digits -> SSN */
    private final Map<String, Integer> m_gts = new HashMap<String, Integer>();
    private int m_nextId = 65536;
    /**
     * Length of the SPC in the addresses of ITU users: 2, or 3 for users with EIN_ADDRESS_TYPE
     * CHINESE or VARIANT_ITU (blocking provider; the bind confirmation announces ITU addressing).
     */
    public int m_ituSpcLength = 2;

    /** A user bound at an SSN; told: whether its bind request carried its interface version. */
    private static final class User {
        final int m_user, m_inst, m_ver;
        final boolean m_told;
        boolean m_blocked;

        User(int user, int inst, int ver, boolean told) {
            m_user = user;
            m_inst = inst;
            m_ver = ver;
            m_told = told;
        }
    }

    /** One side of a dialogue: the user, its SSN and its dialogue id. */
    private static final class Leg {
        final boolean m_ansi;
        final int m_user, m_inst, m_ssn, m_id, m_ver;
        Leg m_peer;
        /** the address of the other side, as the BEGIN carried it */
        byte[] m_remote;
        /** the BEGIN indication and its components as sent to this side, kept for a relay */
        List<byte[]> m_begin;
        final Map<Integer, InvokeTimer> m_timers = new HashMap<Integer, InvokeTimer>();

        Leg(boolean ansi, int user, int inst, int ssn, int id, int ver) {
            m_ansi = ansi;
            m_user = user;
            m_inst = inst;
            m_ssn = ssn;
            m_id = id;
            m_ver = ver;
        }
    }

    /** The invocation timer of an invoke sent from a leg. */
    private final class InvokeTimer extends TimerTask {
        final Leg m_leg;
        final int m_invokeId;
        final long m_ms;

        InvokeTimer(Leg leg, int invokeId, long ms) {
            m_leg = leg;
            m_invokeId = invokeId;
            m_ms = ms;
        }

        public void run() {
            expired(this);
        }
    }

    /**
     * Starts the stand-in of the given instance.
     *
     * @param config the commonparts configuration file (einjcp.cnf format)
     * @param verbose whether to print one line per primitive received or sent
     */
    public TcapBackEndStandIn(File config, int instance, boolean verbose) throws IOException, CpException {
        m_instance = instance;
        m_verbose = verbose;
        CommonPartsFactory factory = CommonPartsFactory.getInstance();
        CpProviderData data = factory.createCpProviderData(factory.createCpPortOwner(TCAP_ID, instance));
        data.setConfigFile(config);
        m_provider = factory.createProvider(data);
        try {
            if (m_provider.findRemoteUser(TCAP_ID, instance) == null) {
                throw new IOException("No TCAP_ID " + instance + " in " + config);
            }
            m_provider.addCpMessageListener(this);
            if (instance == 0) {
                startCpManager(config);
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> a = new ArrayList<String>(Arrays.asList(args));
        boolean verbose = a.remove("-v");
        File config = new File(a.isEmpty() ? "einjcp.cnf" : a.remove(0));
        if (a.isEmpty()) {
            a.add("0");
        }
        for (String instance : a) {
            new TcapBackEndStandIn(config, Integer.parseInt(instance), verbose);
            System.out.println("TCAP back end stand-in, instance " + instance + ", configuration " + config);
        }
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Stops listening and all timers. */
    public void close() {
        m_provider.close();
        m_timer.cancel();
        try {
            if (m_cpManager != null) {
                m_cpManager.close();
            }
        } catch (IOException e) {
            // closed anyway
        }
    }

    /* ===== CP manager ===== */

    /** Listens at the CPMGR_ID 0 entry of the configuration, if there is one, and serves its text. */
    private void startCpManager(File config) throws IOException {
        final byte[] text = Files.readAllBytes(config.toPath());
        for (String line : new String(text, StandardCharsets.US_ASCII).split("\n")) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length == 4 && ModuleIdConverter.convert(f[0]) == CPMGR_ID && Integer.parseInt(f[1]) == 0) {
                m_cpManager = new ServerSocket();
                m_cpManager.setReuseAddress(true);
                m_cpManager.bind(new InetSocketAddress(f[2], Integer.parseInt(f[3])));
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serveCpManager(text);
                    }
                }, "TCAP stand-in CP manager");
                t.setDaemon(true);
                t.start();
                return;
            }
        }
    }

    /** Answers each "GETCONF" line with the configuration text and closes the connection. */
    private void serveCpManager(byte[] text) {
        while (!m_cpManager.isClosed()) {
            try (Socket s = m_cpManager.accept()) {
                s.setSoTimeout(5000);
                String request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                if ("GETCONF".equals(request)) {
                    s.getOutputStream().write(text);
                }
            } catch (IOException e) {
                // next connection, or closed
            }
        }
    }

    /* ===== messages ===== */

    public void processCpException(CpException exception) {
        if (m_verbose) {
            System.out.println("TCAP_" + m_instance + ": " + exception.getMessage());
        }
    }

    /** Handles one primitive; the sender is the user getSender() of instance getRemoteInstanceId(). */
    public synchronized void processCpMessage(CpMessage message) {
        byte[] d = Arrays.copyOf(message.getData(), message.getSize());
        boolean ansi = message.getReceiver() == TCAP_ANSI_ID;
        int user = message.getSender(), inst = message.getRemoteInstanceId();
        trace("<-", user, inst, d);
        int code = d[0] & 0xff, ssn = d[1] & 0xff, id = d.length > 3 ? (d[2] & 0xff) | (d[3] & 0xff) << 8 : 0;
        long key = key(user, inst, ssn, id);
        Leg leg = m_legs.get(key);
        switch (code) {
        case 0x06:
            bind(ansi, user, inst, ssn, d);
            break;
        case 0x07:
            unbind(ansi, user, inst, ssn);
            break;
        case 0x08: // UNI
        case 0x09: // BEGIN, QUERY_WP
        case 0x24: // QUERY_WOP
            begin(ansi, user, inst, d, key);
            break;
        case 0x0A: // CONTINUE, CONV_WP
        case 0x25: // CONV_WOP
        case 0x0B: // END, RESPONSE
        case 0x0C: // U_ABORT
            dialogue(ansi, user, inst, d, key);
            break;
        case 0x0D: // INVOKE (NL)
        case 0x26: // INVOKE_L
        case 0x0E: // RESULT_NL
        case 0x0F: // RESULT_L
        case 0x10: // ERROR
        case 0x11: // REJECT
            List<byte[]> pending = m_pending.get(key);
            if (pending == null) {
                m_pending.put(key, pending = new ArrayList<byte[]>());
            }
            pending.add(d);
            break;
        case 0x12: // U_CANCEL
            if (leg != null) {
                stopTimer(leg, d[ansi ? 5 : 4] & 0xff);
            }
            break;
        case 0x2B: // TIMER_RESET (ITU)
            InvokeTimer t = leg == null ? null : leg.m_timers.get(d[4] & 0xff);
            if (t != null) {
                startTimer(leg, t.m_invokeId, t.m_ms);
            }
            break;
        case 0x2E: // ADDRESS: the remote address of the dialogue if bit 0x01 asks for it
            send(ansi, user, inst, 0x2F, ssn, slice(d, 2, 5),
                    (d[4] & 1) != 0 && leg != null && leg.m_remote != null ? leg.m_remote : new byte[1]);
            break;
        case 0x38: // BLOCK_USER
        case 0x3A: // UNBLOCK_USER
            User u = m_users.get(userKey(ansi, ssn));
            if (u != null) {
                u.m_blocked = code == 0x38;
            }
            send(ansi, user, inst, code + 1, ssn, u == null ? 2 : 0);
            break;
        case 0x3C: // SET_GT
            m_gts.put(gtKey(ansi, d, 2), ssn);
            send(ansi, user, inst, 0x3D, ssn, slice(d, 2, d.length), 0);
            break;
        case 0x3E: // REMOVE_GT; an empty address removes all of the SSN's and gets no answer
            if (d[2] == 0) {
                m_gts.entrySet().removeIf(e -> e.getValue() == ssn && e.getKey().startsWith(ansi ? "A" : "I"));
            } else {
                m_gts.remove(gtKey(ansi, d, 2));
                send(ansi, user, inst, 0x3F, ssn, slice(d, 2, d.length), 0);
            }
            break;
        case 0x40:
            relay(ansi, user, inst, d, leg);
            break;
        case 0x46: // UPDATE: success, no tags
            send(ansi, user, inst, 0x47, ssn, slice(d, 2, 4), slice(d, 5, 9), 0, 0, 0, 0, 0);
            break;
        default:
            trace("ignored", user, inst, d);
        }
    }

    /** Records the binding, confirms it with the request's interface version and announces a new SSN. */
    private void bind(boolean ansi, int user, int inst, int ssn, byte[] d) {
        int at = ansi ? 3 : 5;
        int ver = d.length > at ? d[at] & 0xff : ansi ? ANSI_VERSION : ITU_VERSION;
        User old = m_users.put(userKey(ansi, ssn), new User(user, inst, ver, d.length > at));
        int type = ansi ? 2 : 1;
        send(ansi, user, inst, 0x14, ssn, 0, ver, type, type, 0);
        if (old == null) {
            state(ansi, ssn, 0);
        }
    }

    /** Forgets the binding, aborts its dialogues at their peers and announces the SSN as gone. */
    private void unbind(boolean ansi, int user, int inst, int ssn) {
        User u = m_users.get(userKey(ansi, ssn));
        if (u == null || u.m_user != user || u.m_inst != inst) {
            return;
        }
        m_users.remove(userKey(ansi, ssn));
        for (Leg l : new ArrayList<Leg>(m_legs.values())) {
            if (l.m_ansi == ansi && l.m_user == user && l.m_inst == inst && l.m_ssn == ssn) {
                if (l.m_peer != null) {
                    pAbort(l.m_peer, true);
                    release(l.m_peer);
                }
                release(l);
            }
        }
        state(ansi, ssn, 1);
    }

    /** Sends STATE_IND (status 0 available, 1 unavailable) about ssn to every other user of the protocol. */
    private void state(boolean ansi, int ssn, int status) {
        for (Map.Entry<Integer, User> e : m_users.entrySet()) {
            int to = e.getKey() & 0xff;
            User u = e.getValue();
            if (to != ssn && e.getKey() >= 256 == ansi) {
                byte[] spc = new byte[u.m_ver >= (ansi ? 2 : 3) ? 3 : 2];
                send(ansi, u.m_user, u.m_inst, 0x24, to, status, ssn, spc, spc, 0);
            }
        }
    }

    /** BEGIN, QUERY and UNI: routes to the destination and starts the dialogue (not for UNI). */
    private void begin(boolean ansi, int user, int inst, byte[] d, long key) {
        int code = d[0] & 0xff, ssn = d[1] & 0xff;
        List<byte[]> comps = m_pending.remove(key);
        int end1 = addrEnd(d, 6), end2 = addrEnd(d, end1), to = route(ansi, d, 6);
        User u = to < 0 ? null : m_users.get(userKey(ansi, to));
        if (u == null || u.m_blocked) {
            if ((d[5] & 0x80) != 0) { // return option: NOTICE_IND, ITU "1B ssn id - cause - relatedId", ANSI no first "-"
                send(ansi, user, inst, 0x1B, ssn, id((int) key), ansi ? EMPTY : new byte[1], 3, 0, id((int) key));
            } else if (code != 0x08) {
                pAbort(ansi, user, inst, ssn, key, true);
            }
            return;
        }
        boolean uni = code == 0x08;
        Leg r = new Leg(ansi, u.m_user, u.m_inst, to, uni ? 0 : newId(u.m_user, u.m_inst, to), u.m_ver);
        Leg s = null;
        if (!uni) {
            if (m_legs.containsKey(key)) {
                release(m_legs.get(key));
            }
            User me = m_users.get(userKey(ansi, ssn));
            s = new Leg(ansi, user, inst, ssn, (int) key & 0xffff, me != null ? me.m_ver : ansi ? ANSI_VERSION : ITU_VERSION);
            s.m_peer = r;
            r.m_peer = s;
            s.m_remote = slice(d, 6, end1);
            r.m_remote = slice(d, end1, end2);
            m_legs.put(key, s);
            m_legs.put(key(r), r);
        }
        List<byte[]> batch = new ArrayList<byte[]>();
        batch.add(cat(uni ? 0x15 : code == 0x09 ? 0x16 : 0x27, to, uni ? EMPTY : id(r.m_id), slice(d, 4, end2),
                comps == null ? 0 : 1, dp(ansi, d, end2, u.m_told ? !uni && r.m_ver >= (ansi ? 8 : 15) : null)));
        batch.addAll(components(comps, s, r));
        r.m_begin = batch;
        for (byte[] b : batch) {
            send(r, b);
        }
    }

    /** CONTINUE, END and U_ABORT of a running dialogue, to the peer; a prearranged END ends locally. */
    private void dialogue(boolean ansi, int user, int inst, byte[] d, long key) {
        int code = d[0] & 0xff;
        List<byte[]> comps = m_pending.remove(key);
        Leg l = m_legs.get(key);
        boolean prearranged = code == 0x0B && d[ansi ? 7 : 6] != 0;
        if (prearranged || l == null || l.m_peer == null) {
            if (l != null) {
                release(l);
            }
            if (!prearranged && code != 0x0C) {
                pAbort(ansi, user, inst, d[1] & 0xff, key, false);
            }
            return;
        }
        Leg p = l.m_peer;
        int c = comps == null ? 0 : 1;
        if (code == 0x0C) {
            send(p, cat(0x19, p.m_ssn, id(p.m_id), slice(d, 4, d.length)));
        } else if (code == 0x0B) {
            send(p, cat(0x18, p.m_ssn, id(p.m_id), d[4], d[5], c, dp(ansi, d, ansi ? 8 : 7, false)));
        } else {
            int end = addrEnd(d, 6);
            byte[] orig = !ansi && p.m_ver >= 1 ? slice(d, 6, end) : EMPTY;
            send(p, cat(code == 0x25 ? 0x28 : 0x17, p.m_ssn, id(p.m_id), d[4], d[5], orig, c, dp(ansi, d, end, false)));
        }
        if (code != 0x0C) {
            for (byte[] b : components(comps, l, p)) {
                send(p, b);
            }
        }
        if (code != 0x0A && code != 0x25) {
            release(l);
            release(p);
        }
    }

    /**
     * Converts the buffered component requests of a dialogue into indications for its other side
     * (the last one flagged last), starts the timers of the invokes and stops those answered.
     *
     * @param from the sending side, null for UNI
     */
    private List<byte[]> components(List<byte[]> reqs, Leg from, Leg to) {
        List<byte[]> inds = new ArrayList<byte[]>();
        for (int i = 0; reqs != null && i < reqs.size(); i++) {
            byte[] d = reqs.get(i);
            int code = d[0] & 0xff, last = i == reqs.size() - 1 ? 1 : 0;
            boolean ansi = to.m_ansi, invoke = code == 0x0D || code == 0x26;
            // ITU invokes, results and errors carry the invoke id at 4; ANSI and rejects a flag 80 at 4 and the id at 5
            int invokeId = !ansi && code != 0x11 ? d[4] & 0xff : d[4] == (byte) 0x80 ? d[5] & 0xff : -1;
            if (invoke && ansi) {
                inds.add(cat(code == 0x0D ? 0x1C : 0x29, to.m_ssn, id(to.m_id), d[4], d[5], last, d[6], d[7], slice(d, 10, d.length)));
            } else if (invoke) {
                inds.add(cat(0x1C, to.m_ssn, id(to.m_id), d[4], last, d[5], d[6], slice(d, 10, d.length)));
            } else {
                int ind = code == 0x0E ? 0x1D : code == 0x0F ? 0x1E : code == 0x10 ? 0x1F : ansi ? 0x22 : 0x20;
                boolean pair = ansi || code == 0x11;
                inds.add(cat(ind, to.m_ssn, id(to.m_id), d[4], pair ? new byte[] {d[5]} : EMPTY, last, slice(d, pair ? 6 : 5, d.length)));
            }
            if (invoke && from != null && invokeId >= 0) {
                startTimer(from, invokeId, ((d[8] & 0xff) | (d[9] & 0xff) << 8) * (ansi ? 100L : 1000L));
            } else if (!invoke && invokeId >= 0) {
                stopTimer(to, invokeId);
            }
        }
        return inds;
    }

    /** RELAY: moves the answering side of a dialogue to the relay address' SSN and sends it the BEGIN there. */
    private void relay(boolean ansi, int user, int inst, byte[] d, Leg l) {
        int to = route(ansi, d, 4);
        User u = to < 0 ? null : m_users.get(userKey(ansi, to));
        int result = l == null || l.m_begin == null ? 2 : u == null || u.m_blocked ? 5 : 0;
        send(ansi, user, inst, 0x4B, d[1], slice(d, 2, 4), result);
        if (result == 0) {
            Leg r = new Leg(ansi, u.m_user, u.m_inst, to, newId(u.m_user, u.m_inst, to), u.m_ver);
            Leg p = l.m_peer;
            r.m_remote = l.m_remote;
            r.m_begin = l.m_begin;
            release(l);
            if (p != null) {
                r.m_peer = p;
                p.m_peer = r;
            }
            m_legs.put(key(r), r);
            for (byte[] b : r.m_begin) {
                b[1] = (byte) to;
                b[2] = (byte) r.m_id;
                b[3] = (byte) (r.m_id >> 8);
                send(r, b);
            }
        }
    }

    /* ===== dialogue and timer bookkeeping ===== */

    /** Forgets a side of a dialogue and its timers. */
    private void release(Leg l) {
        m_legs.remove(key(l));
        for (InvokeTimer t : l.m_timers.values()) {
            t.cancel();
        }
        l.m_timers.clear();
        if (l.m_peer != null) {
            l.m_peer.m_peer = null;
        }
    }

    /** @return a dialogue id that is free for that user and SSN, counting down from 65535 */
    private int newId(int user, int inst, int ssn) {
        for (int i = 0; i < 65535; i++) {
            m_nextId = m_nextId <= 1 ? 65535 : m_nextId - 1;
            if (!m_legs.containsKey(key(user, inst, ssn, m_nextId))) {
                return m_nextId;
            }
        }
        throw new IllegalStateException("No free dialogue id for SSN " + ssn);
    }

    private void startTimer(Leg l, int invokeId, long ms) {
        stopTimer(l, invokeId);
        InvokeTimer t = new InvokeTimer(l, invokeId, ms);
        l.m_timers.put(invokeId, t);
        m_timer.schedule(t, ms);
    }

    private void stopTimer(Leg l, int invokeId) {
        InvokeTimer t = l.m_timers.remove(invokeId);
        if (t != null) {
            t.cancel();
        }
    }

    /** An invoke got no answer in time: L_CANCEL to its invoker. */
    private synchronized void expired(InvokeTimer t) {
        Leg l = t.m_leg;
        if (l.m_timers.get(t.m_invokeId) == t) {
            l.m_timers.remove(t.m_invokeId);
            send(l, cat(0x23, l.m_ssn, id(l.m_id), l.m_ansi ? new byte[] {(byte) 0x80} : EMPTY, t.m_invokeId));
        }
    }

    /** P_ABORT to a sender, cause "no such user" (ITU 4, ANSI 6) or "unknown dialogue" (ITU 1, ANSI 4). */
    private void pAbort(boolean ansi, int user, int inst, int ssn, long key, boolean noUser) {
        int cause = ansi ? noUser ? 6 : 4 : noUser ? 4 : 1;
        send(ansi, user, inst, 0x1A, ssn, id((int) key & 0xffff), 0, 0, ansi ? new byte[] {(byte) 0xD7, 1} : EMPTY, cause);
    }

    private void pAbort(Leg l, boolean noUser) {
        pAbort(l.m_ansi, l.m_user, l.m_inst, l.m_ssn, key(l), noUser);
    }

    /* ===== addresses and dialogue portions ===== */

    /** @return the SSN a dialogue to the address at p goes to: its GT's (see SET_GT) or its own, else -1 */
    private int route(boolean ansi, byte[] d, int p) {
        if (d[p] == 0) {
            return -1;
        }
        int ai = d[p + 1] & 0xff;
        boolean hasSsn = (ai & (ansi ? 1 : 2)) != 0;
        Integer gt = (ai & 0x3C) == 0 ? null : m_gts.get(gtKey(ansi, d, p));
        if (gt != null && (!hasSsn || (ai & 0x40) == 0)) {
            return gt;
        }
        // ITU: [SPC] SSN; ANSI: SSN [SPC(3)]
        return hasSsn ? d[p + 2 + (!ansi && (ai & 1) != 0 ? m_ituSpcLength : 0)] & 0xff : -1;
    }

    /** @return the key of the global title in the address at p: protocol, GT indicator and digits */
    private String gtKey(boolean ansi, byte[] d, int p) {
        int ai = d[p + 1] & 0xff;
        int gt = p + 2 + ((ai & (ansi ? 1 : 2)) != 0 ? 1 : 0) + ((ai & (ansi ? 2 : 1)) != 0 ? ansi ? 3 : m_ituSpcLength : 0);
        return (ansi ? "A" : "I") + (ai & 0x3C) + Arrays.toString(slice(d, gt, addrEnd(d, p)));
    }

    private static int addrEnd(byte[] d, int p) {
        return p + 1 + (d[p] & 0xff);
    }

    /** @return the index after the ASN.1-style length and value at p */
    private static int a1(byte[] d, int p) {
        int b = d[p] & 0xff;
        return b < 0x80 ? p + 1 + b : b == 0x81 ? p + 2 + (d[p + 1] & 0xff) : p + 3 + ((d[p + 1] & 0xff) << 8 | d[p + 2] & 0xff);
    }

    /**
     * @return the dialogue portion at p, with a BEGIN's optional parameters if opt (added empty if
     *         the request had none), with what follows it as it is if opt is null (a receiver whose
     *         interface version is unknown); an empty ITU portion "00 00" is left out
     */
    private static byte[] dp(boolean ansi, byte[] d, int p, Boolean opt) {
        int e = ansi ? a1(d, a1(d, a1(d, a1(d, p + 1)) + 1)) : a1(d, a1(d, p));
        byte[] rest = opt == null || opt && e < d.length ? slice(d, e, d.length) : opt ? new byte[2] : EMPTY;
        boolean none = !ansi && e == p + 2 && d[p] == 0 && d[p + 1] == 0 && rest.length == 0;
        return none ? EMPTY : cat(slice(d, p, e), rest);
    }

    /* ===== helpers ===== */

    private void send(Leg l, byte[] b) {
        send(l.m_ansi, l.m_user, l.m_inst, b);
    }

    /** Sends the concatenated parts (see cat) to a user as the back end of the protocol. */
    private void send(boolean ansi, int user, int inst, Object... parts) {
        byte[] b = cat(parts);
        try {
            CpMessage m = CommonPartsFactory.getInstance().createCpMessage(0);
            m.setData(b);
            m.setSize(b.length);
            m.setPrimitive(b[0] & 0xff);
            m.setSender(ansi ? TCAP_ANSI_ID : TCAP_ID);
            m.setReceiver(user);
            m.setRemoteInstanceId(inst);
            m_provider.sendMessage(m, false);
            trace("->", user, inst, b);
        } catch (CpException e) {
            processCpException(e);
        }
    }

    /** @param parts byte arrays and numbers (one byte each) */
    private static byte[] cat(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof byte[]) {
                out.write((byte[]) p, 0, ((byte[]) p).length);
            } else {
                out.write(((Number) p).intValue());
            }
        }
        return out.toByteArray();
    }

    private static byte[] slice(byte[] d, int from, int to) {
        return Arrays.copyOfRange(d, from, to);
    }

    /** @return a dialogue id, 2 bytes little-endian */
    private static byte[] id(int id) {
        return new byte[] {(byte) id, (byte) (id >> 8)};
    }

    private static long key(int user, int inst, int ssn, int id) {
        return (long) user << 40 | (long) (inst & 0xff) << 32 | (ssn & 0xff) << 16 | id & 0xffff;
    }

    private static long key(Leg l) {
        return key(l.m_user, l.m_inst, l.m_ssn, l.m_id);
    }

    private static int userKey(boolean ansi, int ssn) {
        return (ansi ? 256 : 0) + ssn;
    }

    private void trace(String what, int user, int inst, byte[] b) {
        if (m_verbose) {
            System.out.println("TCAP_" + m_instance + " " + what + " " + user + "_" + inst + ": "
                    + new String(Tools.bytesToHex(b, 0, b.length)).trim());
        }
    }
}
