/*
 * Converts unidirectional primitives between the byte stream and JAIN TCAP events. On decode, the
 * one-byte unidirectional dialogue id from the message is registered with the UniDialogueIdHandler
 * passed to the constructor. The id that handler returns, not the raw byte, is set on the
 * UnidirectionalIndEvent. When the message flags no components, the same raw id is stopped again
 * within the same call. On encode, a UnidirectionalReqEvent is written as request code, SSN,
 * dialogue id, priority, quality of service, destination address, originating address and dialogue
 * portion.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalIndEvent;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiUnidirectionalHandler extends AbstractEventHandler {

    public AnsiUnidirectionalHandler(final AbstractEventsHandlingManager eventHandlingManager,
            final AddressHandler addressHandler, UniDialogueIdHandler uniHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_UNI_IND, 16, EventsHandlingManager.DIALOG_PRIMITIVE);
        // The shared handler is kept so that each decoded indication can register its raw dialogue
        // id and map it to an event dialogue id.
        m_uniHandler = uniHandler;
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream dataStream, final Object source) throws IOException {

        UnidirectionalIndEvent indEvent = null;
        indEvent = new UnidirectionalIndEvent(source, null, null, true);
        dataStream.read(); // SSN
        // Only one byte is read, so raw ids fall in 0 to 255, and -1 at end of stream is passed on
        // unchecked.
        int uniDialogueId = dataStream.read(); // Unidirectional dialogue id
        // startUniIndDialogue is called before getId for the same raw id, and the event receives
        // the mapped id.
        m_uniHandler.startUniIndDialogue(uniDialogueId);
        indEvent.setDialogueId(m_uniHandler.getId(uniDialogueId));
        dataStream.read(); // Quality of Service
        indEvent.setQualityOfService((byte) dataStream.read());

        // The destination address comes first and the originating address second, the same order
        // writeEvent uses.
        indEvent.setDestinationAddress(m_addressHandler.buildAddressFromData(dataStream));
        indEvent.setOriginatingAddress(m_addressHandler.buildAddressFromData(dataStream));
        // Only the exact byte value 1 means components are present; any other value, including -1
        // at end of stream, counts as absent.
        boolean componentsPresent = dataStream.read() == 1;
        // With no components the raw id is stopped right away, so start and stop pair up within
        // this single call.
        if (!componentsPresent) {
            m_uniHandler.stopUniIndDialogue(uniDialogueId);
        }
        indEvent.setComponentsPresent(componentsPresent);
        // The dialogue portion follows the components flag, so it is parsed last.
        AnsiTools.buildDialoguePortion(dataStream, indEvent);

        return indEvent;
    }

    @Override
    public void writeEvent(final EventObject event, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        // A ClassCastException is thrown if the event is not a UnidirectionalReqEvent.
        final UnidirectionalReqEvent uniRequest = (UnidirectionalReqEvent) event;
        os.write(TcapAnsiConst.T_UNI_REQ);
        EventHandlingTools.packSSN(uniRequest, os);
        getVersionHandler().writeDialogueId(os, uniRequest.getDialogueId());
        os.write(m_priorityOrder); // priority
        // An absent quality of service is written as 0 to keep the layout fixed.
        if (uniRequest.isQualityOfServicePresent()) {
            os.write(uniRequest.getQualityOfService());
        } else {
            os.write(0); // Quality of Service
        }
        m_addressHandler.writeAddress(uniRequest.getDestinationAddress(), os);

        m_addressHandler.writeAddress(uniRequest.getOriginatingAddress(), os);
        AnsiTools.writeDialogPortion(uniRequest, os);
    }
}
