/*
 * Converts local cancel indications from a byte stream into LocalCancelIndEvent objects, and
 * encodes user cancel requests back into bytes. Reading relies entirely on
 * ItuTools.buildCompIndEventCommonData. Writing emits a fixed sequence: the request tag, the
 * packed SSN, the dialogue id in the form the version handler chooses, and one invoke-id byte.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.LocalCancelIndEvent;
import jain.protocol.ss7.tcap.component.UserCancelReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuCancelHandler extends AbstractEventHandler {

    public ItuCancelHandler(AbstractEventsHandlingManager manager, UniDialogueIdHandler uniHandler) {
        super(manager, uniHandler, TcapItuConst.T_L_CANCEL_IND, 10, EventsHandlingManager.COMPONENT_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        // The event starts with zero ids, and every further field comes from the shared component
        // reader on the next line.
        LocalCancelIndEvent event = new LocalCancelIndEvent(primitive, 0, 0);

        ItuTools.buildCompIndEventCommonData(is, getVersionHandler(), event, m_uniHandler);
        return event;
    }

    @Override
    public void writeEvent(EventObject object, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {

        UserCancelReqEvent event = (UserCancelReqEvent) object;

        os.write(TcapItuConst.T_U_CANCEL_REQ);
        EventHandlingTools.packSSN(event, os);
        getVersionHandler().writeDialogueId(os, event.getDialogueId());
        int invokeId = event.getInvokeId();
        // OutputStream.write(int) keeps only the low 8 bits, so an invoke id of 257 goes out as 1.
        os.write(invokeId);
    }

}
