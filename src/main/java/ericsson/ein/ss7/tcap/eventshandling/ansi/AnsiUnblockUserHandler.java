/*
 * Encodes and decodes unblock-user primitives. An incoming message yields a TcUnblockUserIndEvent
 * carrying the subsystem id and a request result. An outgoing TcUnblockUserReqEvent is written as
 * just two bytes: the request code and one byte derived from the subsystem id.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.internal.TcUnblockUserIndEvent;
import com.ericsson.einss7.jtcap.internal.TcUnblockUserReqEvent;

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

public class AnsiUnblockUserHandler extends AbstractEventHandler {

    public AnsiUnblockUserHandler(final AbstractEventsHandlingManager eventHandlingManager,
            final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_UNBLOCK_USER_IND, TcUnblockUserReqEvent.PRIMITIVE_TC_UNBLOCK_USER_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream dataStream, final Object source) throws IOException {

        TcUnblockUserIndEvent indEvent = null;
        indEvent = new TcUnblockUserIndEvent(source);
        dataStream.read(); // SLS, not used
        indEvent.setSubSystemId(dataStream.read());

        // InputStream.read returns -1 at end of stream, so a truncated message lands in the
        // default branch below.
        final int requestResult = dataStream.read();
        // Only the known request results are accepted
        switch (requestResult) {
        case 0:
            indEvent.setRequestResult(0);
            break;
        case 1:
            indEvent.setRequestResult(1);
            break;
        case 2:
            indEvent.setRequestResult(2);
            break;

        // Any value other than 0, 1 or 2, including -1 from end of stream, stops decoding with an
        // unchecked RuntimeException rather than an IOException, so callers that catch only
        // IOException will not intercept it.
        default:
            throw new RuntimeException("Unexpected Unblock result in indication: " + requestResult);
        }

        return indEvent;
    }

    @Override
    public void writeEvent(final EventObject event, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {

        // A ClassCastException is thrown if the event is not a TcUnblockUserReqEvent.
        final TcUnblockUserReqEvent unblockRequest = (TcUnblockUserReqEvent) event;

        os.write(TcapAnsiConst.T_UNBLOCK_USER_REQ);

        try {
            // OutputStream.write(int) keeps only the low 8 bits of its argument, so exactly one
            // byte is emitted for the subsystem id.
            os.write(Tools.getLoByteOf2(unblockRequest.getSubSystemId()));
        } catch (final VendorException e) {
            throw new ParameterNotSetException(e.getMessage());
        }

    }
}
