/*
 * Decodes invoke indications into InvokeIndEvent and encodes InvokeReqEvent as invoke requests.
 * Reading takes the shared component header, an optional linked id marked by byte 128, the
 * operation, and parameters when bytes remain. Writing emits the tag, SSN, dialogue id, invoke id,
 * a linked flag with its id, a class byte, the timeout in seconds, the operation and optional
 * parameters. It rejects timeouts outside the accepted range.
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
import jain.protocol.ss7.tcap.component.InvokeIndEvent;
import jain.protocol.ss7.tcap.component.InvokeReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuInvokeHandler extends AbstractEventHandler {

    public ItuInvokeHandler(AbstractEventsHandlingManager manager, UniDialogueIdHandler uniHandler) {
        super(manager, uniHandler, TcapItuConst.T_INVOKE_IND, 2, EventsHandlingManager.COMPONENT_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        InvokeIndEvent event = new InvokeIndEvent(primitive, null, true);
        ItuTools.buildCompIndEventCommonData(is, getVersionHandler(), event, m_uniHandler);
        int byte1 = is.read();
        // Byte 128 flags a linked id in the next byte. Any other value is followed by one byte
        // that is consumed and ignored, so in both cases the operation starts two bytes later.
        if (byte1 == 128) {
            int linkId = is.read();
            event.setLinkId(linkId);
        } else {
            // zero length
            is.read();
        }

        event.setOperation(ItuTools.buildOperation(is));

        if (is.available() > 0) {
            event.setParameters(ItuTools.buildParameters(is));
        }
        return event;
    }

    @Override
    public void writeEvent(EventObject object, OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        InvokeReqEvent event = (InvokeReqEvent) object;

        os.write(TcapItuConst.T_INVOKE_REQ); //messType tag
        EventHandlingTools.packSSN(event, os);
        getVersionHandler().writeDialogueId(os, event.getDialogueId());
        os.write(event.getInvokeId()); //invoke

        // linkId stays 0 unless a link is present, so the link value byte is written in both cases
        // and this part of the request has a fixed length.
        int linkId = 0;
        try {
            if (event.isLinkIdPresent()) {
                linkId = event.getLinkId();
                os.write(128); //linked
            } else {
                os.write(0); //no operation
            }
        } catch (ParameterNotSetException e) {
            os.write(0); //no operation
        }

        os.write(linkId); //link id value

        // Class types 1 to 4 are sent as 0 to 3, and any other value is sent as class 1.
        switch (event.getClassType()) {
        case 1:
            os.write(0);
            break;
        case 2:
            os.write(1);
            break;
        case 3:
            os.write(2);
            break;
        case 4:
            os.write(3);
            break;
        default: //default is class 1
            os.write(0);
            break;
        }

        // Timeout validation
        long timeOut = event.getTimeOut();
        if (timeOut < 1000) {
            throw new MandatoryParameterNotSetException("Invalid time out");
        }

        // The timeout is given in milliseconds and is truncated to whole seconds, so 30500 ms
        // becomes 30. Values below 1000 ms were rejected above, and anything reaching 3201 s, such
        // as 3201000 ms, is rejected next.
        timeOut /= 1000;
        if (timeOut > 3200) {
            throw new MandatoryParameterNotSetException("Invalid time out");
        }

        Asn1Tools.writeInteger(os, (int) timeOut); // in seconds
        ItuTools.writeOperation(event.getOperation(), os);
        if (event.isParametersPresent()) {
            ItuTools.writeParameters(event.getParameters(), os);
        }
    }

}
