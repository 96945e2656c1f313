/*
 * Decodes user error indications into ErrorIndEvent and encodes ErrorReqEvent as user error
 * requests. The reader takes the shared component header, then an error type byte, an
 * ASN.1-encoded error code, and parameters only when bytes remain. The writer emits the tag, SSN,
 * dialogue id and invoke id, then an error-type tag, the error code and optional parameters. It
 * rejects error types other than 1 and 2.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.ErrorIndEvent;
import jain.protocol.ss7.tcap.component.ErrorReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuErrorHandler extends AbstractEventHandler {

    public ItuErrorHandler(AbstractEventsHandlingManager manager, UniDialogueIdHandler uniHandler) {
        super(manager, uniHandler, TcapItuConst.T_U_ERROR_IND, 1, EventsHandlingManager.COMPONENT_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        ErrorIndEvent event = new ErrorIndEvent(primitive, 0, 0, null, true);

        ItuTools.buildCompIndEventCommonData(is, getVersionHandler(), event, m_uniHandler);
        int errType = is.read();
        // Only byte 2 maps to error type 2; every other value, including 6 or -1 at end of stream,
        // becomes type 1.
        if (errType == 2) {
            event.setErrorType(2);
        } else {
            event.setErrorType(1);
        }

        event.setErrorCode(Asn1Tools.getAsn1EncodedData(is));

        // Parameters are read only while available() reports remaining bytes, so an error without
        // parameters leaves them unset.
        if (is.available() > 0) {
            event.setParameters(ItuTools.buildParameters(is));
        }
        return event;
    }

    @Override
    public void writeEvent(EventObject object, OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        ErrorReqEvent event = (ErrorReqEvent) object;

        os.write(TcapItuConst.T_U_ERROR_REQ);
        EventHandlingTools.packSSN(event, os);
        getVersionHandler().writeDialogueId(os, event.getDialogueId());

        os.write(event.getInvokeId());

        if (2 == event.getErrorType()) { //int
            os.write(2);
        } else if (1 == event.getErrorType()) { //local
            // Type 1 goes out as byte 6 and type 2 as byte 2; the reader above accepts any byte
            // other than 2 as type 1.
            os.write(6);
        } else { //invalid
            throw new MandatoryParameterNotSetException("Invalid Error Type");
        }

        try {
            byte[] ecData = event.getErrorCode();
            Asn1Tools.writeAsn1EncodedData(os, ecData);
        } catch (ParameterNotSetException e) {
            // A missing error code is written as a single zero byte, so the parameters that may
            // follow still start right after it.
            os.write(0);
        }
        if (event.isParametersPresent()) {
            ItuTools.writeParameters(event.getParameters(), os);
        }
    }

}
