package ericsson.ein.ss7.tcap.eventshandling.itu;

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

/**
 * This class handle T_UNBLOCK_USER_REQ and T_UNBLOCK_USER_IND event data Data
 * description ( g(x) means that x is optional )
 * [tag=T_UNBLOCK_USER_REQ/T_UNBLOCK_USER_IND][1b tagLen][1b Reserved][1b
 * SubSystemID]g[1b requestResult]
 * 
 */
public class ItuUnblockUserHandler extends AbstractEventHandler {

	/**
	 * Creates EventHandler with all required data.
	 * 
	 * @param caller
	 *            the events handling manager this handler registers with
	 * @param addrHandler
	 *            AddressHandler like ItuAddressHandler or AnsiAddressHandler
	 */
	public ItuUnblockUserHandler(AbstractEventsHandlingManager caller,
			AddressHandler addrHandler) {
		super(caller, addrHandler, TcapItuConst.T_UNBLOCK_USER_IND, TcUnblockUserReqEvent.PRIMITIVE_TC_UNBLOCK_USER_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
	}

	@Override
	public EventObject buildIndicationFromData(InputStream is, Object source)
			throws IOException {
		TcUnblockUserIndEvent unblockInd = new TcUnblockUserIndEvent(source);
		// CHECKSTYLE:OFF
		is.read();
		unblockInd.setSubSystemId(is.read()); // sub system id
		int result = is.read();
		// Only results 0, 1 and 2 are accepted. Anything else, including -1 at end of stream,
		// throws.
		switch (result) {
		case 0:
			unblockInd.setRequestResult(0);
			break;
		case 1:
			unblockInd.setRequestResult(1);
			break;
		case 2:
			unblockInd.setRequestResult(2);
			break;
		default:
			// Should never ever get here
			throw new RuntimeException(
					"Unexpected Unblock result in indication: " + result);
		}
		// CHECKSTYLE:ON
		return unblockInd;
	}

	@Override
	public void writeEvent(EventObject event, OutputStream os)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException {
		TcUnblockUserReqEvent unblockReq = (TcUnblockUserReqEvent) event;
		// The request is just the tag followed by the single byte Tools.getLoByteOf2 returns for
		// the subsystem id. A VendorException from that conversion is reported as
		// ParameterNotSetException.
		os.write(TcapItuConst.T_UNBLOCK_USER_REQ);
		try {
			os.write(Tools.getLoByteOf2(unblockReq.getSubSystemId()));
		} catch (VendorException ve) {
			throw new ParameterNotSetException(ve.getMessage());
		}
	}
}
