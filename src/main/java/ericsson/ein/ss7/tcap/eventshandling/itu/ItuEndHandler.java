/*
 * Decodes end indications into EndIndEvent and encodes EndReqEvent as an end request. Reading
 * follows the continue-indication layout without the address: two leading bytes, the dialogue id,
 * a skipped byte, quality of service, a components flag and the dialogue portion. Writing emits
 * the tag, SSN, dialogue id, priority, quality of service, a termination byte and the dialogue
 * portion. It then hands the originating address to the version handler, so that address follows
 * the dialogue portion on the wire.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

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

public class ItuEndHandler extends AbstractEventHandler {

    public ItuEndHandler(AbstractEventsHandlingManager manager, AddressHandler addressHandler) {
        super(manager, addressHandler, TcapItuConst.T_END_IND, 13, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        EndIndEvent event = null;
        int skipBytes;

        event = new EndIndEvent(primitive, 0, true);
        skipBytes = is.read();
        //param length
        skipBytes = is.read();
        int dialogueId = getVersionHandler().buildDialogueId(is);
        event.setDialogueId(dialogueId);

        skipBytes = is.read();
        int qualOfService = is.read();
        event.setQualityOfService((byte) qualOfService);

        skipBytes = is.read();
        // Components count as present only when this byte is exactly 1.
        event.setComponentsPresent(skipBytes == 1);

        ItuTools.buildDialoguePortion(is, event);

        return event;
    }

    @Override
    public void writeEvent(EventObject object, OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {

        EndReqEvent event = (EndReqEvent) object;
        os.write(TcapItuConst.T_END_REQ);
        EventHandlingTools.packSSN(event, os);
        getVersionHandler().writeDialogueId(os, event.getDialogueId());
        os.write(m_priorityOrder);

        if (event.isQualityOfServicePresent()) {
            os.write(event.getQualityOfService());
        } else {
            // An absent quality of service is written as 0x00, so the termination byte keeps its
            // position.
            os.write(0x00);
        }

        int terminationInfo = event.getTermination();
        // Termination 2 (pre-arranged) is sent as 1, while termination 1 and any unrecognised
        // value are sent as 0, so an out-of-range value becomes a basic end.
        switch (terminationInfo) {
        case 1: // basic
            os.write(0);
            break;
        case 2: // pre-arranged
            os.write(1);
            break;
        default: // default: basic
            os.write(0);
            break;
        }

        ItuTools.writeDialogPortion(event, os);
        getVersionHandler().writeEndReqOrigAddr(os, event);
    }

}
