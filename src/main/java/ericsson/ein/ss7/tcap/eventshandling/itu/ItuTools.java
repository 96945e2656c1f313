package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;

import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;
import ericsson.ein.ss7.tcap.eventshandling.VersionHandler;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.Operation;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.dialogue.DialoguePortion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * This class provide common tools for ITU tcap events
 * 
 *
 */
class ItuTools {
	/**
	 * BER tags for a constructed SEQUENCE (0x30) and SET (0x31). buildParameters maps them to
	 * parameter identifiers 2 and 3, and writeParameters maps them back.
	 */
	private static final byte SEQUENCE_TAG = 0x30;
	private static final byte SET_TAG = 0x31;
	/**
	 * Operation tag bytes. 0x06 (global) corresponds to operation type 2 and 0x02 (local) to type
	 * 1, in both reading and writing.
	 */
	private static final byte EIN_OPERATIONTYPE_GLOBAL = 0x06;
	private static final byte EIN_OPERATIONTYPE_LOCAL = 0x02;

	static final String EIN_RAW_PARAMETER = "EIN_RAW_PARAMETER";

	/**
	 * Only the presence of the property matters; its value is ignored. It is read once when the
	 * class loads, so later configuration changes have no effect.
	 */
	static final boolean RAW_PARAMETER_BEHAVIOUR = JainTcapConfig
			.getInstance().getProperty(EIN_RAW_PARAMETER) != null;

	/**
	 * A missing property gives false. When true, type 1 parameter data stores a one-byte length
	 * after the tag.
	 */
	static final boolean PARAMETERTYPE_SINGLE_LENGTH = Boolean
			.valueOf(JainTcapConfig.getInstance().getProperty(
					"EIN_JTCAP_PARAMETERTYPE_SINGLE_LENGTH"));

	/**
	 * Result of reading DialoguePortion will be saved as fields of given
	 * DialogueIndEvent object.
	 * 
	 * @param is
	 *            InputStream with top level
	 * @param dlgIndEvent
	 *            DialogueIndEvent where results should be set
	 * @throws IOException
	 */
	protected static void buildDialoguePortion(InputStream is,
			DialogueIndEvent dlgIndEvent) throws IOException {
		DialoguePortion dialPortion = new DialoguePortion();
		// CHECKSTYLE:OFF
		boolean dialoguePortionPresent = false;
		// The application context name is a one-byte length followed by that many bytes. A length
		// of 0, or -1 at end of stream, means no name.
		if (is.available() > 0) {
			int val = is.read();
			if (val > 0) {
				byte[] appName = Asn1Tools.getNBytes(is, val);
				dialPortion.setAppContextName(appName);
				dialoguePortionPresent = true;
			}
		}
		// Any bytes left after the context name are user information; length 0 means none.
		if (is.available() > 0) {
			byte[] asn1Encoded = Asn1Tools.getAsn1EncodedData(is);
			if (asn1Encoded == null) {
				StringBuffer result = new StringBuffer();
				result.append("Asn1Tools.getAsn1EncodedData " +
						"result is null, User info was not set [possiable icorrect input data]");
				throw new IllegalArgumentException(result.toString());
			}
			if (asn1Encoded.length > 0) {
				dialPortion.setUserInformation(asn1Encoded);
				dialoguePortionPresent = true;
			}
		}
		// The portion is set only if at least one field was found, so an event without one is left
		// untouched.
		if (dialoguePortionPresent == true) {
			dlgIndEvent.setDialoguePortion(dialPortion);
		}
		// CHECKSTYLE:ON
	}

	/**
	 * Reads one tag byte, then the encoded operation code. Any tag other than 0x02 or 0x06 throws.
	 */
	protected static Operation buildOperation(InputStream is) throws IOException {
		Operation oper = new Operation();
		int tag = is.read();
		if (tag == EIN_OPERATIONTYPE_LOCAL) {
			oper.setOperationType(1);
		} else if (tag == EIN_OPERATIONTYPE_GLOBAL) {
			oper.setOperationType(2);
		} else {
			throw new RuntimeException("Unrecognized operation type");
		}
		oper.setOperationCode(Asn1Tools.getAsn1EncodedData(is));
		return oper;
	}

	protected static Parameters buildParameters(InputStream is) throws IOException {
		// Raw mode passes every remaining byte through unchanged as type 1, with no tag handling.
		if (RAW_PARAMETER_BEHAVIOUR) {
			int available = is.available();
			byte[] out = new byte[available];
			is.read(out, 0, available);
			return new Parameters(1, out);
		}

		// CHECKSTYLE:OFF
		int type = 1;
		// The tag must be read before its content. SET and SEQUENCE tags are dropped and only
		// recorded as type 3 or 2.
		int tag = is.read();
		byte[] encData = Asn1Tools.getAsn1EncodedData(is);
		switch (tag) {
		case SET_TAG:
			type = 3;
			break;
		case SEQUENCE_TAG:
			type = 2;
			break;
		default:
			// For any other tag, type 1 data keeps the tag in front so writeParameters can restore
			// it. Example: tag 0x04 with content AA BB becomes 04 AA BB, or 04 02 AA BB with
			// single length.
			if (!PARAMETERTYPE_SINGLE_LENGTH) {
				byte[] orig = encData;
				encData = new byte[orig.length + 1];
				encData[0] = (byte) tag;
				System.arraycopy(orig, 0, encData, 1, orig.length);
			} else {
				byte[] orig = encData;
				encData = new byte[orig.length + 2];
				encData[0] = (byte) tag;
				encData[1] = (byte) orig.length;
				System.arraycopy(orig, 0, encData, 2, orig.length);
			}

		}

		return new Parameters(type, encData);
	}

	// CHECKSTYLE:ON

	/**
	 * Handles common part of component indication events
	 * 
	 * @param is
	 *            InputStream with begin of the event data read already
	 * @param verHandler
	 *            version handler
	 * @param indEvent
	 *            In/Out param, if new dialogue started then new dialogue id is
	 *            set
	 * @return read tag id
	 * @throws IOException
	 */
	protected static int buildCompIndEventCommonData(InputStream is,
			VersionHandler verHandler, ComponentIndEvent indEvent,
			UniDialogueIdHandler uniHandler) throws IOException {
		// ITU_Tag len(1b) dialHand(1b) version&len(1-4b) iVers invId lastC
		// CHECKSTYLE:OFF
		int dialHand = 0;
		boolean newDialogStarted = false;
		int locDummyReadVal = 0;
		// Fixed field order: tag, dialogue handle, dialogue id, then one more byte. The id goes
		// through uniHandler so unidirectional handles resolve to their kept id.
		int tagId = is.read();
		dialHand = is.read();
		int dialID = verHandler.buildDialogueId(is);
		// CHECKSTYLE:ON
		dialID = uniHandler.getId(dialHand, dialID);
		indEvent.setDialogueId(dialID);
		// For reject indications this byte is an option byte, and the invoke id follows only when
		// it is 0x80. Otherwise one byte is still consumed to keep the stream aligned. For all
		// other tags this byte is the invoke id itself.
		locDummyReadVal = is.read();
		if (tagId == TcapItuConst.T_L_REJECT_IND
				|| tagId == TcapItuConst.T_U_REJECT_IND
				|| tagId == TcapItuConst.T_R_REJECT_IND) {
			if (locDummyReadVal == 0x80) {
				int invId = is.read();
				indEvent.setInvokeId(invId);
			} else {
				is.read();
			}
		} else {
			indEvent.setInvokeId(locDummyReadVal);

		}
		// L-reject and L-cancel carry no last-component byte and are always treated as last. Every
		// other tag reads one byte, where 1 means last.
		if (tagId == TcapItuConst.T_L_REJECT_IND
				|| tagId == TcapItuConst.T_L_CANCEL_IND) {
			indEvent.setLastComponent(true);
		} else {
			boolean lastComponent = (1 == is.read());
			indEvent.setLastComponent(lastComponent);

		}
		// The last component of a started unidirectional dialogue ends that dialogue's id mapping.
		if (indEvent.isLastComponent() && uniHandler.isStartedUniDialogue(dialHand)) {
			uniHandler.stopUniIndDialogue(dialHand);
		}
		return tagId;
	}

	protected static void writeNotDialoguePortion(OutputStream os)
			throws IOException {
		// NotDialogue portion: tag and length both 0x00
		os.write(0x00);
		os.write(0x00);
	}

	/*
	 * Implementation of writeDialogPortion for TCAP ITU version
	 */
	protected static void writeDialoguePortionAux(DialoguePortion dialPortion,
			OutputStream os) throws MandatoryParameterNotSetException,
			ParameterNotSetException, IOException {
		byte[] value;
		byte isNull = 0;

		// Application context name
		value = null;
		// Names longer than 0x7F bytes are rejected. Each absent field is written as a single
		// 0x00.
		if (dialPortion.isAppContextNamePresent()) {
			value = dialPortion.getAppContextName();
			if (value.length > 0x7F) {
				throw new MandatoryParameterNotSetException("Invalid application context name");
			}
			Asn1Tools.writeAsn1EncodedData(os, value);
		} else {
			os.write(isNull);
		}

		// User information
		value = null;
		if (dialPortion.isUserInformationPresent()) {
			value = dialPortion.getUserInformation();
			Asn1Tools.writeAsn1EncodedData(os, value);
		} else {
			os.write(isNull);
		}
	}

	/**
	 * writes Dialogue portion into output stream.
	 * 
	 * @param event
	 *            SS7Event object with dialogue portion data
	 * @param os
	 *            output stream
	 * @throws MandatoryParameterNotSetException
	 * @throws IOException
	 */
	protected static void writeDialogPortion(DialogueReqEvent event, OutputStream os) throws MandatoryParameterNotSetException,
			IOException {
		// A ParameterNotSetException from the event falls back to the empty two-byte portion.
		try {
			if (event.isDialoguePortionPresent()) {
				writeDialoguePortionAux(event.getDialoguePortion(), os);
			} else {
				writeNotDialoguePortion(os);
			}
		} catch (ParameterNotSetException e) {
			writeNotDialoguePortion(os);
		}
	}

	/**
	 * Writes dialogue id from ComponentReqEvent to byte array out in ITU format
	 * (Asn Integer)
	 * 
	 * @param event
	 *            ComponentReqEvent with dialogue id data
	 * @param os
	 *            output stream
	 */
	protected static void writeDialogId(ComponentReqEvent event, OutputStream os)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException {
		int dialId = event.getDialogueId();
		// Ids below 1 are rejected before anything is written.
		if (dialId < 1) {
			throw new MandatoryParameterNotSetException("Invalid dialogue id:"
					+ dialId);
		}
		// Asn Integer is encoded here
		Asn1Tools.writeInteger(os, dialId);
	}

	/**
	 * Writes Parameters into output stream
	 * 
	 * @param params
	 *            Parameters that should be written down
	 * @param os
	 *            output stream
	 */
	protected static void writeParameters(Parameters params, OutputStream os) throws IOException,
			ParameterNotSetException, MandatoryParameterNotSetException {
		// A null Parameters writes nothing at all.
		if (params == null) {
			return;
		}
		byte[] paren = params.getParameter();
		// Raw mode writes the stored bytes without adding a tag or length.
		if (RAW_PARAMETER_BEHAVIOUR) {
			os.write(paren);
			return;
		}

		int tag = params.getParameterIdentifier();
		// CHECKSTYLE:OFF
		switch (tag) {
		case 3:
			os.write(SET_TAG);
			break;
		case 2:
			os.write(SEQUENCE_TAG);
			break;
		case 1:
			os.write(paren[0]);
			break;
		default:
			throw new MandatoryParameterNotSetException("Invalid parameter tag!");
		}
		// CHECKSTYLE:ON
		if (tag == 1) {
			byte[] buf;
			// CHECKSTYLE:OFF
			if (!PARAMETERTYPE_SINGLE_LENGTH) {
				buf = new byte[paren.length - 1];
				System.arraycopy(paren, 1, buf, 0, buf.length);
			} else {
				buf = new byte[paren.length - 2];
				System.arraycopy(paren, 2, buf, 0, buf.length);
			}
			paren = buf;
			// CHECKSTYLE:ON
		}
		Asn1Tools.writeAsn1EncodedData(os, paren);
	}

	protected static void writeOperation(Operation operation, OutputStream os) throws IOException,
			ParameterNotSetException {
		// Types other than 1 and 2 are written as their own byte value.
		if (operation.getOperationType() == 2) {
			os.write(EIN_OPERATIONTYPE_GLOBAL);
		} else if (operation.getOperationType() == 1) {
			os.write(EIN_OPERATIONTYPE_LOCAL);
		} else {
			os.write(operation.getOperationType());
		}
		Asn1Tools.writeAsn1EncodedData(os, operation.getOperationCode());
	}
}
