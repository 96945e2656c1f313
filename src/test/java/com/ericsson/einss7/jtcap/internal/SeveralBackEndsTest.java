package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import jain.protocol.ss7.tcap.JainTcapProvider;

import org.junit.Rule;
import org.junit.Test;

import tcapbackend.BackEnds;
import tcapbackend.BackEnds.User;

/** Job 16 and the aggregated state of job 14: the asynchronous provider over two back ends. */
public class SeveralBackEndsTest {
    @Rule
    public BackEnds m_backEnds = new BackEnds(2);

    private final User m_a = new User(8), m_b = new User(9);

    private JainTcapProvider provider(String properties) throws Exception {
        JainTcapProvider provider = m_backEnds.stack("-DEIN_HD_ATTACH_INSTANCES=0,1 -DEIN_PROTOCOL_TYPE=ITU_97 "
                + properties).createAttachedProvider();
        for (User user : new User[] {m_a, m_b}) {
            provider.addTcapEventListener(user, user.m_address);
            user.next(TcBindIndEvent.class);
            user.next(TcBindIndEvent.class);
        }
        return provider;
    }

    @Test
    public void aggregatedSsnStatusBindsAtBothBackEnds() throws Exception {
        JainTcapProvider provider = provider("-DEIN_JTCAP_AGGREGATIVE_SSN_STATUS=true");
        ProvidersTest.dialogue(provider, m_a, m_b, true);
    }
}
