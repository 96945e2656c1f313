/*
 * Converts block-user primitives: it parses the indication into a TcBlockUserIndEvent and writes a
 * request as a code byte followed by one subsystem byte.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.internal.TcBlockUserIndEvent;
import com.ericsson.einss7.jtcap.internal.TcBlockUserReqEvent;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiBlockUserHandler extends AbstractEventHandler{

    public AnsiBlockUserHandler(AbstractEventsHandlingManager eventHandlingManager, AddressHandler addressHandler){
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_BLOCK_USER_IND,TcBlockUserReqEvent.PRIMITIVE_TC_BLOCK_USER_REQ,EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {
        TcBlockUserIndEvent event = new TcBlockUserIndEvent(source);
        is.read();
        event.setSubSystemId(is.read() );
        int res = is.read();
        switch(res) {
            case 0: event.setRequestResult(0); break;
            case 1: event.setRequestResult(1); break;
            case 2: event.setRequestResult(2); break;
            default: throw new RuntimeException("Unexpected Block result in indication: " + res);
        }
        return event;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream dos) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
        TcBlockUserReqEvent commonEvent = (TcBlockUserReqEvent)event;
        dos.write(TcapAnsiConst.T_BLOCK_USER_REQ);
        // A VendorException raised while fetching or converting the subsystem id is rethrown as
        // ParameterNotSetException with the same message.
        try {
            dos.write(Tools.getLoByteOf2(commonEvent.getSubSystemId()));
        } catch (VendorException ex) {
            throw new ParameterNotSetException(ex.getMessage());
        }
    }
}
