/*
 * Runs the asynchronous provider's vendor requests against one back end, for both ITU and ANSI
 * protocol types where the behaviour should match: update, remote address lookup, dialogue relay,
 * user block and unblock, and global title to user mappings. Each test builds a provider with the
 * shared m_user (subsystem 8) bound, binds further users as it needs, and sends requests through
 * the provider. It then waits for each indication or confirmation in turn on the user that should
 * receive it. Because every wait names the event class it expects, the order in which a test waits
 * is also the order it requires the back end to answer in.
 */
package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ericsson.einss7.japi.BlockUserIndEvent;
import com.ericsson.einss7.japi.StateException;
import com.ericsson.einss7.japi.UnblockUserIndEvent;
import com.ericsson.einss7.jtcap.BlockableProvider;
import com.ericsson.einss7.jtcap.GtToUserMappingCustomizer;
import com.ericsson.einss7.jtcap.InfoTag;
import com.ericsson.einss7.jtcap.TcAddressIndEvent;
import com.ericsson.einss7.jtcap.TcAddressReqEvent;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcDialogRelayIndEvent;
import com.ericsson.einss7.jtcap.TcDialogRelayReqEvent;
import com.ericsson.einss7.jtcap.TcDialoguesLostIndEvent;
import com.ericsson.einss7.jtcap.TcRemoveGtIndEvent;
import com.ericsson.einss7.jtcap.TcSetGtIndEvent;
import com.ericsson.einss7.jtcap.TcUpdateConfEvent;
import com.ericsson.einss7.jtcap.TcUpdateReqEvent;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpMessage;

import jain.protocol.ss7.tcap.GTIndicator0011;
import jain.protocol.ss7.tcap.JainTcapProvider;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueReqEvent;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;
import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EventObject;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Jobs 9 to 13: the vendor requests of the asynchronous provider and what the back end answers. */
public class VendorRequestsTest {
    /**
     * Starts one back end before each test and stops it afterwards; tests reach it by index 0.
     */
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    /**
     * Listener bound at subsystem 8, the number the block tests pass directly as a short.
     */
    private User m_user = new User(8);

    /**
     * Turns on asynchronous behaviour and picks the protocol type, then waits for m_user's bind
     * indication so that later waits do not pick up the bind.
     */
    private JainTcapProvider provider(String protocol) throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEINSS7_ASYNCH_BEHAVIOUR_ON=true -DEIN_PROTOCOL_TYPE=" + protocol)
                .createAttachedProvider();
        provider.addTcapEventListener(m_user, m_user.m_address);
        m_user.next(TcBindIndEvent.class);
        return provider;
    }

    @Test
    public void ituUpdateIsConfirmed() throws Exception {
        update(provider("ITU_97"));
    }

    @Test
    public void ansiUpdateIsConfirmed() throws Exception {
        update(provider("ANSI_96"));
    }

    @Test
    public void ituAddressRequestGivesTheRemoteAddress() throws Exception {
        address(provider("ITU_97"));
    }

    @Test
    public void ansiAddressRequestGivesTheRemoteAddress() throws Exception {
        address(provider("ANSI_96"));
    }

    @Test
    public void ituRelayedDialogueGoesOnAtTheRelayDestination() throws Exception {
        relay(provider("ITU_97"));
    }

    @Test
    public void ansiRelayedDialogueGoesOnAtTheRelayDestination() throws Exception {
        relay(provider("ANSI_96"));
    }

    @Test
    public void ituBlockedUserGetsNoNewDialoguesUntilUnblocked() throws Exception {
        block(provider("ITU_97"));
    }

    @Test
    public void ansiBlockedUserGetsNoNewDialoguesUntilUnblocked() throws Exception {
        block(provider("ANSI_96"));
    }

    @Test
    public void twoBlockedUsersGetNewDialoguesAgainWhenEachIsUnblocked() throws Exception {
        JainTcapProvider provider = provider("ITU_97");
        // b only sends Begins, while m_user and c are the two users that get blocked.
        User b = bind(provider, 9), c = bind(provider, 10);
        for (User user : new User[] {m_user, c}) {
            ((BlockableProvider) provider).block(user.m_address.getSubSystemNumber());
            // Both users are blocked before either is unblocked, so the second loop checks that
            // unblocking one does not depend on the other.
            user.next(TcBlockUserIndEvent.class);
        }
        for (User user : new User[] {m_user, c}) {
            ((BlockableProvider) provider).unblock(user.m_address.getSubSystemNumber());
            assertEquals(UnblockUserIndEvent.UNBLOCK_RES_SUCCESS, user.next(TcUnblockUserIndEvent.class).getRequestResult());
            // A Begin from b arriving right after each unblock shows that user is reachable again
            // while the other may still be blocked.
            beginTo(provider, b, user.m_address, user, BeginIndEvent.class);
        }
    }

    @Test
    public void providerAbortWithCause131BlocksTheUserAtThatBackEnd() throws Exception {
        JainTcapProvider provider = provider("ITU_97");
        // The framework is private, so reflection is used to hand it a back end message directly,
        // as if it had arrived from instance 0.
        Field field = AsynchTcapProvider.class.getDeclaredField("m_framework");
        field.setAccessible(true);
        CpMessage abort = CommonPartsFactory.getInstance().createCpMessage(0);
        abort.setData(new byte[] {0x1A, 8, 1, 0, 0, 0, 0x06}); // P_ABORT_IND, cause 6 (131)
        abort.setSize(7);
        abort.setPrimitive(0x1A);
        abort.setRemoteInstanceId(0);
        ((ConcreteFramework) field.get(provider)).processCpMessage(abort);
        // The provider abort and the block indication may come in either order, so both events are
        // taken and sorted by type.
        EventObject first = m_user.next(EventObject.class), second = m_user.next(EventObject.class);
        ProviderAbortIndEvent pAbort = (ProviderAbortIndEvent) (first instanceof ProviderAbortIndEvent ? first : second);
        assertEquals(131, pAbort.getPAbort());
        assertTrue((first == pAbort ? second : first) instanceof TcBlockUserIndEvent);
    }

    @Test
    public void dialoguesReachTheListenerOfAGlobalTitleUntilItsMappingIsRemoved() throws Exception {
        JainTcapProvider provider = provider("ITU_97");
        // The provider also implements the mapping interface, so the cast only changes which
        // methods can be called on it.
        GtToUserMappingCustomizer mapping = (GtToUserMappingCustomizer) provider;
        User b = new User(9);
        provider.addTcapEventListener(b, b.m_address);
        b.next(TcBindIndEvent.class);
        GTIndicator0011 gt = gt();
        TcapUserAddress byGt = new TcapUserAddress(gt);

        mapping.setGtToUserMapping(m_user, gt);
        // A request result of 0 is taken as a successful set.
        assertEquals(0, m_user.next(TcSetGtIndEvent.class).getRequestResult());
        // The Begin is addressed by global title alone and still reaches m_user, which proves the
        // mapping routes it; the destination it sees keeps the address digits from gt().
        BeginIndEvent begin = beginTo(provider, b, byGt, m_user, BeginIndEvent.class);
        assertArrayEquals(new byte[] {0x21, 0x43}, begin.getDestinationAddress().getGlobalTitle().getAddressInformation());
        mapping.removeGtToUserMapping(m_user, gt);
        m_user.next(TcRemoveGtIndEvent.class);
        // With no mapping left the Begin has no receiver, so the abort comes back to the sender b.
        beginTo(provider, b, byGt, b, ProviderAbortIndEvent.class);

        // removed mappings are not set again when the back end comes back
        mapping.setGtToUserMapping(m_user, gt);
        m_user.next(TcSetGtIndEvent.class);
        // removeAllGtToUserMapping gets no indication wait here; the restart below checks its
        // effect instead.
        mapping.removeAllGtToUserMapping(m_user);
        m_backEnds.stop(0);
        m_backEnds.start(0);
        // After the restart each bound user first hears that its dialogues were lost and is then
        // bound again.
        for (User user : new User[] {m_user, b}) {
            user.next(TcDialoguesLostIndEvent.class);
            user.next(TcBindIndEvent.class);
        }
        beginTo(provider, b, byGt, b, ProviderAbortIndEvent.class);
    }

    @Test
    public void aMappingThatOneBackEndRefusesIsReportedAndStillMadeAtTheOther() throws Exception {
        // The socket accepts connections (backlog 50) but never replies, so the second back end
        // instance stays unconfirmed.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // instance 1 never confirms the bind
            File config = m_backEnds.m_folder.newFile();
            // Writes a two-line instance table: instance 0 is the running back end and instance 1
            // is the silent socket.
            Files.write(config.toPath(), ("TCAP_ID 0 127.0.0.1 " + m_backEnds.m_ports[0] + "\nTCAP_ID 1 127.0.0.1 "
                    + silent.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
            JainTcapProvider provider = m_backEnds.stack("-DEIN_HD_ATTACH_INSTANCES=0,1 -DEIN_PROTOCOL_TYPE=ITU_97"
                    + " -DEIN_JCP_CONFIG_NAME=" + config).createAttachedProvider();
            provider.addTcapEventListener(m_user, m_user.m_address);
            m_user.next(TcBindIndEvent.class);
            GtToUserMappingCustomizer mapping = (GtToUserMappingCustomizer) provider;
            try {
                // The set throws StateException because of instance 1, but instance 0 still makes
                // the mapping and confirms it below with result 0.
                mapping.setGtToUserMapping(m_user, gt());
                fail("set although the listener is not bound at instance 1");
            } catch (StateException expected) {
            }
            assertEquals(0, m_user.next(TcSetGtIndEvent.class).getRequestResult());
            try {
                // Removal behaves the same way: it throws because of instance 1 and still gets an
                // indication from instance 0.
                mapping.removeGtToUserMapping(m_user, gt());
                fail("removed although the listener is not bound at instance 1");
            } catch (StateException expected) {
            }
            m_user.next(TcRemoveGtIndEvent.class);
        }
    }

    /**
     * Builds the same global title on every call, so a set and a later remove name equal titles;
     * the address digits are checked again after routing.
     */
    private static GTIndicator0011 gt() {
        GTIndicator0011 gt = new GTIndicator0011();
        gt.setTranslationType((byte) 0);
        gt.setNumberingPlan(1);
        gt.setEncodingScheme(2);
        gt.setAddressInformation(new byte[] {0x21, 0x43});
        return gt;
    }

    /** from sends a Begin to the address; the indication of the given type must reach the user at. */
    private static <T> T beginTo(JainTcapProvider provider, User from, TcapUserAddress to, User at, Class<T> type)
            throws Exception {
        // Dialogue ids come from getNewDialogueIdExt with 9 whichever user sends; the Begin
        // carries from's own address as origin.
        provider.sendDialogueReqEventNB(new BeginReqEvent(from, provider.getNewDialogueIdExt(9), from.m_address, to));
        return at.next(type);
    }

    /**
     * Binds a new listener at the given subsystem number and waits for its bind indication before
     * returning it.
     */
    private static User bind(JainTcapProvider provider, int ssn) throws Exception {
        User user = new User(ssn);
        provider.addTcapEventListener(user, user.m_address);
        user.next(TcBindIndEvent.class);
        return user;
    }

    /** b opens a dialogue with m_user, which asks for the remote address of it. */
    private void address(JainTcapProvider provider) throws Exception {
        BeginIndEvent begin = beginTo(provider, bind(provider, 9), m_user.m_address, m_user, BeginIndEvent.class);
        TcAddressReqEvent request = new TcAddressReqEvent(m_user);
        request.setDialogueId(begin.getDialogueIdExt());
        // Only the remote address bit is set, so the indication is checked for b's subsystem 9 and
        // a fixed point code.
        request.setAddressBitMask(TcAddressReqEvent.BIT_MASK_REMOTE_ADDRESS);
        provider.sendVendorReqEventNB(request);
        TcAddressIndEvent ind = m_user.next(TcAddressIndEvent.class);
        // The indication has to carry the dialogue id of the request so the user can match them.
        assertEquals(begin.getDialogueIdExt(), ind.getDialogueIdExt());
        assertEquals(9, ind.getAddress().getSubSystemNumber());
        assertArrayEquals(new byte[] {1, 2, 0}, ind.getAddress().getSignalingPointCode());
    }

    /** b opens a dialogue with m_user, which relays it to c; c and b go on with it. */
    private void relay(JainTcapProvider provider) throws Exception {
        User b = bind(provider, 9), c = bind(provider, 10);
        // The dialogue is opened at m_user, which owns it until the relay request moves it.
        long id = beginTo(provider, b, m_user.m_address, m_user, BeginIndEvent.class).getDialogueIdExt();
        TcDialogRelayReqEvent relay = new TcDialogRelayReqEvent(m_user);
        relay.setDialogueId(id);
        // 8 is m_user's own subsystem, the relaying user.
        relay.setSubSystemId(8);
        relay.setDestinationAddress(c.m_address);
        provider.sendVendorReqEventNB(relay);
        TcDialogRelayIndEvent ind = m_user.next(TcDialogRelayIndEvent.class);
        assertEquals(TcDialogRelayIndEvent.RELAY_RESULT_SUCCESS, ind.getRequestResult());
        assertEquals(id, ind.getDialogueIdExt());
        // c receives the relayed dialogue as a new Begin whose origin is still b (subsystem 9),
        // not m_user.
        BeginIndEvent begin = c.next(BeginIndEvent.class);
        assertEquals(9, begin.getOriginatingAddress().getSubSystemNumber());
        // c continues under its own dialogue id and b ends under the id it sees, so each side
        // keeps its own id for the same dialogue.
        provider.sendDialogueReqEventNB(new ContinueReqEvent(c, begin.getDialogueIdExt()));
        provider.sendDialogueReqEventNB(new EndReqEvent(b, b.next(ContinueIndEvent.class).getDialogueIdExt()));
        assertEquals(begin.getDialogueIdExt(), c.next(EndIndEvent.class).getDialogueIdExt());
    }

    /** While m_user is blocked a Begin to it is aborted; after unblock it gets through again. */
    private void block(JainTcapProvider provider) throws Exception {
        User b = bind(provider, 9);
        ((BlockableProvider) provider).block((short) 8);
        assertEquals(BlockUserIndEvent.BLOCK_RES_SUCCESS, m_user.next(TcBlockUserIndEvent.class).getRequestResult());
        // While subsystem 8 is blocked, the Begin sent to it is aborted back to b instead of
        // reaching m_user.
        beginTo(provider, b, m_user.m_address, b, ProviderAbortIndEvent.class);
        ((BlockableProvider) provider).unblock((short) 8);
        assertEquals(UnblockUserIndEvent.UNBLOCK_RES_SUCCESS, m_user.next(TcUnblockUserIndEvent.class).getRequestResult());
        beginTo(provider, b, m_user.m_address, m_user, BeginIndEvent.class);
    }

    private void update(JainTcapProvider provider) throws Exception {
        TcUpdateReqEvent update = new TcUpdateReqEvent(m_user);
        // The update takes a fresh dialogue id drawn for subsystem 8.
        update.setDialogueId(provider.getNewDialogueIdExt(8));
        update.setMappingKey(0x01020304);
        InfoTag tag = new InfoTag(new byte[] {5, 6});
        tag.setTagID(7);
        update.addTag(tag);
        provider.sendVendorReqEventNB(update);
        TcUpdateConfEvent conf = m_user.next(TcUpdateConfEvent.class);
        // The confirmation returns the mapping key from the request, and result 0 means accepted.
        assertEquals(0x01020304, conf.getMappingKey());
        assertEquals(0, conf.getResult());
    }
}
