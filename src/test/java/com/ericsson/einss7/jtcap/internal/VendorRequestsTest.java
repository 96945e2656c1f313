package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.jtcap.GtToUserMappingCustomizer;
import com.ericsson.einss7.jtcap.InfoTag;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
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
import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;

import java.lang.reflect.Field;
import java.util.EventObject;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Jobs 9 to 13: the vendor requests of the asynchronous provider and what the back end answers. */
public class VendorRequestsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(1);

    private User m_user = new User(8);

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
    public void providerAbortWithCause131BlocksTheUserAtThatBackEnd() throws Exception {
        JainTcapProvider provider = provider("ITU_97");
        Field field = AsynchTcapProvider.class.getDeclaredField("m_framework");
        field.setAccessible(true);
        CpMessage abort = CommonPartsFactory.getInstance().createCpMessage(0);
        abort.setData(new byte[] {0x1A, 8, 1, 0, 0, 0, 0x06}); // P_ABORT_IND, cause 6 (131)
        abort.setSize(7);
        abort.setPrimitive(0x1A);
        abort.setRemoteInstanceId(0);
        ((ConcreteFramework) field.get(provider)).processCpMessage(abort);
        EventObject first = m_user.next(EventObject.class), second = m_user.next(EventObject.class);
        ProviderAbortIndEvent pAbort = (ProviderAbortIndEvent) (first instanceof ProviderAbortIndEvent ? first : second);
        assertEquals(131, pAbort.getPAbort());
        assertTrue((first == pAbort ? second : first) instanceof TcBlockUserIndEvent);
    }

    @Test
    public void dialoguesReachTheListenerOfAGlobalTitleUntilItsMappingIsRemoved() throws Exception {
        JainTcapProvider provider = provider("ITU_97");
        GtToUserMappingCustomizer mapping = (GtToUserMappingCustomizer) provider;
        User b = new User(9);
        provider.addTcapEventListener(b, b.m_address);
        b.next(TcBindIndEvent.class);
        GTIndicator0011 gt = new GTIndicator0011();
        gt.setTranslationType((byte) 0);
        gt.setNumberingPlan(1);
        gt.setEncodingScheme(2);
        gt.setAddressInformation(new byte[] {0x21, 0x43});
        TcapUserAddress byGt = new TcapUserAddress(gt);

        mapping.setGtToUserMapping(m_user, gt);
        assertEquals(0, m_user.next(TcSetGtIndEvent.class).getRequestResult());
        BeginIndEvent begin = beginTo(provider, b, byGt, m_user, BeginIndEvent.class);
        assertArrayEquals(new byte[] {0x21, 0x43}, begin.getDestinationAddress().getGlobalTitle().getAddressInformation());
        mapping.removeGtToUserMapping(m_user, gt);
        m_user.next(TcRemoveGtIndEvent.class);
        beginTo(provider, b, byGt, b, ProviderAbortIndEvent.class);

        // removed mappings are not set again when the back end comes back
        mapping.setGtToUserMapping(m_user, gt);
        m_user.next(TcSetGtIndEvent.class);
        mapping.removeAllGtToUserMapping(m_user);
        m_backEnds.stop(0);
        m_backEnds.start(0);
        for (User user : new User[] {m_user, b}) {
            user.next(TcDialoguesLostIndEvent.class);
            user.next(TcBindIndEvent.class);
        }
        beginTo(provider, b, byGt, b, ProviderAbortIndEvent.class);
    }

    /** from sends a Begin to the address; the indication of the given type must reach the user at. */
    private static <T> T beginTo(JainTcapProvider provider, User from, TcapUserAddress to, User at, Class<T> type)
            throws Exception {
        provider.sendDialogueReqEventNB(new BeginReqEvent(from, provider.getNewDialogueIdExt(9), from.m_address, to));
        return at.next(type);
    }

    private void update(JainTcapProvider provider) throws Exception {
        TcUpdateReqEvent update = new TcUpdateReqEvent(m_user);
        update.setDialogueId(provider.getNewDialogueIdExt(8));
        update.setMappingKey(0x01020304);
        InfoTag tag = new InfoTag(new byte[] {5, 6});
        tag.setTagID(7);
        update.addTag(tag);
        provider.sendVendorReqEventNB(update);
        TcUpdateConfEvent conf = m_user.next(TcUpdateConfEvent.class);
        assertEquals(0x01020304, conf.getMappingKey());
        assertEquals(0, conf.getResult());
    }
}
