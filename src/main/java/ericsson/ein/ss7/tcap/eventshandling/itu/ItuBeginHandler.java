/*
 * Builds begin indications from incoming bytes and writes begin requests, with a fixed field order
 * in each direction. Decoding fills an XBeginIndEvent with the common begin fields, then the
 * dialogue portion, then the optional parameters. Encoding writes the T_BEGIN_REQ code, the common
 * request fields, the dialogue portion and the optional parameters. Each step reads or writes the
 * shared stream in turn, so reordering the calls would misalign every later field.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractBeginHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuBeginHandler extends AbstractBeginHandler {
    public ItuBeginHandler(AbstractEventsHandlingManager eventsHandlingManager, AddressHandler addressHandler) {
	// T_BEGIN_IND is the indication code passed to the base handler.
	super(eventsHandlingManager, addressHandler, TcapItuConst.T_BEGIN_IND);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream data, Object userObject) throws IOException {
	XBeginIndEvent beginInd = new XBeginIndEvent(userObject);
	prepareBeginInd(beginInd, data, userObject);
	ItuTools.buildDialoguePortion(data, beginInd);
	buildOptionalParameters(data, beginInd);

	return beginInd;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream oStream) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
	BeginReqEvent request = (BeginReqEvent) event;
	oStream.write(TcapItuConst.T_BEGIN_REQ);
	prepareBeginReq(request, oStream);
	ItuTools.writeDialogPortion(request, oStream);
	writeOptionalParameters(request, oStream);
    }
}
