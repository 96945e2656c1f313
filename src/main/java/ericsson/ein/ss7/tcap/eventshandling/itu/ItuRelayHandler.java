/*
 * Converts dialogue relay primitives between a byte layout and TcDialogRelayIndEvent and
 * TcDialogRelayReqEvent objects. Incoming data gives a subsystem id, a dialogue id and a result
 * code. Outgoing requests carry the subsystem id, dialogue id, destination address and an optional
 * dialogue portion. The destination address is written through the shared address handler.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcDialogRelayIndEvent;
import com.ericsson.einss7.jtcap.TcDialogRelayReqEvent;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/**
 * The Class ItuRelayHandler.
 */
public class ItuRelayHandler extends AbstractEventHandler {

    /**
     * Instantiates a new itu relay handler.
     *
     * @param manager the parent AbstractEventsHandlingManager
     * @param addressHandler the address handler
     */
    public ItuRelayHandler(AbstractEventsHandlingManager manager, AddressHandler addressHandler) {
        // Registered both for the relay indication code and for the JAIN relay request primitive,
        // so decoding and encoding both reach this class.
        super(manager, addressHandler, TcapItuConst.T_RELAY_IND, TcDialogRelayReqEvent.PRIMITIVE_TC_RELAY_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        TcDialogRelayIndEvent indication = null;
        indication = new TcDialogRelayIndEvent(source);
        // The leading byte is read and ignored. Later fields are located by position only.
        is.read(); // 01
        indication.setSubSystemId(is.read());
        indication.setDialogueId(getVersionHandler().buildDialogueId(is));
        final int geResult = is.read();
        // Only result codes 0 to 5 are stored. Any other value, including -1 at end of stream,
        // ends decoding with a RuntimeException.
        if (geResult >= 0 && geResult <= 5) {
            indication.setRequestResult(geResult);
        } else {
            throw new RuntimeException("Unexpected set global title result in indication:  " + geResult);
        }
        return indication;
    }

    @Override
    public void writeEvent(final EventObject orig, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        final TcDialogRelayReqEvent ev = (TcDialogRelayReqEvent) orig;
        os.write(TcapItuConst.T_RELAY_REQ);
        try {
            os.write(Tools.getLoByteOf2(ev.getSubSystemId()));
            final int dialogueId = ev.getDialogueId();
            // The check runs after the request code and subsystem byte are already written, so a
            // rejected request leaves those two bytes in the stream.
            if (dialogueId < 1) {
                throw new MandatoryParameterNotSetException("Invalid dialogue id:" + dialogueId);
            }
            Asn1Tools.writeInteger(os, dialogueId);
            m_addressHandler.writeAddress(ev.getDestinationAddress(), os);
            // The dialogue portion slot is always filled: the portion itself when present,
            // otherwise whatever writeNotDialoguePortion emits.
            if (ev.isDialoguePortionPresent()) {
                ItuTools.writeDialoguePortionAux(ev.getDialoguePortion(), os);
            } else {
                ItuTools.writeNotDialoguePortion(os);
            }
        } catch (VendorException e) {
            throw new ParameterNotSetException(e.getMessage());
        }
    }
}
