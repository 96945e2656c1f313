/*
 * Decodes address indications from the EIN byte layout and encodes address requests into it. The
 * indication carries the SSN, a dialogue id, an address bit mask byte and a full address. The
 * request carries the SSN, the dialogue id and the bit mask only.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcAddressIndEvent;
import com.ericsson.einss7.jtcap.TcAddressReqEvent;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/*
 * Handles TcAddressReqEvent and TcAddressIndEvent
 */
public class AnsiTcAddressHandler extends AbstractEventHandler {

    /**
     * Bound to the address indication tag for decoding and the address request primitive for
     * encoding, as a dialogue primitive.
     */
    public AnsiTcAddressHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_ADDRESS_IND, TcAddressReqEvent.PRIMITIVE_TC_ADDRESS_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        TcAddressIndEvent ev = new TcAddressIndEvent(source);
        is.read(); // msglength
        final int ssn = is.read();
        ev.setSubSystemId(ssn);
        // The dialogue id is read in the version handler's format, while writeEvent writes it as
        // an ASN.1 integer.
        ev.setDialogueId(getVersionHandler().buildDialogueId(is));
        ev.setAddressBitMask(is.read());
        ev.setAddress(m_addressHandler.buildAddressFromData(is));

        return ev;
    }

    @Override
    public void writeEvent(final EventObject evt, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        TcAddressReqEvent req = (TcAddressReqEvent) evt;
        os.write(TcapAnsiConst.T_ADDRESS_REQ);
        // packSSN writes the subsystem number right after the tag.
        EventHandlingTools.packSSN(req, os);
        try {
            int dialogId = req.getDialogueId();
            // Ids below 1 are refused, and by then the tag and SSN are already written to the
            // stream. A VendorException from the getters is reported as
            // MandatoryParameterNotSetException.
            if (dialogId < 1) {
                throw new MandatoryParameterNotSetException("Invalid dialogue id:" + dialogId);
            }
            Asn1Tools.writeInteger(os, dialogId);
            os.write(req.getAddressBitMask());
        } catch (VendorException ex) {
            // Should never get here...
            throw new MandatoryParameterNotSetException(ex.getMessage());
        }
    }

}
