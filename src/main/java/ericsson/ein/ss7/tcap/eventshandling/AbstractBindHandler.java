package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.internal.BindReqEvent;

import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/** 
 * Base class for the handlers of TCAP bind events.<br>
 * It decodes bind indications and writes the common<br>
 * part of bind requests.<br>
 */
public abstract class AbstractBindHandler extends AbstractEventHandler
{

	public AbstractBindHandler(
								AbstractEventsHandlingManager eventsHandlingManager,
								AddressHandler handler, 
								int buildSignature)
	{
		// Registers request signature 102 as a writer and indication type 1, a dialogue
		// indication.
		super(eventsHandlingManager, handler, buildSignature, BindReqEvent.PRIMITIVE_TC_BIND_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
	}

	/**
	 * For (re)filling the Indication Event with parameters from input
	 * stream.
	 * @param inputStream InputStream to read the event parameters from.
	 * @param primitive Source of the event.
	 */

	public final EventObject buildIndicationFromData(
								InputStream inputStream, Object primitive)
		throws IOException
	{
		// A new event is created on every call; nothing is reused between indications.
		TcBindIndEvent eventToFill = new TcBindIndEvent(primitive);

		// The first octet is discarded, and the subsystem ID is the second octet.
		inputStream.read();
		eventToFill.setSubSystemId(inputStream.read());

		int result = inputStream.read();

		// Map the received bind result to the event's bind result code
		switch (result)
		{
		// Only received results 0 to 7 are accepted. 0 to 5 map to 128 to 133, while 6 and 7 map
		// to 137 and 138. Any other value throws, so no event is returned.
		case 0 :
			eventToFill.setBindResult(128);
			break;
		case 1 :
			eventToFill.setBindResult(129);
			break;
		case 2 :
			eventToFill.
				setBindResult(130);
			break;
		case 3 :
			eventToFill.setBindResult(131);
			break;
		case 4 :
			eventToFill.
				setBindResult(132);
			break;
		case 5 :
			eventToFill.
				setBindResult(133);
			break;
		case 6 :
			eventToFill.
				setBindResult(137);
			break;
		case 7 :
			eventToFill.
				setBindResult(138);
			break;
		default :
			throw new RuntimeException(
				"Unexpected Bind result in indication: "
					+ result);
		}

		// Interface Version
		int interfaceVersion = inputStream.read();

		// A missing interface version octet (end of stream) is treated as version 0.
		if(interfaceVersion == -1)
			interfaceVersion = 0;

		eventToFill.setInterfaceVersion(interfaceVersion);
		// In AbstractEventsHandlingManager this loads a new version handler class by name and
		// installs it in the shared proxy. It throws if no class exists for that version.
		getEventsHandlingManager().setInterfaceVersion(interfaceVersion);

		VersionHandler versionHandler;

		versionHandler = getVersionHandler();
		// Standards must be read before the dialogue length, matching the stream layout. Address
		// handling is initialised only after both are set on the event.
		versionHandler.buildBindIndStandards(inputStream, eventToFill);
		versionHandler.
			buildBindIndDialogLength(inputStream, eventToFill);
		versionHandler.initAddressHandling(eventToFill);

		return eventToFill;
	}

	/**
	 * For writing the common part of a TCAP Bind request.
	 * @param requestCode The request code written first.
	 * @param request The bind request event.
	 * @param outputStream OutputStream to write to.
	 */

	protected BindReqEvent prepareBindReq(
										int requestCode, EventObject request,
										OutputStream outputStream)
		throws IOException, ParameterNotSetException
	{

		// Any request that is not a BindReqEvent fails here with ClassCastException.
		BindReqEvent reqEvent =
			(BindReqEvent) request;

		// The request code precedes the SSN; subclasses append their own fields after these.
		outputStream.write(requestCode);

		// SSN
		EventHandlingTools.packSSN(reqEvent, outputStream);
		return reqEvent;
	}
}
