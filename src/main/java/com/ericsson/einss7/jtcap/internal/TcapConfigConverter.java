/*
 * Reads tcap stack settings by name from the shared JainTcapConfig property source, with a default
 * for most absent names, and writes the converted values into a TcapConfiguration through its
 * setters. initConfiguration first sets fixed id-manager limits and then runs the parse steps in a
 * set order. The protocol type must be stored before the back-end addresses are built, because
 * parseBackEndIpcAddresses reads it back from the configuration to pick the module id. Each step
 * records the name and raw value it is reading in two instance fields, so that when any step
 * throws, the wrapping ParameterException names the last property touched.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.CpIpcAddressImpl;
import com.ericsson.einss7.japi.jtcapinternal.IpcAddress;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;
import com.ericsson.jain.protocol.ss7.tcap.Tools;

import ericsson.ein.ss7.commonparts.CommonPartsFactory;
import ericsson.ein.ss7.commonparts.CpMessageUser;
import ericsson.ein.ss7.commonparts.config.ModuleIdConverter;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Converts the configuration information to the corresponding typesafe tcap
 * properties representation.
 * 
 */
public class TcapConfigConverter {

	/**
	 * One property source, obtained once for the class and read by every instance; the
	 * one-argument getProperty is used only for the registry address, where absence is checked for
	 * null.
	 */
	private static JainTcapConfig m_jainTcapConfig = JainTcapConfig
			.getInstance();
	/**
	 * Name and raw text of the property being read; each parse step overwrites both before
	 * converting, so the error text in initConfiguration names the property whose conversion
	 * failed.
	 */
	private String m_propertyName;
	private String m_propertyValue;

	/**
	 * Parses and converts the configuration properties to a typesafe properties
	 * representation.
	 * 
	 * @param pTcapConfig
	 *            data structure holding stack configuration.
	 * 
	 * @throws VendorException
	 *             when parsing or conversion fails or any exception occurs.
	 */
	public void initConfiguration(TcapConfiguration pTcapConfig)
			throws VendorException {
		// Runs outside the try block, so a VendorException from these fixed settings propagates as
		// is, not wrapped with a property name.
		initIdManagerConfig(pTcapConfig);
		try {
			// Protocol type comes first because parseBackEndIpcAddresses reads it back with
			// getProtocolType to choose the module id.
			parseConfigProtocolVersionRelated(pTcapConfig);
			parseConfigAddressVersionRelated(pTcapConfig);
			// keep that methods order!
			parseBackEndIpcAddresses(pTcapConfig);
			parseLocalIpcAddress(pTcapConfig);
			parseIpcRegistryAddress(pTcapConfig);
			// parse others
			parseConfigOfTypeBoolean(pTcapConfig);
			parseConfigOfTypeInteger(pTcapConfig);
			parseConfigOfTypeLong(pTcapConfig);
			parseConfigOfTypeString(pTcapConfig);
		} catch (Exception e) {
			// Any exception is reported with the last name/value pair and the stack trace text,
			// including NumberFormatException from parseInt or parseLong and the
			// ParameterExceptions raised by the steps; later steps are not run, so the
			// configuration may be left partly filled.
			throw new ParameterException("Failed to parse config property: "
					+ m_propertyName + " config property value: "
					+ m_propertyValue + "\n " + Tools.getStackTrace(e));
		}
	}

	/**
	 * Builds one back-end address per comma-separated instance number in EIN_HD_ATTACH_INSTANCES;
	 * for example "1, 2" under ITU_97 gives addresses (4, 1) and (4, 2), and the default "0" gives
	 * a single address for instance 0.
	 */
	private void parseBackEndIpcAddresses(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EIN_HD_ATTACH_INSTANCES";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");

		StringTokenizer stringTokenizer = new StringTokenizer(m_propertyValue,
				",");
		Vector backEndInstances = new Vector();
		while (stringTokenizer.hasMoreTokens()) {
			// Tokens are trimmed, so spaces around commas are allowed, but a non-numeric token
			// throws NumberFormatException and aborts the whole configuration.
			backEndInstances.add(new Integer(stringTokenizer.nextToken()
					.trim()));
		}
		// A value that is empty or made only of commas yields no tokens and is rejected here.
		if (backEndInstances.isEmpty()) {
			throw new ParameterException("No BE instances found!");
		}
		// TcapConfigurationImpl.setProtocolType applies the same split (5 or 6 gives 4, anything
		// else gives 105) to addresses already stored, so the two must change together.
		int protocolType = pTcapConfig.getProtocolType();
		int tcapUserId;
		// ITU protocol types (5, 6) use module id 4, others 105
		if (protocolType == 5
				|| protocolType == 6) {
			tcapUserId = 4;
		} else {
			tcapUserId = 105;
		}
		IpcAddress[] backEndIpcAddresses = new IpcAddress[backEndInstances
				.size()];
		int i = 0;
		for (Iterator it = backEndInstances.iterator(); it.hasNext();) {
			int instance = ((Integer) it.next()).intValue();
			backEndIpcAddresses[i++] = new CpIpcAddressImpl(tcapUserId,
					instance);
		}
		pTcapConfig.setBackEndIpcAddresses(backEndIpcAddresses);
	}

	/**
	 * Sets id-manager limits that do not come from properties; 65535 is 2^16 - 1 and 524287 is
	 * 2^19 - 1.
	 */
	private void initIdManagerConfig(TcapConfiguration pTcapConfig)
			throws VendorException {
		pTcapConfig.setMaxNumberOfSubSystems(255);
		pTcapConfig.setMaxNumberOfBindingInstances(129);
		pTcapConfig
				.setMaxNumberOfDialogueIds(65535);
		pTcapConfig
				.setMaxNumberOfExtDialogueIds(524287);
		pTcapConfig.setBaseIdOffset(1);
	}

	/**
	 * Reads names (string) of the protocol version from the configuration and
	 * converts it to integer code used within application.
	 */
	private void parseConfigProtocolVersionRelated(TcapConfiguration pTcapConfig)
			throws Exception {

		int protocolType;
		m_propertyName = "EIN_PROTOCOL_TYPE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"ITU_97");
		// Matching is exact and case-sensitive: ITU_97 gives 6 and is also the default when the
		// property is absent, ITU_93 gives 5 and ANSI_96 gives 4. Any other text, such as itu_97,
		// fails with Unsupported protocolType.
		if (m_propertyValue.equals("ITU_97")) {
			protocolType = 6;
		} else if (m_propertyValue.equals("ITU_93")) {
			protocolType = 5;
		} else if (m_propertyValue.equals("ANSI_96")) {
			protocolType = 4;
		} else {
			protocolType = 6;
			throw new ParameterException("Unsupported protocolType!");
		}
		// TcapConfigurationImpl.setProtocolType also derives the tc user version from this code.
		pTcapConfig.setProtocolType(protocolType);
	}

	private void parseConfigAddressVersionRelated(TcapConfiguration pTcapConfig)
			throws Exception {
		int addressType;
		m_propertyName = "EIN_ADDRESS_TYPE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "ITU");
		// Exact, case-sensitive mapping: ITU gives 2 and is the default, ANSI gives 1, CHINESE and
		// VARIANT_ITU both give 3, and TTC gives 4; anything else aborts the configuration.
		if (m_propertyValue.equals("ITU")) {
			addressType = 2;
		} else if (m_propertyValue.equals("ANSI")) {
			addressType = 1;
		} else if (m_propertyValue.equals("CHINESE")
				|| m_propertyValue.equals("VARIANT_ITU")) {
			addressType = 3;
		} else if (m_propertyValue.equals("TTC")) {
			addressType = 4;
		} else {
			addressType = 2;
			throw new ParameterException("Unsupported addressType!");
		}
		pTcapConfig.setAddressType(addressType);
	}

	/**
	 * Reads boolean configuration parameters (true/false) according given
	 * naming conventions and set it to the stack configuration.
	 */
	private void parseConfigOfTypeBoolean(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EINSS7_ASYNCH_BEHAVIOUR_ON";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "false");
		// Only the exact lowercase text true enables a flag; TRUE, yes or 1 silently give false,
		// and the same holds for the next two flags.
		boolean isAsynchBehaviourOn = (m_propertyValue.equals("true")) ? true
				: false;
		pTcapConfig.setAsynchBehaviourOn(isAsynchBehaviourOn);

		m_propertyName = "EINSS7_JDID_SUPPORT_ON";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "false");
		boolean isDidSupportOn = (m_propertyValue.equals("true")) ? true
				: false;
		pTcapConfig.setDidSupportOn(isDidSupportOn);

		m_propertyName = "EIN_JTCAP_AGGREGATIVE_SSN_STATUS";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "false");
		boolean isAggregSsnStatus = (m_propertyValue.equals("true")) ? true
				: false;
		pTcapConfig.setAggregSsnStatus(isAggregSsnStatus);
	}

	/**
	 * Reads integer configuration parameters according given naming conventions
	 * and set it in the stack configuration.
	 */
	private void parseConfigOfTypeInteger(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EIN_FEATURE_BITMASK";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");
		// parseInt does not trim, so a value with surrounding spaces fails with
		// NumberFormatException, which initConfiguration reports under this property name; the
		// same holds for every numeric property below.
		pTcapConfig.setTcFeatureBitmask(Integer.parseInt(m_propertyValue));

		m_propertyName = "EIN_JTCAP_INIT_MINIMUM_WAIT";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"10000");
		pTcapConfig.setConnectDelayMinTimeout(Integer
				.parseInt(m_propertyValue));

		m_propertyName = "EIN_JTCAP_INIT_RANDOM_WAIT";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"10000");
		pTcapConfig.setConnectDelayRandTimeout(Integer
				.parseInt(m_propertyValue));

		m_propertyName = "EIN_JCP_QUEUE_SIZE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"50");
		pTcapConfig.setIpcQueueSize(Integer.parseInt(m_propertyValue));

		m_propertyName = "EIN_MSG_PRIO_ORDER";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");
		pTcapConfig.setPriorityOrder(Integer.parseInt(m_propertyValue));

		m_propertyName = "EINSS7_DID_SLICING_ID";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");
		pTcapConfig.setDidSliceId(Integer.parseInt(m_propertyValue));

		m_propertyName = "EINSS7_DID_NUM_OF_SLICES";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "1");
		pTcapConfig.setDidNumberOfSlices(Integer.parseInt(m_propertyValue));

		m_propertyName = "EINSS7_DID_QUARANTINE_SIZE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"20");
		pTcapConfig.setDidQuarantineSize(Integer.parseInt(m_propertyValue));

		m_propertyName = "EIN_JTCAP_AGGREGATIVE_SSN_STATUS_TIMER";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");
		pTcapConfig.setAggregSsnStatusTimer(Integer
				.parseInt(m_propertyValue));
	}

	/**
	 * Reads long configuration parameters according given naming conventions
	 * and set it to the stack configuration.
	 */
	private void parseConfigOfTypeLong(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EIN_JCP_DISCONNECT_WAIT";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"2000");
		pTcapConfig.setJcpDisconnectWait(Long.parseLong(m_propertyValue));

		m_propertyName = "EIN_BIND_TIMER";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"2500");
		pTcapConfig.setBindRetryTimeout(Long.parseLong(m_propertyValue));

		m_propertyName = "EIN_JTCAP_CONNECT_INTERVAL";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"5000");
		pTcapConfig.setConnectRetryTimeout(Long.parseLong(m_propertyValue));

		m_propertyName = "EIN_JTCAP_CONNECT_PROLONG";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"60000");
		// The value is kept in a local because the next read overwrites m_propertyName, so an
		// error in either prolong value is reported under its own name.
		long connectProlong = Long.parseLong(m_propertyValue);
		m_propertyName = "EIN_JTCAP_BIND_PROLONG";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"180000");
		long bindProlong = Long.parseLong(m_propertyValue);
		// The abort timeout is the smaller of the two prolong values; with the defaults,
		// min(60000, 180000) = 60000. Equal values take the else branch, which gives the same
		// number.
		if (connectProlong < bindProlong) {
			pTcapConfig.setAbortTimeout(connectProlong);
		} else {
			pTcapConfig.setAbortTimeout(bindProlong);
		}

		m_propertyName = "EIN_JCP_LOG_RENAME_INTERVAL";
		// -1 is passed on unchanged when the log properties are absent, and no range check is made
		// on any of the three.
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "-1");
		pTcapConfig.setLogRenameInterval(Long.parseLong(m_propertyValue));

		m_propertyName = "EIN_JCP_LOG_REMOVE_INTERVAL";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "-1");
		pTcapConfig.setLogRemoveInterval(Long.parseLong(m_propertyValue));

		m_propertyName = "EIN_JCP_LOG_RENAME_LENGTH";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "-1");
		pTcapConfig.setLogRenameLength(Long.parseLong(m_propertyValue));
	}

	/**
	 * Reads String configuration parameters according given naming conventions
	 * and set it in the stack configuration.
	 */
	private void parseConfigOfTypeString(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EINSS7_JCP_CONFIG_FILE_FORMAT";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "binary");
		// String properties are stored exactly as read, with no validation or trimming.
		pTcapConfig.setIpcConfigFormat(m_propertyValue);

		m_propertyName = "EIN_JCP_TRACE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "off");
		pTcapConfig.setTraceOptions(m_propertyValue);

		m_propertyName = "EINSS7_JCP_TRACE_DIRECTORY";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, ".");
		pTcapConfig.setTraceDirectory(m_propertyValue);

		m_propertyName = "EIN_JCP_CONFIG_NAME";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"./einjcp.cnf");
		pTcapConfig.setIpcConfigName(m_propertyValue);
	}

	/**
	 * Builds the local address from the module id that ModuleIdConverter derives from
	 * EIN_JCP_USER_ID and the instance number in EIN_HD_USER_INSTANCE.
	 */
	private void parseLocalIpcAddress(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EIN_JCP_USER_ID";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName,
				"USER01_ID");
		int moduleId = ModuleIdConverter.convert(m_propertyValue);
		m_propertyName = "EIN_HD_USER_INSTANCE";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName, "0");
		int moduleInstance = Integer.parseInt(m_propertyValue);

		// A converter result of -1 is rejected; the check runs after the instance is parsed, so an
		// unparsable instance fails first.
		if (moduleId == -1) {
			throw new IllegalArgumentException("Illegal USER_ID value");
		}
		pTcapConfig.setLocalIpcAddress(new CpIpcAddressImpl(moduleId,
				moduleInstance));
	}

	private void parseIpcRegistryAddress(TcapConfiguration pTcapConfig)
			throws Exception {
		m_propertyName = "EIN_JCP_CPMANAGER_ADDRESS";
		m_propertyValue = m_jainTcapConfig.getProperty(m_propertyName);
		// The property is optional: when it is absent the registry address is set to null and no
		// error is raised.
		if (m_propertyValue == null) {
			pTcapConfig.setIpcRegistryAddress(null);
			return;
		}

		CpMessageUser cpMessageUser = CommonPartsFactory.getInstance()
				.createCpMessageUser(161,
						161, 0 // always
								// instance 0
								// for CPMANAGER
				);

		StringTokenizer tokenizer = new StringTokenizer(m_propertyValue, ",");
		boolean successParse = false;
		StringBuffer errorMsg = null;

		// Each entry is checked inside its own try, so one failure does not stop later entries.
		while (tokenizer.hasMoreTokens()) {
			try {
				String currentAddress = tokenizer.nextToken();
				currentAddress = currentAddress.trim();
				if (currentAddress.equalsIgnoreCase("")) {
					throw new ParameterException(
							"One of the configured addresses is empty");
				}

				// The last colon separates the port, so [fe80::1]:7001 splits into host [fe80::1]
				// and port 7001; an entry with no colon at all is rejected.
				int portBound_IPv6 = currentAddress.lastIndexOf(":");
				if (portBound_IPv6 == -1) {
					throw new ParameterException(
							"Missed port delimeter ':' for address "
									+ currentAddress);
				}
				String host = currentAddress.substring(0, portBound_IPv6)
						.trim();

				String portStr = currentAddress.substring(portBound_IPv6 + 1)
						.trim();
				int portNumber = 0;
				Integer portInteger = null;
				try {
					portInteger = new Integer(Integer.parseInt(portStr.trim()));
				} catch (NumberFormatException ex) {
					throw new ParameterException("Incorrect port value \""
							+ portStr + "\" for address " + currentAddress);
				}

				// Ports 0 through 65535 inclusive are accepted.
				if ((portInteger.intValue() < 0)
						|| (portInteger.intValue() > 65535)) {
					throw new ParameterException("Port value "
							+ portInteger.intValue() + " is out of range.");
				}
				portNumber = portInteger.intValue();

				if (host.equalsIgnoreCase("")) {
					throw new ParameterException("Address value is empty for value " +
							currentAddress
							);
				}
				int leftBound_IPv6 = host.indexOf("[");
				int rightBound_IPv6 = host.indexOf("]");
				int colon_IPv6 = host.indexOf(":");
				// A host that starts with '[', ends with ']' and contains a colon is treated as
				// IPv6; the brackets are stripped and the inner text must pass isValidIPAddr.
				if ((leftBound_IPv6 == 0)
						&& (rightBound_IPv6 == host.length() - 1)
						&& (colon_IPv6 != -1)) {
					String ipv6Host = host.substring(1, host.length() - 1);
					if (ipv6Host.equalsIgnoreCase("")) {
						throw new ParameterException("IPv6 address value is empty for value " +
								host
								);
					}
					host = ipv6Host;
					if (!ericsson.ein.ss7.commonparts.util.Tools.isValidIPAddr(host)) {
						throw new ParameterException("IPv6 address " +
						host + " has invalid format");
					}
				} else {
					// Rejects every other use of brackets or colons: brackets around text with no
					// colon, a colon without brackets (so a bare IPv6 host must be bracketed), a
					// '[' that is not first, or a ']' that is not last. For example "[fe80::1"
					// fails because the ']' is missing.
					if (((leftBound_IPv6 == 0)
							&& (rightBound_IPv6 == host.length() - 1) && (colon_IPv6 == -1))
							|| ((leftBound_IPv6 == -1) && (rightBound_IPv6 == -1) &&
									(colon_IPv6 != -1))
							|| ((leftBound_IPv6 == 0) && (rightBound_IPv6 != host
									.length() - 1))
							|| ((leftBound_IPv6 != 0) && (rightBound_IPv6 == host
									.length() - 1))
							|| (((leftBound_IPv6 != -1) && (leftBound_IPv6 != 0)))
							|| (((rightBound_IPv6 != -1) && (rightBound_IPv6 != host
									.length() - 1)))) {
						throw new ParameterException("IPv6 address incorrect format: " +
						host);
					}
					// Hosts containing a dot are checked with isValidIPAddr; a host with no dot,
					// colon or bracket, such as a plain name, is passed on unchecked.
					if (host.indexOf(".") != -1) {
						if (!ericsson.ein.ss7.commonparts.util.Tools.isValidIPAddr(host)) {
							throw new ParameterException("IPv4 address " +
							host + " has incorrect format");
						}
					}
				}
				cpMessageUser.addTcpAddress(host, portNumber);
				// One accepted entry is enough for the step to succeed.
				successParse = true;
			} catch (Exception ex) {
				if (errorMsg == null) {
					errorMsg = new StringBuffer();
				}
				// Messages build up one per line and are shown only if no entry succeeds.
				errorMsg.append(ex.getMessage()).append("\n");
			}
		}

		if (!successParse) {
			throw new ParameterException(
					"Malformed CP Manager address. Failed to parse at least one correct address.\n\nErrors:\n" +
					(errorMsg == null ? "" : errorMsg.toString())
					);
		} else {
			pTcapConfig.setIpcRegistryAddress(new CpIpcAddressImpl(
					cpMessageUser));
		}

	}

}
