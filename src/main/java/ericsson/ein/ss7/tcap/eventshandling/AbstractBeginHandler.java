package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginIndOptData;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginReqOptData;

import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.dialogue.BeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.BeginReqEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginIndEvent;
import jain.protocol.ss7.tcap.dialogue.XBeginReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * This abstract class handles all Begin-type TCAP events,<br>
 * it is superclass for all particular types of TCAP Dialogue Begin Event Handlers.<br>
 */ 

public abstract class AbstractBeginHandler extends AbstractEventHandler
{
	/**
	 * Constructor method for AbstractBeginHandler. Calls the AbstractEventHandler
	 * constructor.
	 * 
	 * @param eventsHandlingManager The AbstractEventsHandlingManager for the
	 * session.
	 * 
	 * @param handler The AddressHandler for the session.
	 * 
	 * @param buildSignature Signature of the indication built by this
	 * EventHandler.
	 */

	public AbstractBeginHandler(	AbstractEventsHandlingManager eventsHandlingManager,
					AddressHandler handler,
					int buildSignature)
	{
		// Registers request signature 11 as a writer and indication type 1, which
		// isADialogIndication treats as a dialogue indication.
		super(eventsHandlingManager, handler, buildSignature, 11, EventsHandlingManager.DIALOG_PRIMITIVE);
	}

	/**
	 * Read the TC-BEGIN indication parameters from the stream
	 * into the event.
	 * 
	 * @param eventToFill BeginIndEvent to write parameters to.
	 * 
	 * @param inputStream InputStream to read the parameter data from.
	 * 
	 * @param eventObject Instance of an event.
	 * 
	 * @return the first octet read from the stream.
	 */

	protected final int prepareBeginInd(	BeginIndEvent eventToFill,
						InputStream inputStream,
						Object eventObject)
		throws IOException
	{
		// The reads must follow the indication layout in this exact order: first octet (returned),
		// one discarded octet, dialogue ID, priority order (discarded), quality of service,
		// destination address, originating address, components flag. Any reordering shifts every
		// later field.
		int result;
                result = inputStream.read();
                inputStream.read();
		// read dialogue ID.

		eventToFill.
			setDialogueId(
				getVersionHandler().
                    buildDialogueId(inputStream));
		inputStream.read();// read priority order
		eventToFill.setQualityOfService((byte) inputStream.read());
		eventToFill.
			setDestinationAddress(
				m_addressHandler.
					buildAddressFromData(inputStream));
		eventToFill.
			setOriginatingAddress(
				m_addressHandler.
					buildAddressFromData(inputStream));
		// Only 0x01 means components are present. Any other value, including -1 at end of stream,
		// gives false.
		eventToFill.
			setComponentsPresent((inputStream.read() == 0X01) ? true : false);
		return result;
	}

	/**
	 * Write the main parameters from a BeginReqEvent to an OutputStream 
	 * to be sent to the Stack. 
	 * 
	 * @param event BeginReqEvent to write parameters from
	 * 
	 * @param stream OutputStream to write parameters to.
	 */

	protected final void prepareBeginReq(	BeginReqEvent event,
						OutputStream stream)
		throws ParameterNotSetException,
			IOException
	{
		// TC-BEGIN specific elements

		EventHandlingTools.packSSN(event, stream);
		int dialogueId = event.getDialogueId();

		// The version handler decides how the dialogue ID is encoded, so the request layout
		// follows the current interface version.
		getVersionHandler().writeDialogueId(stream, dialogueId);

		// Stays 0 unless a subclass changes m_priorityOrder.
		stream.write(m_priorityOrder);

		// The quality of service octet is always written, as 0 when absent, so the fields after it
		// keep their positions.
		if (event.isQualityOfServicePresent())
		{
			stream.write(event.getQualityOfService());
		}
		else
		{
			stream.write(0);
		}

		// Destination comes before originating, the same order in which prepareBeginInd reads
		// them back.
		m_addressHandler.
			writeAddress(event.getDestinationAddress(), stream);
		m_addressHandler.
			writeAddress(event.getOriginatingAddress(), stream);
	}

	/**
	 * Write the optional parameter data to an OutputStream, to be
	 * eventually sent to the Stack. The data is taken from the event
	 * when it is an XBeginReqEvent.
	 * 
	 * @param event BeginReqEvent to get parameters from
	 * 
	 * @param stream OutputStream to write parameters to.
	 */

	protected void writeOptionalParameters(	BeginReqEvent event,
						OutputStream stream)
		throws IOException
	{
		// For a plain BeginReqEvent, null is passed on and the version handler decides what, if
		// anything, to write.
		BeginReqOptData optData = null;

		if (event instanceof XBeginReqEvent)
		{
			optData = ((XBeginReqEvent) event).getOptParameters();
		}
		getVersionHandler().
			writeOptionalParameters(stream, optData);
	}

	/**
	 * Parse Optional Data from the internal message and write to a
	 * XBeginIndEvent.
	 * 
	 * @param inputStream InputStream to read the data from
	 * 
	 * @param eventToFill XBeginIndEvent containing the data
	 */

	protected void buildOptionalParameters(	InputStream inputStream,
						XBeginIndEvent eventToFill)
		throws IOException
	{
		Object optionalParameters;

		optionalParameters = getVersionHandler().
			buildOptionalParameters(inputStream);

		// When the version handler returns null, the event's optional parameters are left
		// untouched. Any non-null result must be a BeginIndOptData, or the cast throws.
		if (optionalParameters != null)
		{
			eventToFill.setOptParameters((BeginIndOptData) optionalParameters);
		}
	}
}
