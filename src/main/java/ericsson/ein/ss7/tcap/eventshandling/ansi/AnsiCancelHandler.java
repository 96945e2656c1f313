/*
 * Handles cancel primitives. Local-cancel indications are decoded through AnsiTools' common
 * component parsing. User-cancel requests are written as a code byte, the packed SSN, the dialogue
 * id, a presence flag and an invoke id byte. Dialogue ids pass through the UniDialogueIdHandler
 * rather than an address handler.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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

public class AnsiCancelHandler extends AbstractEventHandler {

    public AnsiCancelHandler(AbstractEventsHandlingManager eventHandlingManager, UniDialogueIdHandler uniHandler) {
        super(eventHandlingManager, uniHandler, TcapAnsiConst.T_L_CANCEL_IND, 10, EventsHandlingManager.COMPONENT_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {
        LocalCancelIndEvent localCancelIndEvent = new LocalCancelIndEvent(source, 0L, 0);
        // All fields come from the stream through AnsiTools.buildCompIndEventCommonData, which
        // also receives the version handler and m_uniHandler.
        AnsiTools.buildCompIndEventCommonData(is, getVersionHandler(), localCancelIndEvent, m_uniHandler);
        return localCancelIndEvent;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        UserCancelReqEvent cancelEvent = (UserCancelReqEvent)event;
        os.write(TcapAnsiConst.T_U_CANCEL_REQ);

        EventHandlingTools.packSSN(cancelEvent, os);

        // The dialogue id encoding is left to the version handler, so its width follows the
        // negotiated version.
        getVersionHandler().writeDialogueId(os, cancelEvent.getDialogueId());

        // invoke id presence flag followed by the invoke id (0 when not set)
        int cancelledId = 0;
        // Example: invoke id 5 is written as 0x80 then 0x05; an unset id is written as 0x00 then
        // 0x00.
        try {
            cancelledId = cancelEvent.getInvokeId();
            os.write(0x80);
        } catch (ParameterNotSetException ex) {
            os.write(0);
        }
        // OutputStream.write(int) keeps only the low 8 bits of the invoke id.
        os.write(cancelledId);
    }

}
