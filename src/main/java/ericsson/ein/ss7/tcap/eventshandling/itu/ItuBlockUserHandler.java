/*
 * Decodes block-user indications and encodes block-user requests for the ITU interface. An
 * indication is read as one ignored byte, a subsystem id byte and a result byte, which must be 0,
 * 1 or 2. A request is the T_BLOCK_USER_REQ code followed by one subsystem id byte.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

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

public class ItuBlockUserHandler extends AbstractEventHandler {
    public ItuBlockUserHandler(AbstractEventsHandlingManager eventsHandlingManager, AddressHandler addressHandler) {
	// Passes the indication code, the request primitive and the dialogue-primitive category to the
	// base handler.
	super(eventsHandlingManager, addressHandler, TcapItuConst.T_BLOCK_USER_IND, TcBlockUserReqEvent.PRIMITIVE_TC_BLOCK_USER_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream data, Object userObject) throws IOException {
	TcBlockUserIndEvent ind = new TcBlockUserIndEvent(userObject);
	data.read(); // skip one byte
	ind.setSubSystemId(data.read());

	// End of stream gives -1, which falls to the default branch and throws a RuntimeException
	// rather than an IOException.
	int result = data.read();
	switch (result) {
	case 0:
	    ind.setRequestResult(0);
	    break;
	case 1:
	    ind.setRequestResult(1);
	    break;
	case 2:
	    ind.setRequestResult(2);
	    break;
	default:
	    throw new RuntimeException("Unexpected Block result in indication: " + result);
	}

	return ind;
    }

    @Override
    public void writeEvent(EventObject event, OutputStream oStream) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException {
	TcBlockUserReqEvent req = (TcBlockUserReqEvent) event;
	oStream.write(TcapItuConst.T_BLOCK_USER_REQ);
	try {
	    // OutputStream.write keeps only the low 8 bits of its argument. A VendorException from the
	    // getter is rethrown as ParameterNotSetException with the same message.
	    oStream.write(Tools.getLoByteOf2(req.getSubSystemId()));
	} catch (VendorException ve) {
	    throw new ParameterNotSetException(ve.getMessage());
	}
    }
}
