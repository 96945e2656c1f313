/*
 * Converts ANSI query primitives to and from JAIN begin events. Both the with-permission and
 * without-permission indication codes map to this handler. The allowed-permission flag is derived
 * from which code arrived on read, and from which code is written on send. The common begin fields
 * go through the base class, followed by the dialogue portion and the optional parameters.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractBeginHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiBeginHandler extends AbstractBeginHandler {

    public AnsiBeginHandler(AbstractEventsHandlingManager eventHandlingManager, AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_QUERY_WP_IND);
        // Registers the second code so that query-without-permission indications are also parsed
        // by this handler.
        registerBuilder(eventHandlingManager, TcapAnsiConst.T_QUERY_WOP_IND, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {

        XBeginIndEvent beginEvent = new XBeginIndEvent(source);

        boolean allowedPermission = false;
        int primitiveSignature = 0;
        // prepareBeginInd reads the common begin fields and returns the primitive code that was
        // received.
        primitiveSignature = prepareBeginInd(beginEvent, is, source);
        // Allowed permission is true only when prepareBeginInd returns 22, the code passed to the
        // constructor.
        allowedPermission = (primitiveSignature == TcapAnsiConst.T_QUERY_WP_IND) ? true : false;
        beginEvent.setAllowedPermission(allowedPermission);

        // The dialogue portion is read before the optional parameters, in the order writeEvent
        // writes them.
        AnsiTools.buildDialoguePortion(is, beginEvent);
        buildOptionalParameters(is, beginEvent);

        return beginEvent;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        BeginReqEvent beginReqEvent = (BeginReqEvent)event;

        // Permission defaults to allowed. The without-permission code is chosen only when
        // permission is present and explicitly false, so an unset flag is sent as with-permission.
        int type = TcapAnsiConst.T_QUERY_WP_REQ;

    	if (beginReqEvent.isAllowedPermissionPresent()) {
	        if (beginReqEvent.isAllowedPermission() == false) {
	            type = TcapAnsiConst.T_QUERY_WOP_REQ;
	        }
        }

        // The primitive code byte comes first, followed by the common fields, the dialogue portion
        // and the optional parameters.
        os.write(type);

        prepareBeginReq(beginReqEvent, os);
        AnsiTools.writeDialogPortion(beginReqEvent, os);
        writeOptionalParameters(beginReqEvent, os);
    }

}
