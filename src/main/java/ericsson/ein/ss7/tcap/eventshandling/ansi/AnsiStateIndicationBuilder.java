/*
 * Decodes state indications from the EIN byte layout into TcStateIndEvent. There is no request
 * direction, so the outgoing primitive is -1 and writeEvent is not overridden here.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.jtcap.TcStateIndEvent;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class AnsiStateIndicationBuilder extends AbstractEventHandler {

    public AnsiStateIndicationBuilder(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_STATE_IND, -1 /* no outgoing event */, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        TcStateIndEvent event = new TcStateIndEvent(source);
        // The first byte is skipped; the SSN follows it.
        is.read();
        event.setSubSystemId(is.read());
        // Only one byte even though it is encoded as UNSIGNED
        event.setUserStatus(is.read());
        event.setAffectedSsn(is.read());
        // The affected and local signalling point codes are each decoded by the address handler,
        // in that order.
        event.setAffectedSpc(m_addressHandler.buildStateIndSpc(is));
        event.setLocalSpc(m_addressHandler.buildStateIndSpc(is));
        int multiplicityIndicator = is.read();
        // The multiplicity indicator is optional. read returns -1 at end of stream, and the field
        // then stays unset.
        if (multiplicityIndicator > -1) {
            event.setSubSystemMultiplicityIndicator(multiplicityIndicator);
        }
        return event;
    }

}
