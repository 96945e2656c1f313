package com.ericsson.einss7.jtcap.internal;

import static org.junit.Assert.assertEquals;

import com.ericsson.einss7.jtcap.InfoTag;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcUpdateConfEvent;
import com.ericsson.einss7.jtcap.TcUpdateReqEvent;

import jain.protocol.ss7.tcap.JainTcapProvider;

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
