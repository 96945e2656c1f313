package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcSetGtIndEvent;
import com.ericsson.einss7.jtcap.internal.SetGtReqEvent;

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
 * Handles SetGtReqEvent / TcSetGtIndEvent
 */
public class AnsiSetGtHandler extends AbstractEventHandler {

    public AnsiSetGtHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_SET_GT_IND, SetGtReqEvent.PRIMITIVE_TC_SET_GT_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    /*
     * Builds a SetGtInd from InputStream and events source
     */
    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        // Read order is the same as for removing a global title: a length byte, the SSN, an
        // address, and a result byte.
        TcSetGtIndEvent indication = new TcSetGtIndEvent(source);
        is.read(); // Message length - 1
        indication.setSubSystemId(is.read());
        // The full address must be parsed to reach the result byte, even though only the global
        // title is used.
        TcapUserAddress address = m_addressHandler.buildAddressFromData(is);
        // Set the address as an a global title
        try {
            // A missing global title is printed and otherwise ignored, so the indication can lack
            // it.
            indication.setGlobalTitle(address.getGlobalTitle());
        } catch (ParameterNotSetException ex) {
            // Cannot happen as the autos are needed for the method to be called
            ex.printStackTrace();
        }
        // Only 0 to 4 are accepted. End of stream (-1) also throws.
        final int setGlobalTitleResult = is.read();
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

    /*
     * Converts SetGtReqEvent to EIN byte array
     */
    @Override
    public void writeEvent(final EventObject evt, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        SetGtReqEvent req = (SetGtReqEvent) evt;
        os.write(TcapAnsiConst.T_SET_GT_REQ); // Event tag
        try {
            // Only the low byte of the SSN is sent.
            os.write(Tools.getLoByteOf2(req.getSubSystemId()));
        } catch (VendorException ex) {
            // Should never get here...
            throw new ParameterNotSetException(ex.getMessage());
        }
        // The global title follows the SSN directly, with no length byte added here.
        os.write(req.getGlobalTitle());
    }

};
