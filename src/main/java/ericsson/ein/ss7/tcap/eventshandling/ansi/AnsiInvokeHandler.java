/*
 * Encodes and decodes ANSI TCAP invoke components. The handler is registered for both the not-last
 * and the last invoke indication codes. buildIndicationFromData tells these apart by the event
 * type returned from the shared component header decoder. writeEvent picks the last or not-last
 * request code, then writes SSN, dialogue id, invoke id, link id, timeout, operation and
 * parameters in that order. As in the other component handlers, the last component of a started
 * uni-dialogue stops that dialogue.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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
import jain.protocol.ss7.tcap.component.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiInvokeHandler extends AbstractEventHandler {

	public AnsiInvokeHandler(AbstractEventsHandlingManager event_manager, UniDialogueIdHandler uni_handler) {
		super(event_manager,uni_handler,TcapAnsiConst.T_INVOKE_NL_IND,2,EventsHandlingManager.COMPONENT_PRIMITIVE);

		// The second registration routes the last-invoke indication code to this same builder.
		registerBuilder(event_manager,TcapAnsiConst.T_INVOKE_L_IND,EventsHandlingManager.COMPONENT_PRIMITIVE);
		
		
	}

	@Override
	public EventObject buildIndicationFromData(InputStream data_in,
			Object application) throws IOException{
		InvokeIndEvent invoke = new InvokeIndEvent(application, null, true);
		int[] components = AnsiTools.buildCompIndEventCommonData(data_in, getVersionHandler(),
				invoke, m_uniHandler);
		
		int evt_type = components[0];
		int uni_id = components[1];
		
		invoke.setLastInvokeEvent(TcapAnsiConst.T_INVOKE_L_IND==evt_type);
		
		// Unlike the error component, the last-component byte comes before the link id here, so
		// these reads must not be reordered.
		invoke.setLastComponent((data_in.read()==0x01));
		if (0x80==data_in.read())
			invoke.setLinkId(data_in.read());
		else
			data_in.read();
		
		invoke.setOperation(AnsiTools.buildOperation(data_in));
		
		Parameters params = AnsiTools.buildParameters(data_in);
		if (null!=params)
			invoke.setParameters(params);
		
		if (invoke.isLastComponent() && m_uniHandler.isStartedUniDialogue(uni_id))
			m_uniHandler.stopUniIndDialogue(uni_id);
		
		return invoke;
	}
	
	@Override
	public void writeEvent(EventObject request, OutputStream data_out)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException{
		InvokeReqEvent in_event = (InvokeReqEvent)request;

		if (in_event.isLastInvokeEvent())
			data_out.write(TcapAnsiConst.T_INVOKE_L_REQ);
		else
			data_out.write(TcapAnsiConst.T_INVOKE_NL_REQ);
		
		EventHandlingTools.packSSN(in_event, data_out);
		getVersionHandler().writeDialogueId(data_out, in_event.getDialogueId());
		
		// The invoke id uses the same presence byte plus value byte layout as the link id, with 0
		// as the value when it is absent.
		int invokeID = 0;
		if (in_event.isInvokeIdPresent()) {
				invokeID = in_event.getInvokeId();
				data_out.write(0x80);
		} else 
				data_out.write(0x00);
		data_out.write(invokeID);
		
		
		int linkId = 0;
		try {
			if (in_event.isLinkIdPresent()) {
					linkId = in_event.getLinkId();
					data_out.write(0x80);
			} else 
				data_out.write(0x00);
		} catch (ParameterNotSetException e) {
				data_out.write(0x00);
		}
		
		data_out.write(linkId);
		
		// The timeout is sent divided by 100, so values below 100 or above 6,500,099 are rejected.
		// For example, 3050 becomes 30, because integer division drops the remainder.
		long time_out = in_event.getTimeOut() ;
		if (time_out < 100)
			throw new MandatoryParameterNotSetException("Invalid time out"); 
		
		time_out = time_out / 100;
		if (time_out > 65000)
			throw new MandatoryParameterNotSetException("Invalid time out"); 
		
		// The value written here is at most 65000.
		Asn1Tools.writeInteger(data_out, (int)time_out);

		AnsiTools.writeOperation(in_event.getOperation(), data_out);

		// An empty parameter block stands in when the event has no parameters.
		if (in_event.isParametersPresent())
			AnsiTools.writeParameters(in_event.getParameters(), data_out);
		else
			AnsiTools.writeZeroLengthParameters(data_out);

	}

}
