/*
 * Encodes ANSI bind requests and registers the bind confirmation code through the base bind
 * handler. After the common bind fields, the request ends with the TC user version byte and the
 * version handler's interface version; from Ansi1VersionHandler on, that version is
 * getVersion("Ansi").
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractBindHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiBindHandler extends AbstractBindHandler {

    public AnsiBindHandler(AbstractEventsHandlingManager eventHandlingManager, AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_BIND_CONF);
    }

    @Override
    public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        // prepareBindReq is passed the stream and the request code, and returns the request whose
        // user version byte is then written.
        os.write(prepareBindReq(TcapAnsiConst.T_BIND_REQ,event,os).getTcUserVersion());        //tc user version
        getVersionHandler().writeInterfaceVersion(os);
    }

}
