/*
 * Decodes remove-global-title indications from the EIN byte layout and encodes remove-global-title
 * requests into it. The decoder reads a length byte, the SSN, a full address of which only the
 * global title is kept, and a result code. The encoder writes the tag, one SSN byte and the global
 * title. No dialogue id appears in either direction.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcRemoveGtIndEvent;
import com.ericsson.einss7.jtcap.internal.RemoveGtReqEvent;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/*
 * Handles RemoveGtReqEvent and TcRemoveGtIndEvent
 */
public class AnsiRemoveGtHandler extends AbstractEventHandler {

    /**
     * Bound to the remove-GT indication tag for decoding and the remove-GT request primitive for
     * encoding, as a dialogue primitive.
     */
    public AnsiRemoveGtHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_REMOVE_GT_IND, RemoveGtReqEvent.PRIMITIVE_TC_REMOVE_GT_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        TcRemoveGtIndEvent indication = new TcRemoveGtIndEvent(source);
        is.read(); // Message length - 1
        indication.setSubSystemId(is.read());
        // The address handler consumes the whole encoded address, so the result byte read
        // afterwards is the one that directly follows it.
        TcapUserAddress address = m_addressHandler.buildAddressFromData(is);
        // Set the address as an a global title
        try {
            // If the address has no global title, the exception is printed and decoding goes on
            // without one, so the result byte is still read.
            indication.setGlobalTitle(address.getGlobalTitle());
        } catch (ParameterNotSetException ex) {
            // Cannot happen as the autos are needed for the method to be called
            ex.printStackTrace();
        }
        final int setGlobalTitleResult = is.read();
        // Codes 0 to 4 pass through unchanged. Anything else, including -1 from end of stream,
        // aborts with a RuntimeException.
        switch (setGlobalTitleResult) {
        case 0:
            indication.setRequestResult(0);
            break;
        case 1:
            indication.setRequestResult(1);
            break;
        case 2:
            indication.setRequestResult(2);
            break;
        case 3:
            indication.setRequestResult(3);
            break;
        case 4:
            indication.setRequestResult(4);
            break;
        default:
            throw new RuntimeException("Unexpected set global title result in indication:  " + setGlobalTitleResult);
        }
        return indication;
    }

    @Override
    public void writeEvent(final EventObject evt, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        RemoveGtReqEvent req = (RemoveGtReqEvent) evt;
        os.write(TcapAnsiConst.T_REMOVE_GT_REQ); // Event tag
        try {
            // getLoByteOf2 reduces the SSN to the single byte the layout has room for. A
            // VendorException from the getter is reported as ParameterNotSetException.
            os.write(Tools.getLoByteOf2(req.getSubSystemId()));
        } catch (VendorException ex) {
            // Should never get here...
            throw new ParameterNotSetException(ex.getMessage());
        }
        // The global title follows the SSN directly with no address wrapper, whereas the decoder
        // reads a full address.
        os.write(req.getGlobalTitle());
    }

};
