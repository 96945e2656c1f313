import com.ericsson.einss7.japi.VendorIndEvent;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcapEventListener;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapStackImpl;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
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
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.util.EventObject;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two users of one provider, at SSN 8 and 9: 8 sends Begin with an Invoke to 9, 9 answers with End
 * and a Result, and each prints the indications it receives. Needs a TCAP back end (or its
 * stand-in) as einjcp.cnf says. Run from the project root:
 * <pre>
 * java -cp target/classes -DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JTCAP_INIT_MINIMUM_WAIT=0 \
 *      -DEIN_JTCAP_INIT_RANDOM_WAIT=0 [-DEINSS7_ASYNCH_BEHAVIOUR_ON=true] example/TcapExample.java
 * </pre>
 * EIN_PROTOCOL_TYPE ITU_97 or ANSI_96; the asynchronous provider with EINSS7_ASYNCH_BEHAVIOUR_ON=true
 * or with several back ends (EIN_HD_ATTACH_INSTANCES=0,1).
 */
public class TcapExample {
    /** The stack creates the asynchronous provider for this flag or for several back-end instances. */
    static final boolean ASYNCH = "true".equals(System.getProperty("EINSS7_ASYNCH_BEHAVIOUR_ON"))
            || System.getProperty("EIN_HD_ATTACH_INSTANCES", "0").contains(",");
    static final boolean ANSI = "ANSI_96".equals(System.getProperty("EIN_PROTOCOL_TYPE"));
    static final CountDownLatch BOUND = new CountDownLatch(2), DONE = new CountDownLatch(1);
    static JainTcapProvider provider;

    /** A TCAP user at one SSN; TcapEventListener is the asynchronous provider's listener type. */
    static class User implements TcapEventListener {
        final TcapUserAddress m_address;

        User(short ssn) {
            m_address = new TcapUserAddress(new byte[] {1, 2, 0}, ssn);
        }

        public Vector getUserAddressList() {
            Vector<TcapUserAddress> v = new Vector<TcapUserAddress>();
            v.add(m_address);
            return v;
        }

        public void processDialogueIndEvent(DialogueIndEvent event) {
            print(this, event);
        }

        /**
         * Answers an Invoke with a Result and End; an ITU Result with parameters carries the
         * operation too, an ANSI Result is linked to the invoke.
         */
        public void processComponentIndEvent(ComponentIndEvent event) {
            print(this, event);
            if (event instanceof ResultIndEvent) {
                DONE.countDown();
            } else if (event instanceof InvokeIndEvent) {
                try {
                    int dialogueId = event.getDialogueId();
                    ResultReqEvent result = new ResultReqEvent(this, dialogueId, true);
                    result.setInvokeId(event.getInvokeId());
                    result.setLinkId(event.getInvokeId());
                    if (!ANSI) {
                        result.setOperation(((InvokeIndEvent) event).getOperation());
                    }
                    result.setParameters(new Parameters(2, new byte[] {(byte) 0x81, 1, 0x00}));
                    System.out.println(ssn(this) + " -> End with Result, dialogue " + dialogueId);
                    send(result);
                    send(new EndReqEvent(this, dialogueId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void processTcapError(TcapErrorEvent error) {
            System.out.println(ssn(this) + " <- error " + error);
        }

        public void processVendorIndEvent(VendorIndEvent event) {
            System.out.println(ssn(this) + " <- " + event.getClass().getSimpleName());
            if (event instanceof TcBindIndEvent) {
                BOUND.countDown();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        JainTcapStackImpl stack = new JainTcapStackImpl();
        provider = stack.createAttachedProvider();
        User a = new User((short) 8), b = new User((short) 9);
        for (User u : new User[] {a, b}) {
            if (ASYNCH) {
                provider.addTcapEventListener(u, u.m_address);
            } else {
                provider.addJainTcapListener(u, u.m_address); // returns when bound
                BOUND.countDown();
            }
        }
        if (!BOUND.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Not bound");
        }

        int dialogueId = ASYNCH ? provider.getNewDialogueId(8) : provider.getNewDialogueId();
        Operation operation = new Operation();
        if (ANSI) {
            operation.setOperationType(2); // national: family and specifier
            operation.setOperationFamily(9);
            operation.setOperationSpecifier(10);
        } else {
            operation.setOperationType(1); // local
            operation.setOperationCode(new byte[] {0x2F});
        }
        InvokeReqEvent invoke = new InvokeReqEvent(a, dialogueId, operation);
        invoke.setInvokeId(1);
        invoke.setLastInvokeEvent(true);
        invoke.setTimeOut(5000);
        invoke.setParameters(new Parameters(2, new byte[] {(byte) 0x80, 2, 0x12, 0x34}));
        System.out.println(ssn(a) + " -> Begin with Invoke, dialogue " + dialogueId);
        send(invoke);
        send(new BeginReqEvent(a, dialogueId, a.m_address, b.m_address));

        boolean done = DONE.await(30, TimeUnit.SECONDS);
        stack.deleteProvider(provider);
        System.out.println(done ? "Dialogue done." : "No End received.");
        System.exit(done ? 0 : 1);
    }

    static void send(EventObject request) throws Exception {
        if (request instanceof ComponentReqEvent) {
            if (ASYNCH) {
                provider.sendComponentReqEventNB((ComponentReqEvent) request);
            } else {
                provider.sendComponentReqEvent((ComponentReqEvent) request);
            }
        } else if (ASYNCH) {
            provider.sendDialogueReqEventNB((DialogueReqEvent) request);
        } else {
            provider.sendDialogueReqEvent((DialogueReqEvent) request);
        }
    }

    static String ssn(User user) {
        try {
            return "SSN " + user.m_address.getSubSystemNumber();
        } catch (Exception e) {
            return "SSN ?";
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    /** Prints an indication with its main fields. */
    static void print(User user, EventObject event) {
        StringBuilder s = new StringBuilder(ssn(user));
        s.append(" <- ").append(event.getClass().getSimpleName());
        try {
            if (event instanceof DialogueIndEvent) {
                s.append(", dialogue ").append(((DialogueIndEvent) event).getDialogueId());
            }
            if (event instanceof BeginIndEvent) {
                BeginIndEvent begin = (BeginIndEvent) event;
                s.append(", from SSN ").append(begin.getOriginatingAddress().getSubSystemNumber())
                        .append(" to SSN ").append(begin.getDestinationAddress().getSubSystemNumber());
            }
            if (event instanceof ComponentIndEvent) {
                s.append(", dialogue ").append(((ComponentIndEvent) event).getDialogueId());
            }
            if (event instanceof InvokeIndEvent) {
                InvokeIndEvent invoke = (InvokeIndEvent) event;
                Operation op = invoke.getOperation();
                s.append(", invoke ").append(invoke.getInvokeId()).append(", operation ").append(ANSI
                        ? "family " + op.getOperationFamily() + " specifier " + op.getOperationSpecifier()
                        : hex(op.getOperationCode()));
                if (invoke.isParametersPresent()) {
                    s.append(", parameters ").append(hex(invoke.getParameters().getParameter()));
                }
            }
            if (event instanceof ResultIndEvent) {
                ResultIndEvent result = (ResultIndEvent) event;
                s.append(ANSI ? ", linked to invoke " + result.getLinkId() : ", invoke " + result.getInvokeId());
                if (result.isParametersPresent()) {
                    s.append(", parameters ").append(hex(result.getParameters().getParameter()));
                }
            }
        } catch (Exception e) {
            s.append(" (").append(e).append(")");
        }
        System.out.println(s);
    }
}
