/*
 * Decodes continue indications into ContinueIndEvent and encodes ContinueReqEvent as a continue
 * request. The reader consumes the stream strictly in order: two leading bytes, a dialogue id via
 * the version handler, a skipped byte, quality of service, an address read by the version handler,
 * a components flag and the dialogue portion. The writer emits the tag, SSN, dialogue id, the
 * inherited priority, quality of service, originating address and dialogue portion. It writes
 * single zero bytes for absent optional fields.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuContinueHandler extends AbstractEventHandler {

    public ItuContinueHandler(AbstractEventsHandlingManager manager, AddressHandler addressHandler) {
        super(manager, addressHandler, TcapItuConst.T_CONTINUE_IND, 12, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        ContinueIndEvent event = new ContinueIndEvent(primitive, 0, true);

        is.read();
        // parameter type
        //value length
        is.read();
        int dialogueId = getVersionHandler().buildDialogueId(is);
        event.setDialogueId(dialogueId);

        // The value read here is discarded; the byte is consumed only so that the next read lands
        // on quality of service.
        int skipBytes = is.read();
        int qualOfService = is.read();
        event.setQualityOfService((byte) qualOfService);

        getVersionHandler().buildContinueIndAddress(is, event);

        // Only the value 1 marks components as present; 0 or any other value, including -1 at end
        // of stream, leaves the flag false.
        skipBytes = is.read();
        event.setComponentsPresent(skipBytes == 1);

        ItuTools.buildDialoguePortion(is, event);

        return event;
    }

    @Override
    public void writeEvent(EventObject object, OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        ContinueReqEvent event = (ContinueReqEvent) object;

        os.write(TcapItuConst.T_CONTINUE_REQ);
        EventHandlingTools.packSSN(event, os);
        getVersionHandler().writeDialogueId(os, event.getDialogueId());
        os.write(m_priorityOrder);

        if (event.isQualityOfServicePresent()) {
            os.write(event.getQualityOfService());
        } else {
            os.write(0);
        }

        if (event.isOriginatingAddressPresent()) {
            m_addressHandler.writeAddress(event.getOriginatingAddress(), os);
        } else {
            // When no originating address is set, one zero byte is written in place of the whole
            // address block.
            os.write(0);
        }

        ItuTools.writeDialogPortion(event, os);
    }

}
