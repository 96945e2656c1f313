package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/** 
 * The base class for component and dialog event handlers.<br>
 * Each handler registers itself with the events handling manager
 * as the builder of indications and/or the writer of requests
 * for its primitive signatures.
 */

public abstract class AbstractEventHandler
	implements IndicationBuilder, RequestWriter
{
	/**
	 * Set only by the UniDialogueIdHandler constructors. Those leave m_addressHandler null, and
	 * the address handler constructors leave this field null.
	 */
	protected UniDialogueIdHandler m_uniHandler = null;
	// The reference to the Address Handler that
	// handles the content of the Indications processed
	protected AddressHandler m_addressHandler = null;

	/**
	 * Constructs a new AbstractEventHandler with an address handler.
	 * Signatures that are not greater than 0 are not registered.
	 *
	 * @param eventsHandlingManager The events handling manager to register with.
	 * @param addressHandler The address handler for this event
	 * @param primitiveSignature Signature of the indication built by this EventHandler.
	 * @param writeSignature Signature of the request written by this EventHandler.
	 * @param componentIndicator Type of the indication, registered with the builder.
	 */

	public AbstractEventHandler(
						AbstractEventsHandlingManager eventsHandlingManager,
								AddressHandler addressHandler,
								int primitiveSignature,
								int writeSignature,
								int componentIndicator)
	{
		m_addressHandler = addressHandler;
		// The version handler is fetched once here. With AbstractEventsHandlingManager it is the
		// shared proxy, so later version changes in the manager still reach this handler.
		m_versionHandler = eventsHandlingManager.getVersionHandler();
		m_eventsHandlingManager = eventsHandlingManager;

		// A signature of 0 or less means "none" and is not registered.
		if (primitiveSignature > 0)
		{
			registerBuilder(
				eventsHandlingManager,
				primitiveSignature,
				componentIndicator);
		}
		if (writeSignature > 0)
		{
			registerWriter(eventsHandlingManager, writeSignature);
		}
	}

	/**
	 * Constructs a new AbstractEventHandler with an address handler
	 * for several signatures.
	 *
	 * @param eventsHandlingManager The events handling manager to register with.
	 * @param addressHandler The address handler for this event
	 * @param primitiveTypes Signatures of the indications built by this EventHandler.
	 * @param writeSignatures Signatures of the requests written by this EventHandler.
	 * @param componentIndicator Type of the indications, registered with the builder.
	 */

	public AbstractEventHandler(	AbstractEventsHandlingManager eventsHandlingManager,
					AddressHandler addressHandler,
					int[] primitiveTypes,
					int[] writeSignatures,
					int componentIndicator)
	{
		m_addressHandler = addressHandler;
		m_versionHandler = eventsHandlingManager.getVersionHandler();
		m_eventsHandlingManager = eventsHandlingManager;

		// Unlike the single-signature constructors, every array entry is registered, including 0
		// or negative values. A null array throws NullPointerException.
		for (int i = 0; i < primitiveTypes.length; i++)
		{
			registerBuilder(
				eventsHandlingManager,
				primitiveTypes[i],
				componentIndicator);
		}

		for (int i = 0; i < writeSignatures.length; i++)
		{
			registerWriter(eventsHandlingManager, writeSignatures[i]);
		}
	}

	/**
	 * Constructs a new AbstractEventHandler with a unified
	 * dialogue id handler for several signatures.
	 *
	 * @param eventsHandlingManager The events handling manager to register with.
	 * @param uniHandler The unified dialogue id handler.
	 * @param primitiveType Signatures of the indications built by this EventHandler.
	 * @param writeSignatures Signatures of the requests written by this EventHandler.
	 * @param componentIndicator Type of the indications, registered with the builder.
	 */

	public AbstractEventHandler(	AbstractEventsHandlingManager eventsHandlingManager,
					UniDialogueIdHandler uniHandler,
					int[] primitiveType,
					int[] writeSignatures,
					int componentIndicator)
	{
		// The UniDialogueIdHandler constructors never set m_eventsHandlingManager, so
		// getEventsHandlingManager() returns null for such handlers.
		m_uniHandler = uniHandler;
		m_versionHandler = eventsHandlingManager.getVersionHandler();

		for (int i = 0; i < primitiveType.length; i++)
		{
			registerBuilder(
				eventsHandlingManager,
				primitiveType[i],
				componentIndicator);
		}
		for (int i = 0; i < writeSignatures.length; i++)
		{
			registerWriter(eventsHandlingManager, writeSignatures[i]);
		}
	}

	/**
	 * Constructs a new AbstractEventHandler with a unified
	 * dialogue id handler.
	 * Signatures that are not greater than 0 are not registered.
	 *
	 * @param eventsHandlingManager The events handling manager to register with.
	 * @param uniHandler The unified dialogue id handler.
	 * @param primitiveByte Signature of the indication built by this EventHandler.
	 * @param writeSignature Signature of the request written by this EventHandler.
	 * @param componentIndicator Type of the indication, registered with the builder.
	 */

	public AbstractEventHandler(	AbstractEventsHandlingManager eventsHandlingManager,
					UniDialogueIdHandler uniHandler,
					int primitiveByte,
					int writeSignature,
					int componentIndicator)
	{
		m_uniHandler = uniHandler;
		m_versionHandler = eventsHandlingManager.getVersionHandler();

		if (primitiveByte > 0)
		{
			registerBuilder(
				eventsHandlingManager,
				primitiveByte,
				componentIndicator);
		}
		if (writeSignature > 0)
		{
			registerWriter(eventsHandlingManager, writeSignature);
		}
	}

	/**
	 * Register the Builder to the event handling manager.
	 */
	public void registerBuilder(
					AbstractEventsHandlingManager eventsHandlingManager, 
					int primitiveByte, int componentIndicator)
	{
		// In AbstractEventsHandlingManager, a later registration for the same signature replaces
		// the earlier builder.
		eventsHandlingManager.
			registerBuilder(this, primitiveByte, componentIndicator);
	}

	/**
	 * Register the Writer to the event handling
	 * manager.
	 */
	public void registerWriter(AbstractEventsHandlingManager eventsHandlingManager, int writeSignature)
	{
		eventsHandlingManager.registerWriter(this, writeSignature);
	}

	/**
	 * Build Event of particular Indication type. To be
	 * implemented by all subclasses.
	 */
	public abstract EventObject buildIndicationFromData(
								InputStream inputStream, Object primitive)
		throws IOException;

	/**
	 * Build the indication event from the byte array of the primitive.
	 * @param primitiveByte Array with parsed data
	 * @param source Object that indicate source of the primitive.
	 */

	public EventObject buildIndicationFromData(byte[] primitiveByte,
		Object source)
	{

		try
		{
			// End of data shows up as -1 reads, not as an exception. Only IOExceptions raised by
			// the subclass reach the catch, where they become RuntimeException.
			return buildIndicationFromData(
				new ByteArrayInputStream(primitiveByte),
				source);
		}
		catch (IOException e)
		{
			throw new RuntimeException(
				"Problem decoding an Indication:" + e.toString());
		}
	}

	/**
	 * Tells the version handler whether extended
	 * dialogue ids are used.
	 */
	public void setExtendedDialogId(boolean ext)
	{
		// With AbstractEventsHandlingManager this acts on the proxy shared by all handlers of that
		// manager, so the setting persists for the ones that follow.
		getVersionHandler().setExtendedDialogId(ext);
	}

	/** 
	 * Write the request event to the output stream.
	 * Does nothing here; to be overridden by the request writers.
	 * @param outputStream OutputStream to write parameters to.
	 * @param primitive Request event to write.
     * @exception ParameterNotSetException for example if there is operation  
     *                 requested and the operation code is no set etc.
	 * @exception MandatoryParameterNotSetException if the mandatory
	 *                            parameters are not set
	 */

	public void writeEvent(EventObject primitive, OutputStream outputStream)
		throws IOException,
			ParameterNotSetException,
			MandatoryParameterNotSetException
	{
	}

	/** 
	 * Write the request event to an array of bytes.
	 * 
	 * @param primitive Instance of an event.
	 * @return the bytes of the written request.
     * @exception ParameterNotSetException for example if there is operation  
     *                 requested and the operation code is no set etc.
	 * @exception MandatoryParameterNotSetException if the mandatory
	 *                            parameters are not set
	 */

	public byte[] writeEvent(EventObject primitive)
		throws ParameterNotSetException, MandatoryParameterNotSetException
	{
		// Without an override of writeEvent(primitive, stream), the returned array is empty.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try
		{
			writeEvent(primitive, outputStream);
		}
		catch (IOException e)
		{
			throw new RuntimeException(
				"Problem generating a requeste: " + e.toString());
		}
		return outputStream.toByteArray();
	}

	// Version Handler reference
	private VersionHandler m_versionHandler;

	/**
	 * Get the version handler for this event handler.
	 * The version handler is taken from the events
	 * handling manager in the constructor.
	 */
	public VersionHandler getVersionHandler()
	{
		return m_versionHandler;
	}
	
	/**
	 * This method returns the event handling manager of this event handler
	 * 
	 * @return the event handling manager of this event handler.
	 */
	public EventsHandlingManager getEventsHandlingManager()
	{
		return m_eventsHandlingManager;
	}

	// Reference to the events handling manager
	private EventsHandlingManager m_eventsHandlingManager;
	
	// Priority order byte written in requests
	protected byte m_priorityOrder = 0X00;
}
