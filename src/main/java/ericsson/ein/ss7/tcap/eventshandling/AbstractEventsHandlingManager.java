package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.japi.VendorReqEvent;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;

import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.chinese.ChineseAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.ttc.TtcAddressHandler;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * This class stores the Event Handlers registered by signature, together
 * with the proxy Version Handler and the proxy Address Handler.<br>
 * The Version Handler is loaded by name for the interface version and
 * the Address Handler is chosen by the configured address type.
 */

public abstract class AbstractEventsHandlingManager
	implements EventsHandlingManager
{

	// Constants used to determine which variant of Addressing version is
	// to be used in these writing and parsing codes.
	public static final String EIN_ADDRESS_TYPE= "EIN_ADDRESS_TYPE";
	/**
	 * Accepted values for EIN_ADDRESS_TYPE, compared case-sensitively by mapAddressType.
	 */
	public static final String ANSI_ADDRESS_TYPE = "ANSI";
	public static final String ITU_ADDRESS_TYPE = "ITU";
	public static final String CHINESE_ADDRESS_TYPE = "CHINESE";
	public static final String TTC_ADDRESS_TYPE = "TTC";
	public static final String VARIANT_ITU_ADDRESS_TYPE = "VARIANT_ITU";
	
	// Configuration property for the priority order of the outgoing messages.
	public static final String EIN_MSG_PRIO_ORDER= "EIN_MSG_PRIO_ORDER";


	/**
	 * The version handler class name is PACKAGE_PREFIX, then the name part, the version number and
	 * VER_HANDLER_SUFFIX. For example, name part "Abc" with version 3 gives PACKAGE_PREFIX
	 * followed by "Abc3VersionHandler".
	 */
	private static final String PACKAGE_PREFIX =
		"ericsson.ein.ss7.tcap.eventshandling.";
	private static final String VER_HANDLER_SUFFIX = "VersionHandler";

	
	public void registerBuilder(
		IndicationBuilder eventBuilder,
		int primitiveByte,
		int indicatorType)
	{
		// Layout relied on by getBuilderBySignature and getTypeOfComponentBySignature: the builder
		// at index 0 and the indicator type as an Integer at index 1.
		Object [] registeredData =
			{ eventBuilder, new Integer (indicatorType)};
		
		// A later registration for the same signature replaces the earlier one.
		m_primitiveTable.put(
			new Integer(primitiveByte), registeredData);
	}
	
	public void registerWriter(RequestWriter eventWriter, int signatureByte)
	{
		m_classTable.put(new Integer(signatureByte), eventWriter);
	}

	/**
	 *
	 * Constructs the manager for the configured (or default) interface version
	 * and address type.
	 *
	 */

	public AbstractEventsHandlingManager(
		int defaultVersion,
		String addressType,
		String versionHandlerNamePart)
	{
		m_versionHandlerNamePart = versionHandlerNamePart;
		m_jainTcapConfig = JainTcapConfig.getInstance();
                // The version proxy must exist before setInterfaceVersion installs the real
                // handler in it. The address proxy must likewise exist before setAddressVersion is
                // called.
                m_proxyVersionHandler = new ProxyVersionHandler();

		String interfaceVersionProperty =
			m_jainTcapConfig.getProperty(
				"EINSS7_TCAP_INTERFACE_VERSION",
				String.valueOf(defaultVersion));

		// A non-numeric EINSS7_TCAP_INTERFACE_VERSION value throws NumberFormatException out of
		// the constructor.
		int interfaceVersion =
			Integer.parseInt(interfaceVersionProperty);
		//
		// Dynamic creation of versions
		//
		setInterfaceVersion(interfaceVersion);
		m_proxyAddressHandler = new ProxyAddressHandler();

		setAddressVersion(
			mapAddressType(
				m_jainTcapConfig.getProperty(
					EIN_ADDRESS_TYPE,
					addressType)));
		
		// The two proxies are linked to each other, so each real handler reached through them can
		// use the other.
		m_proxyAddressHandler.setVersionHandler(m_proxyVersionHandler);
		m_proxyVersionHandler.setAddressHandler(m_proxyAddressHandler);
	}

	public boolean isADialogIndication(byte[] primitiveBytes)
	{
		
		int signatureByte = getSignatureFromData(primitiveBytes);
		int indicationType = getTypeOfComponentBySignature(signatureByte);
		
		// Type 1 means a dialogue indication. An unregistered signature throws
		// NullPointerException in getTypeOfComponentBySignature.
		return  indicationType == DIALOG_PRIMITIVE? true : false;
	}
	
	/**
	 * This method builds an event from an array of bytes sent to TCAP stack.<br> 
	 * @param primitiveBytes Array of bytes containing the primitive
	 * @param source Object that indicate source of the primitive.
	 */
	public EventObject buildIndication(
		byte[] primitiveBytes,
		Object source)

	{
		return buildIndication(primitiveBytes, false, source);
	}

	public EventObject buildIndication(
		byte[] primitiveBytes, 
        boolean extendedDialogId,
		Object source)

	{
		// An empty array throws ArrayIndexOutOfBoundsException. A builder must be registered for
		// the signature, or the lookup throws NullPointerException.
		int signatureByte = getSignatureFromData(primitiveBytes);
		IndicationBuilder eventBuilder =
			getBuilderBySignature(signatureByte);
			
        // The flag is applied before every build. It goes to the shared version handler, so it
        // stays in force until the next indication.
        eventBuilder.setExtendedDialogId(extendedDialogId);
		return eventBuilder.buildIndicationFromData(primitiveBytes, source);

	}

	/**
	 * Writes the given request event in an array of bytes to be transmitted
	 * to the stack, using the writer registered for its primitive type.
	 *
	 * @param primitive Instance of an event.
     * @exception ParameterNotSetException for example if there is operation  
     *                 requested and the operation code is no set etc.
	 * @exception MandatoryParameterNotSetException if the mandatory
	 *                            parameters are not set
	 * @return Array containing the primitive bytes.
	 */
	public byte[] writeEvent(EventObject primitive) 
        throws ParameterNotSetException, MandatoryParameterNotSetException
	{

		RequestWriter eventWriter = null;
		
		// Anything that is neither a dialogue nor a component request is cast to VendorReqEvent,
		// and any other type throws. An unregistered primitive type gives a null writer and a
		// NullPointerException on the last line.
		if (primitive instanceof DialogueReqEvent)
		{

			eventWriter = getWriterByClass(((DialogueReqEvent) primitive).getPrimitiveType());

		}
		else if (primitive instanceof ComponentReqEvent)
		{

			eventWriter =
				getWriterByClass(((ComponentReqEvent) primitive).getPrimitiveType());

		}
		else
		{
			eventWriter = getWriterByClass(((VendorReqEvent) primitive).getPrimitiveType());
		}

		return eventWriter.writeEvent(primitive);

	}
	
	/**
	 * Perform mapping of the address type string
	 * to the address "standard" number.
	 */
	 public static final int mapAddressType(String addressTypeString)
	 {
	 	// CHINESE and VARIANT_ITU both map to 3, which setAddressVersion turns into a
	 	// ChineseAddressHandler. A null string throws NullPointerException.
	 	if(addressTypeString.equals(ITU_ADDRESS_TYPE))
	 		return 2;
	 	if(addressTypeString.equals(ANSI_ADDRESS_TYPE))
	 		return 1;
	 	if(addressTypeString.equals(VARIANT_ITU_ADDRESS_TYPE))
	 		return 3;
	 	if(addressTypeString.equals(CHINESE_ADDRESS_TYPE))
	 		// same standard number as variant-ITU
	 		return 3;
	 	if(addressTypeString.equals(TTC_ADDRESS_TYPE))
	 		return 4;
	 		
	 	throw new RuntimeException("Unknown address version or type (= SCCP standard): " + addressTypeString);	
	 }

	/**
	 * Returns the Proxy Address Handler.
	 *
     * @return the address handler used for this version of interface.
	 */
	public AddressHandler getAddressHandler()
	{
		return m_proxyAddressHandler;
	}

	/**
	 * Returns the Proxy Version Handler.
	 *
     * @return the version handler used for this version of interface.
	 */
	public VersionHandler getVersionHandler()
	{
		return m_proxyVersionHandler;
	}

	/**
	 * This method sets the version of Addressing.
	 *
	 * @param version - expected values: 1 (ANSI), 2 (ITU),
	 *        3 (variant ITU / Chinese) or 4 (TTC)
	 */

	public void setAddressVersion(int version)
	{
		AbstractAddressHandler addressHandler;

		switch (version)
		{

			case 1 :
				addressHandler = new AnsiAddressHandler();
				break;

			case 2 :
				addressHandler = new ItuAddressHandler();
				break;
			case 3 :
				addressHandler = new ChineseAddressHandler();
				break;
			case 4 :
				addressHandler = new TtcAddressHandler();
				break;
			default :
				throw new RuntimeException(
					"Unknown address version or type (= SCCP standard): "
						+ version);
		}
		
		// Only the delegate inside the proxy changes, so handlers that hold the proxy see the new
		// addressing at once.
		m_proxyAddressHandler.setAddressHandler(addressHandler);
	}
	

	/**
	 * This method is used for initialization of interface Version Handler.<br>
	 * The handler class is loaded by name from the version handler name part
	 * and the given version.
	 *
	 * @param version Indicator of interface version.
	 */
	public void setInterfaceVersion(int version)
	{
		AbstractVersionHandler versionHandler;
		
		String handlerClassName =
		PACKAGE_PREFIX +
			m_versionHandlerNamePart +
			version +
			VER_HANDLER_SUFFIX;
		try
		{
			Class handlerClass =
				Class.forName(handlerClassName);

			versionHandler =
				(AbstractVersionHandler) handlerClass.
					newInstance();

		}
		catch (Exception e)
		{
			// Any failure is reported this way: a missing class, a class that is not an
			// AbstractVersionHandler, or a failed no-argument construction.
			throw new RuntimeException(
				"Bug: Version handler ("
					+ handlerClassName
					+ ") doesn't exist for interface version: "
					+ version);
		}

		// The manager is given to the new handler before it becomes reachable through the proxy.
		versionHandler.setEventsHandlingManager(this);
		
		m_proxyVersionHandler.setVersionHandler(versionHandler);
	}

	/**
	 * Gets the relevant Indication Builder from the primitive signature.
	 */
	
	protected IndicationBuilder getBuilderBySignature(int signatureByte)
	{
		Object [] registeredData =
			(Object[]) m_primitiveTable.get(new Integer(signatureByte));

		return (IndicationBuilder) registeredData[0];
	}

	/**
	 * Gets the relevant External Event Writer.
	 */

	protected RequestWriter getWriterByClass(int signatureByte)
	{
		return (RequestWriter) m_classTable.get(new Integer(signatureByte));
	}

	/**
	 * Gets type of event (component or dialogue)
	 * using the table of Event Type.
	 * 
	 * @param signatureByte signature byte to get data back.
	 * @return type of the event
	 */
	
	protected int getTypeOfComponentBySignature(int signatureByte)
	{
		Object [] registeredData =
			(Object[]) m_primitiveTable.get(new Integer(signatureByte));

		return ((Integer) registeredData[1]).intValue();
	}

	/**
	 * Builds the Priority order for the messages / components
	 * sent to the peer entity.
	 * It ranges only to the values 0 to 3 and it is read from 
	 * the JAIN Tcap configuration.
	 * 
	 * @return the priority order.
	 */
	
	protected byte getPriorityOrder()
	{
		int i;
		String s = m_jainTcapConfig.getProperty(EIN_MSG_PRIO_ORDER, "0");
		byte ret = 0; 
		
		try
		{
			i = new Integer(s).intValue();
			// Only 0 to 3 are accepted. This range error is not a NumberFormatException, so the
			// catch below lets it pass through unchanged.
			if(i > 3 || i < 0)
				throw new RuntimeException("Out of range in " + EIN_MSG_PRIO_ORDER + " property.");
			ret = (byte) i;
						
		}catch(NumberFormatException e)
		{
			throw new RuntimeException("Invalid value for " + EIN_MSG_PRIO_ORDER + " property.");
		}
		
		return ret;
	}
	
	/**
	 * Returns the signature of the primitive, which is its first byte.
	 * @param primitiveBytes Array of bytes containing the primitive.
	 * @return signature identifying the primitive.
	 */

	private int getSignatureFromData(byte[] primitiveBytes)
	{
		// The byte is signed, so signature bytes 0x80 and above become negative keys. They must be
		// registered with those same negative values.
		return (int) primitiveBytes[0];
	}


	private Map m_primitiveTable = new HashMap();
	
	private Map m_classTable = new HashMap();
	
	private ProxyAddressHandler m_proxyAddressHandler;
	private ProxyVersionHandler m_proxyVersionHandler;

	private String m_versionHandlerNamePart;
	
	private JainTcapConfig m_jainTcapConfig;
}
