/*
 * Converts ANSI conversation primitives to and from JAIN continue events. Both permission variants
 * of the indication are handled here. A request's code byte encodes allowed permission, and its
 * body carries the SSN, dialogue id, priority, QoS, originating address and dialogue portion.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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

public class AnsiContinueHandler extends AbstractEventHandler {

    public AnsiContinueHandler(AbstractEventsHandlingManager eventHandlingManager, AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_CONV_WP_IND, 12, EventsHandlingManager.DIALOG_PRIMITIVE);
        // Registers the without-permission code so that both conversation indications are parsed
        // by this handler.
        registerBuilder(eventHandlingManager, TcapAnsiConst.T_CONV_WOP_IND, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {
        ContinueIndEvent contIndEvent = new ContinueIndEvent(source, 0L, true);

        // Layout read: two skipped bytes, the dialogue id via the version handler, one skipped
        // byte, QoS, a components flag, then the dialogue portion. Components count as present
        // only when the flag byte is exactly 1.
        is.read();
        is.read();
        contIndEvent.setDialogueId(getVersionHandler().buildDialogueId(is));
        is.read();
        contIndEvent.setQualityOfService((byte) is.read());
        contIndEvent.setComponentsPresent(is.read() == 1);

        AnsiTools.buildDialoguePortion(is, contIndEvent);

        return contIndEvent;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        ContinueReqEvent contEvent = (ContinueReqEvent)event;
        // Permission defaults to allowed; the without-permission code is used only when permission
        // is present and false.
        int type = TcapAnsiConst.T_CONV_WP_REQ;
        if (contEvent.isAllowedPermissionPresent()) {
            if (contEvent.isAllowedPermission() == false)
                type = TcapAnsiConst.T_CONV_WOP_REQ;
        }
        os.write(type);

        EventHandlingTools.packSSN( contEvent, os );

        getVersionHandler().writeDialogueId(os, contEvent.getDialogueId());

        // m_priorityOrder is inherited state and is written unchanged.
        os.write(m_priorityOrder);

        if (contEvent.isQualityOfServicePresent()) {
            os.write(contEvent.getQualityOfService());
        } else {
            // A missing QoS is written as 0 so that the following fields keep their positions.
            os.write(0);
        }

        if (contEvent.isOriginatingAddressPresent()) {
            m_addressHandler.writeAddress(contEvent.getOriginatingAddress(), os);
        } else {
            // A lone 0 byte is an address length of zero, which
            // AnsiAddressHandler.buildAddressFromData decodes as no address.
            os.write(0);
        }

        AnsiTools.writeDialogPortion(contEvent, os);
    }
}
