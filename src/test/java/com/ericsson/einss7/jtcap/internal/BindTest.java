/*
 * Checks listener registration on both provider kinds. Duplicate adds and removes are refused with
 * the registration exceptions, and removing one listener leaves the others bound. A listener can
 * be added and removed on a detached provider before attach. An unreachable back end host reaches
 * the listener as a ConnectionErrorEvent, and an asynchronous bind is confirmed with its SSN and
 * interface version. Each case that ends with bound users proves the binding by running a whole
 * dialogue between users 8 and 9 through ProvidersTest.dialogue.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.jain.protocol.ss7.tcap.ConnectionErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapStackImpl;

import jain.protocol.ss7.SS7ListenerAlreadyRegisteredException;
import jain.protocol.ss7.SS7ListenerNotRegisteredException;
import jain.protocol.ss7.tcap.JainTcapProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 3: binding a listener for an SSN and removing it again, in both providers. */
public class BindTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    @Test
    public void blockingListenersStayBoundWhenAnotherIsRemoved() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ANSI_96").createAttachedProvider();
        User a = new User(8), b = new User(9), c = new User(10);
        provider.addJainTcapListener(a, a.m_address);
        provider.addJainTcapListener(b, b.m_address);
        provider.addJainTcapListener(c, c.m_address);
        try {
            // Adding c again for the same address must throw; fail runs only if it does not.
            provider.addJainTcapListener(c, c.m_address);
            fail("added twice");
        } catch (SS7ListenerAlreadyRegisteredException expected) {
        }
        // After c is removed, the dialogue checks that a and b are still bound.
        provider.removeJainTcapListener(c);
        ProvidersTest.dialogue(provider, a, b, false);
        // b is removed and added back, and the second dialogue checks that the new binding carries
        // traffic.
        provider.removeJainTcapListener(b);
        provider.addJainTcapListener(b, b.m_address);
        ProvidersTest.dialogue(provider, a, b, false);
    }

    @Test
    public void blockingListenerCanBeRemovedBeforeAttach() throws Exception {
        JainTcapStackImpl stack = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97");
        // A detached provider, so the listeners below are registered before any attach.
        JainTcapProvider provider = stack.createDetachedProvider();
        User a = new User(8), b = new User(9);
        provider.addJainTcapListener(b, b.m_address);
        provider.removeJainTcapListener(b);
        try {
            // b was already removed, so the second remove must throw
            // SS7ListenerNotRegisteredException.
            provider.removeJainTcapListener(b);
            fail("removed twice");
        } catch (SS7ListenerNotRegisteredException expected) {
        }
        provider.addJainTcapListener(a, a.m_address);
        provider.addJainTcapListener(b, b.m_address);
        // Attach comes after the listeners are added; the dialogue then checks that the bindings
        // made while detached take effect.
        stack.attach(provider);
        ProvidersTest.dialogue(provider, a, b, false);
    }

    @Test
    public void blockingListenerIsToldThatTheBackEndHostIsUnknown() throws Exception {
        File config = m_backEnds.m_folder.newFile();
        // The file names a host in the reserved .invalid domain, which never resolves, so no
        // connection can be made.
        Files.write(config.toPath(), "TCAP_ID 0 nosuchhost.invalid 7100\n".getBytes(StandardCharsets.US_ASCII));
        JainTcapProvider provider = m_backEnds.stack("-DEIN_PROTOCOL_TYPE=ITU_97 -DEIN_JCP_CONFIG_NAME=" + config.getPath())
                .createAttachedProvider();
        User a = new User(8);
        provider.addJainTcapListener(a, a.m_address);
        // addJainTcapListener returned normally, so the failure reaches the listener as an event
        // rather than as an exception.
        a.next(ConnectionErrorEvent.class);
    }

    @Test
    public void asynchBindIsConfirmedWithTheInterfaceVersion() throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=ITU_97"
                + " -DEINSS7_TCAP_INTERFACE_VERSION=14").createAttachedProvider();
        User a = new User(8), b = new User(9);
        provider.addTcapEventListener(a, a.m_address);
        provider.addTcapEventListener(b, b.m_address);
        TcBindIndEvent bind = a.next(TcBindIndEvent.class);
        assertTrue(bind.isBindSuccess());
        assertEquals(8, bind.getSubSystemId());
        // The interface version reported is the 14 given by the stack property.
        assertEquals(14, bind.getInterfaceVersion());
        b.next(TcBindIndEvent.class);
        // Removing and re-adding b brings a second bind indication, which is read before the
        // dialogue starts.
        provider.removeTcapEventListener(b);
        provider.addTcapEventListener(b, b.m_address);
        b.next(TcBindIndEvent.class);
        ProvidersTest.dialogue(provider, a, b, true);
    }
}
