package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ericsson.einss7.jtcap.InfoTag;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcUpdateConfEvent;
import com.ericsson.einss7.jtcap.TcUpdateReqEvent;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpMessage;

import jain.protocol.ss7.tcap.JainTcapProvider;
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
