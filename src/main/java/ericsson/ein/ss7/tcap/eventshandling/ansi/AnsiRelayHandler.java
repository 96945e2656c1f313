/*
 * Converts between the EIN byte layout and the JAIN relay primitives. buildIndicationFromData
 * decodes an incoming relay indication from a stream that starts at its length byte, and
 * writeEvent encodes a relay request, beginning with its own event tag. The dialogue id travels in
 * both directions: the decoder reads it in the version handler's format, and the encoder writes it
 * as an ASN.1 integer.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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

/*
 * Handles TcDialogRelayReqEvent and TcDialogRelayIndEvent
 */
public class AnsiRelayHandler extends AbstractEventHandler {

    /**
     * Registers this handler under the relay indication tag for decoding and the relay request
     * primitive for encoding, as a dialogue primitive.
     */
    public AnsiRelayHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_RELAY_IND, TcDialogRelayReqEvent.PRIMITIVE_TC_RELAY_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        TcDialogRelayIndEvent indication = new TcDialogRelayIndEvent(source);
        is.read(); // Message length - 1
        // Fields are read in a fixed order: one length byte that is not used, then the subsystem
        // number, then the dialogue id in the form the version handler decodes.
        indication.setSubSystemId(is.read());
        indication.setDialogueId(getVersionHandler().buildDialogueId(is));
        // The result byte must be 0 to 5. A read of -1 at end of stream also fails this range
        // check, so a truncated message raises a RuntimeException rather than setting a bad
        // result.
        final int setGlobalTitleResult = is.read();
        if (setGlobalTitleResult < 0 || setGlobalTitleResult > 5) {
            throw new RuntimeException("Unexpected set global title result in indication:  " + setGlobalTitleResult);
        }
        indication.setRequestResult(setGlobalTitleResult);
        return indication;
    }

    @Override
    public void writeEvent(final EventObject evt, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        TcDialogRelayReqEvent req = (TcDialogRelayReqEvent) evt;
        os.write(TcapAnsiConst.T_RELAY_REQ);
        try {
            // The layout after the tag is one SSN byte, the dialogue id as an ASN.1 integer, the
            // destination address, then the dialogue portion.
            os.write(Tools.getLoByteOf2(req.getSubSystemId()));
            int dialogueId = req.getDialogueId();
            // Zero and negative ids are refused, so id 0 throws MandatoryParameterNotSetException.
            // By then the tag and SSN byte are already on the stream.
            if (dialogueId < 1) {
                throw new MandatoryParameterNotSetException("Invalid dialogue id:" + dialogueId);
            }
            Asn1Tools.writeInteger(os, dialogueId);
            m_addressHandler.writeAddress(req.getDestinationAddress(), os);
            // Without a dialogue portion, the same field layout is still written with every field
            // marked absent by a zero byte, so the receiver always finds all four fields.
            if (req.isDialoguePortionPresent()) {
                AnsiTools.writeDialoguePortionAux(req.getDialoguePortion(), os);
            } else {
                AnsiTools.writeNotDialoguePortion(os);
            }
        } catch (VendorException ex) {
            // Should never get here...
            throw new ParameterNotSetException(ex.getMessage());
        }
    }

}
