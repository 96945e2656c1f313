/*
 * Encodes bind requests for the ITU interface and passes bind confirmations to the base handler as
 * its indication code. prepareBindReq, given T_BIND_REQ and the stream, returns the typed event.
 * The request then carries the user id, one TC user version byte and the fields that depend on the
 * version.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.jtcap.internal.BindReqEvent;

import ericsson.ein.ss7.tcap.eventshandling.AbstractBindHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuBindHandler extends AbstractBindHandler {
    public ItuBindHandler(AbstractEventsHandlingManager eventsHandlingManager, AddressHandler addressHandler) {
	super(eventsHandlingManager, addressHandler, TcapItuConst.T_BIND_CONF);
    }

    @Override
    public void writeEvent(EventObject event, OutputStream oStream) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
	BindReqEvent eventReal = prepareBindReq(TcapItuConst.T_BIND_REQ, event, oStream);
	Asn1Tools.writeInteger(oStream, eventReal.getUserId());
	oStream.write(eventReal.getTcUserVersion());
	// Both remaining fields come from the version handler, so what is written depends on the
	// interface version; Itu1VersionHandler and its subclasses supply both.
	getVersionHandler().writeInterfaceVersion(oStream);
	getVersionHandler().writeBindReqFeatureBitmask(oStream, eventReal);
    }
}
