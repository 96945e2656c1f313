/*
 * Converts ANSI TCAP error components to and from JAIN error events. buildIndicationFromData
 * decodes an incoming error indication after the shared component header. writeEvent encodes an
 * ErrorReqEvent. The handler is registered with the event manager for the error indication code as
 * a component primitive. When a decoded indication is the last component of a started
 * uni-dialogue, that dialogue is stopped through the shared UniDialogueIdHandler.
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
import jain.protocol.ss7.tcap.component.ErrorIndEvent;
import jain.protocol.ss7.tcap.component.ErrorReqEvent;
import jain.protocol.ss7.tcap.component.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiErrorHandler extends AbstractEventHandler {

	public AnsiErrorHandler(AbstractEventsHandlingManager event_manager, UniDialogueIdHandler uni_handler) {
		super(event_manager,uni_handler,TcapAnsiConst.T_ERROR_IND,1,EventsHandlingManager.COMPONENT_PRIMITIVE);
		
		
	}

	@Override
	public EventObject buildIndicationFromData(InputStream data_in,
			Object application) throws IOException{
		ErrorIndEvent indication = new ErrorIndEvent(application, 0L, 0, null, true);
		// The returned array holds the event type at index 0 and the uni-dialogue id at index 1,
		// the same layout the invoke and reject handlers read.
		int[] components = AnsiTools.buildCompIndEventCommonData(data_in, getVersionHandler(),
				indication, m_uniHandler);
		
		int uni_id = components[1];
		
		// The link id is framed as a presence byte followed by a value byte. The value byte is
		// always consumed so the stream stays aligned, e.g. 0x00 0x00 leaves the link id unset.
		if (0x80==data_in.read())
			indication.setLinkId(data_in.read());
		else
			data_in.read();
		indication.setLastComponent((data_in.read()==0x01));
		// 0xD4 gives error type 2 and any other byte gives type 1. This mirrors writeEvent, which
		// writes 0xD4 for type 2 and 0xD3 for type 1.
		if (0xD4==data_in.read())
			indication.setErrorType(2);
		else
			indication.setErrorType(1);
		
		indication.setErrorCode(Asn1Tools.getAsn1EncodedData(data_in));
		
		Parameters params = AnsiTools.buildParameters(data_in);
		if (null!=params)
			indication.setParameters(params);
		
		// The uni-dialogue is stopped only after the whole component has been parsed.
		if (indication.isLastComponent() && m_uniHandler.isStartedUniDialogue(uni_id))
			m_uniHandler.stopUniIndDialogue(uni_id);
		
		return indication;
	}
	
	@Override
	public void writeEvent(EventObject request, OutputStream data_out)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException{
		ErrorReqEvent err_event = (ErrorReqEvent) request;

		data_out.write(TcapAnsiConst.T_ERROR_REQ);
		
		EventHandlingTools.packSSN(err_event, data_out);

		getVersionHandler().writeDialogueId(data_out, err_event.getDialogueId());
		
		// The link id value byte is written even when the link id is absent, as 0, keeping the
		// two-byte layout the reader expects.
		int linkId = 0;
		try {
			if (err_event.isLinkIdPresent()) {
					linkId = err_event.getLinkId();
					data_out.write(0x80);
			} else 
				data_out.write(0x00);
		} catch (ParameterNotSetException e) {
				data_out.write(0x00);
		}
		
		data_out.write(linkId);
		
		// Any error type other than 1 or 2 throws after the header bytes have already been written
		// to data_out.
		if (2==err_event.getErrorType())
			data_out.write(0xD4);
		else if (1==err_event.getErrorType())
			data_out.write(0xD3);
		else
			throw new MandatoryParameterNotSetException("Invalid Error Type");
			
		try {
			byte [] err_code = err_event.getErrorCode();
				
			// Only type 2 error codes are limited to 0x7f bytes; type 1 codes are not
			// length-checked here.
			if (err_code.length > 0x7f &&
				err_event.getErrorType()==2)
				throw new MandatoryParameterNotSetException("Invalid Error Code Length");
			
			
			Asn1Tools.writeAsn1EncodedData(data_out, err_code);	
				
		} catch (ParameterNotSetException e) {
			// A missing error code is written as a single zero byte.
			data_out.write(0x00);	
		}	
		
		// A parameter block is always written, as an empty one when the event has no parameters.
		if (err_event.isParametersPresent())
			AnsiTools.writeParameters(err_event.getParameters(), data_out);
		else
			AnsiTools.writeZeroLengthParameters(data_out);
	}

}
