/*
 * Converts ANSI TCAP user-abort primitives between the byte stream and JAIN TCAP events. Incoming
 * bytes are read field by field into a UserAbortIndEvent, and a UserAbortReqEvent is written back
 * as a request code followed by its fields. The handler is registered with the shared
 * events-handling manager as a dialogue primitive under the user-abort indication code.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.UserAbortIndEvent;
import jain.protocol.ss7.tcap.dialogue.UserAbortReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiUAbortHandler extends AbstractEventHandler {

    public AnsiUAbortHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_U_ABORT_IND, 17, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream dataStream, final Object source) throws IOException {
        UserAbortIndEvent indEvent = null;
        indEvent = new UserAbortIndEvent(source, 0L);
        // Fields are read strictly in stream order, so the SSN and priority bytes must be consumed
        // and discarded before the dialogue id can be read at the right offset.
        dataStream.read(); // SSN
        dataStream.read(); // priority
        indEvent.setDialogueId(Asn1Tools.getInteger(dataStream));
        // One byte is skipped here before the actual quality-of-service value is read.
        dataStream.read(); // Quality of Service
        indEvent.setQualityOfService((byte) dataStream.read());

        // The dialogue portion sits between the quality of service and the reason byte, so it must
        // be parsed before the abort information.
        AnsiTools.buildDialoguePortion(dataStream, indEvent);
        dataStream.read(); // reason
        indEvent.setUserAbortInformation(Asn1Tools.getAsn1EncodedData(dataStream));

        return indEvent;
    }

    @Override
    public void writeEvent(final EventObject event, final OutputStream os) throws IOException,
        ParameterNotSetException, MandatoryParameterNotSetException {
        // A ClassCastException is thrown if the event passed in is not a UserAbortReqEvent.
        final UserAbortReqEvent abortRequest = (UserAbortReqEvent) event;
        os.write(TcapAnsiConst.T_U_ABORT_REQ);
        EventHandlingTools.packSSN(abortRequest, os);
        getVersionHandler().writeDialogueId(os, abortRequest.getDialogueId());
        os.write(m_priorityOrder); // priority
        // An absent quality of service is written as 0, so the field is always present and later
        // fields keep their position.
        if (abortRequest.isQualityOfServicePresent()) {
            os.write(abortRequest.getQualityOfService());
        } else {
            os.write(0); // Quality of Service
        }
        AnsiTools.writeDialogPortion(abortRequest, os);

        os.write(216); // user abort information tag
        // Without user abort information a single 0 byte follows the tag, so the tag is never left
        // without a value.
        if (abortRequest.isUserAbortInformationPresent()) {
            Asn1Tools.writeAsn1EncodedData(os, abortRequest.getUserAbortInformation());
        } else {
            os.write(0);
        }
    }

}
