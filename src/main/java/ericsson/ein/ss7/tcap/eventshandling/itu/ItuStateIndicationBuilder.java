/*
 * Decodes a subsystem state report into a TcStateIndEvent. The constructor passes -1 as the
 * request primitive, and the class has no writeEvent, so only indications are built. Fields are
 * read in a fixed order.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.jtcap.TcStateIndEvent;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class ItuStateIndicationBuilder extends AbstractEventHandler 
{
    public ItuStateIndicationBuilder(AbstractEventsHandlingManager manager, AddressHandler addressHandler) 
    {
        super(manager, addressHandler, TcapItuConst.T_STATE_IND, -1, EventsHandlingManager.DIALOG_PRIMITIVE); // wxyz: x = tag state report
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        TcStateIndEvent indication = null;
        indication = new TcStateIndEvent(source);
        // The leading byte is consumed and not checked.
        is.read();         // 01
        indication.setSubSystemId(is.read());
        indication.setUserStatus(is.read());
        indication.setAffectedSsn(is.read());
        // The affected point code is read first and the local one second, both with the same
        // decoder.
        indication.setAffectedSpc(m_addressHandler.buildStateIndSpc(is));
        indication.setLocalSpc(m_addressHandler.buildStateIndSpc(is));
        
        int SMI = is.read();
        // The multiplicity indicator is an optional trailing byte. When the stream is already
        // exhausted, read returns -1 and the value stays unset.
        if (SMI > -1)
        {
            indication.setSubSystemMultiplicityIndicator(SMI);
        }
        return indication;
    }
}
