/*
 * Converts user-abort events between the byte stream and JAIN TCAP objects.
 * buildIndicationFromData parses an incoming abort into a UserAbortIndEvent, and writeEvent
 * serialises a UserAbortReqEvent. Both directions take the dialogue id from the version handler
 * and end with the dialogue portion handled by ItuTools. A one-byte abort field is read and
 * written as an abort reason code, so the two methods must keep the same mapping.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.UserAbortIndEvent;
import jain.protocol.ss7.tcap.dialogue.UserAbortReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuUAbortHandler extends AbstractEventHandler {

	public ItuUAbortHandler(AbstractEventsHandlingManager manager, AddressHandler addrHandler) {
		super(manager, addrHandler, TcapItuConst.T_U_ABORT_IND, 17, EventsHandlingManager.DIALOG_PRIMITIVE);
	}

	@Override
	public EventObject buildIndicationFromData(InputStream is, Object source)
			throws IOException {
		// ITU_Tag len(1b) dialHandle(1b) version&len(1-4b) iVers QoS
		// userAbortInf userAbortRes dialPortion
		// CHECKSTYLE:OFF
		UserAbortIndEvent userAbortInd = new UserAbortIndEvent(source, 0);
		// The tag and dialogue handle bytes are read only to reach the dialogue id; no
		// uni-dialogue id mapping is applied here.
		int tagId = is.read();
		int dialHand = is.read();
		int dialId = getVersionHandler().buildDialogueId(is);
		userAbortInd.setDialogueId(dialId);
		// Skips the byte that sits before the quality-of-service byte.
		int locDummyReadVal = is.read();
		userAbortInd.setQualityOfService((byte) is.read());
		byte[] userAbortInfo = Asn1Tools.getAsn1EncodedData(is);
		// A single-byte abort field is a reason code: 0x02 gives reason 1 and any other byte gives
		// reason 2. Longer fields are kept as raw user abort information. writeEvent writes reason
		// 1 as 0x02 and reason 2 as 0x00, so a round trip keeps the reason.
		if (userAbortInfo.length == 1) {
			if (userAbortInfo[0] == 0x02) {
				userAbortInd.setAbortReason(1);
			} else {
				userAbortInd.setAbortReason(2);
			}
		} else {
			userAbortInd.setUserAbortInformation(userAbortInfo);
		}
		// Whatever bytes remain are parsed as the optional dialogue portion.
		ItuTools.buildDialoguePortion(is, userAbortInd);
		// CHECKSTYLE:ON

		return userAbortInd;
	}

	@Override
	public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException {
		UserAbortReqEvent uAbortReqEvent = (UserAbortReqEvent) event;
		// The header is written in a fixed order: tag, SSN, dialogue id, priority, then QoS.
		os.write(TcapItuConst.T_U_ABORT_REQ);
		EventHandlingTools.packSSN(uAbortReqEvent, os);
		getVersionHandler().writeDialogueId(os, uAbortReqEvent.getDialogueId());
		// priority order:
		os.write(m_priorityOrder);
		// CHECKSTYLE:OFF
		if (uAbortReqEvent.isQualityOfServicePresent()) {
			os.write(uAbortReqEvent.getQualityOfService());
		} else {
			os.write(0x00);
		}
		byte[] locData = null;
		// Only one abort field exists, so setting both user abort information and an abort reason
		// is rejected.
		if (uAbortReqEvent.isUserAbortInformationPresent()) {
			locData = uAbortReqEvent.getUserAbortInformation();
			if (uAbortReqEvent.isAbortReasonPresent()) {
				throw new ParameterNotSetException("Cannot be setted AbortInformation and AbortReasson at the same time");
			}
		}
		if (uAbortReqEvent.isAbortReasonPresent()) {
			locData = new byte[1];
			switch (uAbortReqEvent.getAbortReason()) {
			case 1:
				locData[0] = 0x02;
				break;
			case 2:
				locData[0] = 0x00;
				break;
			default:
				throw new ParameterNotSetException("Unknown Abort Reason");
			}
		}
		// When neither value is present, a single zero length byte keeps the dialogue portion at
		// its expected position.
		if (null != locData) {
			Asn1Tools.writeAsn1EncodedData(os, locData);
		} else {
			os.write(0x00);
		}
		// CHECKSTYLE:ON
		ItuTools.writeDialogPortion(uAbortReqEvent, os);
	}
}
