/*
 * Converts ANSI response primitives to and from JAIN end events. Indications are parsed with the
 * same layout as AnsiContinueHandler. Requests are written with a fixed field order: code, packed
 * SSN, dialogue id, priority, QoS, a zero byte, a termination byte, then the dialogue portion.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.EndIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiEndHandler extends AbstractEventHandler {

    public AnsiEndHandler(AbstractEventsHandlingManager eventHandlingManager, AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_RESPONSE_IND, 13, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {
        EndIndEvent endIndEvent = new EndIndEvent(source, 0L, true);

        // Layout read: two skipped bytes, the dialogue id, one skipped byte, QoS, then a
        // components flag that is true only when the byte is 1, followed by the dialogue portion.
        is.read();
        is.read();
        endIndEvent.setDialogueId( getVersionHandler().buildDialogueId(is) );
        is.read();
        endIndEvent.setQualityOfService( (byte)is.read() );
        endIndEvent.setComponentsPresent(is.read() == 1);

        AnsiTools.buildDialoguePortion(is, endIndEvent);

        return endIndEvent;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        EndReqEvent endEvent = (EndReqEvent)event;
        os.write(TcapAnsiConst.T_RESPONSE_REQ);

        EventHandlingTools.packSSN( endEvent, os);

        getVersionHandler().writeDialogueId(os, endEvent.getDialogueId());

        os.write(m_priorityOrder);

        if (endEvent.isQualityOfServicePresent()) {
            os.write( endEvent.getQualityOfService() );
        } else {
            // A missing QoS is written as 0 so that the later bytes stay in place.
            os.write(0);
        }

        // Always 0, in the position where AnsiContinueHandler writes the originating address.
        os.write(0);

        if (endEvent.isTerminationPresent()) {
            // Example: termination 2 writes 1; termination 1, any other value, or an absent
            // termination writes 0.
            switch (endEvent.getTermination()) {
                case 1:
                    os.write(0);
                    break;

                case 2:
                    os.write(1);
                    break;

                default:
                    os.write(0);
            }
        } else {
            os.write(0);
        }


        // The dialogue portion comes last, as in the continue request.
        AnsiTools.writeDialogPortion(endEvent, os);
    }

}
