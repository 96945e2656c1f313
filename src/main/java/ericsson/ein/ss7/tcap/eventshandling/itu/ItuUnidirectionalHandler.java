package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalIndEvent;
import jain.protocol.ss7.tcap.dialogue.UnidirectionalReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/**
 * Transfer Primitive handler for UnidirectionalIndEvent or UnidirectionalReqEvent<br>
 * 
 * Handler algorithm: <br>
 *     Build it  - version handler dependent dialogueId<br>
 *	   Build it  - qualityOfService<br>
 *	   Build them- address handler dependent DestinationAddress and OriginatingAddress<br>
 * Then check  - componentsPresent <br>
 *		 Reads %% unsinged byte from inputStream, if %=1 then componentsPresent= true else componentsPresent=false <br>
 * Then check   - dialoguePortion<br>
 *     Optional field. Will be set only if exists.<br>
 *     Each of DialoguePortion subfields will be set individualy.<br>
 *	   Build applicationContextName,log=[1byte len of ACN],[len bytes of ACN] wher log is a unsinged byte<br>
 *	   Build intUserinformation, like [%% byte lenofInfo],[lenofInfo bytes info] where %% is a unsigned byte<br>
 *
 * @see UnidirectionalIndEvent
 * @see UnidirectionalReqEvent
 */
public class ItuUnidirectionalHandler extends AbstractEventHandler {

	/**
	 * Creates Event Handler with uni dialogue identifier handler.<br>
	 * 
	 * @param caller the events handling manager this handler registers with
	 *        
	 * @param addrHandler AddressHandler like ItuAddressHandler or AnsiAddressHandler
	 * @param uniHandler UniDialogueIdHandler converts dlg ids in uni events to not uni. So dlg id of Indication (i.e. 
	 * that transfer from SS7Manager(eDSC/Jstack) to user application) and request (from application to ss7 manager)
	 * will be identical. 
	 */
	public ItuUnidirectionalHandler(AbstractEventsHandlingManager caller, AddressHandler addrHandler, UniDialogueIdHandler uniHandler) {
		super(caller, addrHandler, TcapItuConst.T_UNI_IND, 16, EventsHandlingManager.DIALOG_PRIMITIVE);
		m_uniHandler = uniHandler;
	}

	@Override
	public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException {
		// ITU_Tag len(1b) dialHandle(1b) version&len(1-4b) iVers QoS
		// destAddress sourceAddress [0x00|0x01] dialPortion
		UnidirectionalIndEvent unidirectionalIndEvent = new UnidirectionalIndEvent(source, null, null, true);
		// CHECKSTYLE:OFF
		int tagId = is.read();
		int dialogueHandle = is.read();
		// The handle is registered as a started unidirectional dialogue before its id is fetched.
		// Component indications with the same handle then resolve to this id through
		// buildCompIndEventCommonData, and the mapping is stopped on the last component.
		m_uniHandler.startUniIndDialogue(dialogueHandle);
		unidirectionalIndEvent.setDialogueId(m_uniHandler.getId(dialogueHandle));
		// The byte after the handle is skipped.
		int locDummyReadVal = is.read();
		unidirectionalIndEvent.setQualityOfService((byte) is.read());
		unidirectionalIndEvent.setDestinationAddress(m_addressHandler.buildAddressFromData(is));
		unidirectionalIndEvent.setOriginatingAddress(m_addressHandler.buildAddressFromData(is));
		// Only a value of exactly 1 means components follow. Without components, no component
		// indication will arrive to end the dialogue, so its mapping is stopped here.
		boolean componetsPresent = (is.read() == 1);
		if (!componetsPresent) {
			m_uniHandler.stopUniIndDialogue(dialogueHandle);
		}
		unidirectionalIndEvent.setComponentsPresent(componetsPresent);
		// Whatever bytes remain form the optional dialogue portion.
		ItuTools.buildDialoguePortion(is, unidirectionalIndEvent);
		// CHECKSTYLE:ON
		return unidirectionalIndEvent;
	}

	@Override
	public void writeEvent(EventObject event, OutputStream os) throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException {
		UnidirectionalReqEvent unidirectionalReqEvent = (UnidirectionalReqEvent) event;
		// The request has no components-present byte. The dialogue portion follows the two
		// addresses directly.
		os.write(TcapItuConst.T_UNI_REQ);
		EventHandlingTools.packSSN(unidirectionalReqEvent, os);
		getVersionHandler().writeDialogueId(os, unidirectionalReqEvent.getDialogueId());
		// priority order:
		os.write(m_priorityOrder);
		// CHECKSTYLE:OFF
		if (unidirectionalReqEvent.isQualityOfServicePresent()) {
			os.write(unidirectionalReqEvent.getQualityOfService());
		} else {
			os.write(0x00);
		}
		m_addressHandler.writeAddress(unidirectionalReqEvent.getDestinationAddress(), os);
		m_addressHandler.writeAddress(unidirectionalReqEvent.getOriginatingAddress(), os);
		// CHECKSTYLE:ON
		ItuTools.writeDialogPortion(unidirectionalReqEvent, os);
	}
}
