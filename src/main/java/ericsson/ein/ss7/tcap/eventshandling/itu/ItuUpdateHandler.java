/*
 * Converts update events: writeEvent serialises a TcUpdateReqEvent, and buildIndicationFromData
 * parses the TcUpdateConfEvent reply. Each event carries a header followed by a count and a list
 * of info tags. Info tags can nest, so buildSingleInfoTag and writeSingleInfoTag recurse into sub
 * tags. The mapping key travels as four little-endian bytes in both directions.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.InfoTag;
import com.ericsson.einss7.jtcap.TcUpdateConfEvent;
import com.ericsson.einss7.jtcap.TcUpdateReqEvent;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;
import java.util.LinkedList;

/**
 * 
 * This class handle event T_UPDATE_REQ and T_UPDATE_CONF
 * 
 * 
 */
public class ItuUpdateHandler extends AbstractEventHandler {

	/**
	 * Creates EventHandler with all required data.
	 * 
	 * @param caller
	 *            the events handling manager this handler registers with
	 * @param addrHandler
	 *            AddressHandler like ItuAddressHandler or AnsiAddressHandler
	 */
	public ItuUpdateHandler(AbstractEventsHandlingManager caller,
			AddressHandler addrHandler) {
		super(caller, addrHandler, TcapItuConst.T_UPDATE_CONF, TcUpdateReqEvent.PRIMITIVE_TC_UPDATE_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
	}

	@Override
	public EventObject buildIndicationFromData(InputStream is, Object source)
			throws IOException {
		// CHECKSTYLE:OFF
		// tagId subSysId dialogueId MappingKey ACK/ERR (1b) partialDelivery InfoTagLen (InfoTag)*
		TcUpdateConfEvent updIndEvent = new TcUpdateConfEvent(source);
		int tagID = is.read();
		int subSystemID = is.read();
		updIndEvent.setSubSystemId(subSystemID);
		int dialId = getVersionHandler().buildDialogueId(is);
		updIndEvent.setDialogueId(dialId);
		// The mapping key is assembled little-endian; for example, bytes 0x01 0x02 0x00 0x00 give
		// 0x0201, which is 513.
		int mapping = is.read() + (is.read() << 8) + (is.read() << 16)
				+ (is.read() << 24);
		updIndEvent.setMappingKey(mapping);
		int status = is.read();
		updIndEvent.setResult(status);
		tagID = is.read();
		int partDeliv = is.read();
		updIndEvent.setPartialDelivery(partDeliv);
		int tagCount = Asn1Tools.getInteger(is);
		// Each info tag takes at least one byte, so a count larger than the bytes left cannot be
		// valid and is rejected before the loop.
		if (tagCount > is.available()) {
			throw new IOException("Invalid info tag count: " + tagCount);
		}
		for (int i = 0; i < tagCount; i++) {
			InfoTag infoTag = buildSingleInfoTag(is);
			updIndEvent.addTag(infoTag);
		}
		// CHECKSTYLE:ON
		return updIndEvent;
	}

	private InfoTag buildSingleInfoTag(InputStream is) throws IOException {
		// tagID msgBitMask TagStatus TagLen Content
		// CHECKSTYLE:OFF
		InfoTag infoTag = new InfoTag();
		int tagID = Asn1Tools.getInteger(is);
		infoTag.setTagID(tagID);
		byte bitMask = (byte) is.read();
		infoTag.setBitMask(bitMask);
		int returnCode = is.read();
		infoTag.setReturnCode(returnCode);
		int dataLength = Asn1Tools.getInteger(is);
		// The declared length counts 6 bytes beyond the payload. A length of 6 or less means no
		// payload; for example, a length of 10 leaves 4 data bytes.
		if (dataLength <= 6) {
			// no data in tag, return
			return infoTag;
		} else {
			dataLength -= 6;
		}
		// Stops a declared length that goes past the bytes still available.
		if (dataLength > is.available()) {
			throw new IOException("Invalid info tag length: " + dataLength);
		}

		// A non-zero low byte in the tag id marks an application-specific tag, whose payload is
		// stored raw; for example, 0x0105 is read as raw data.
		if ((infoTag.getTagID() & 0xFF) != 0x00) {
			// 1 byte of tag id in application specific tags
			byte[] data = new byte[dataLength];
			is.read(data, 0, dataLength);
			infoTag.setData(data);
			return infoTag;
		}
		int subTagsLength = 0;
		// When the low byte is zero, bits 8 to 15 pick the service class. Tag 0x0100 is class 1,
		// which has a 4-byte fixed block followed by sub tags. Classes above 1 return without
		// reading the payload. Class 0 reads no fixed block but still parses sub tags.
		int dataClass = (infoTag.getTagID() & 0xFF00) >> 8;
		// service specific tags:
		switch (dataClass) {
		case 0x01:
			subTagsLength = 4;
			break;
		default:
			// other services, 2 bytes class id is not defined, leave it empty.
			if (dataClass > 1) {
				return infoTag;
			}
		}
		if (subTagsLength > 0) {
			byte[] data = new byte[subTagsLength];
			is.read(data, 0, subTagsLength);
			infoTag.setData(data);

		}
		// Sub tags are parsed recursively, adding up each one's getLength, until that sum covers
		// the payload left after the fixed block or the stream runs out.
		if (dataLength > subTagsLength) {
			int readSubTagsLen = 0;
			do {
				InfoTag subTagInfoTag = buildSingleInfoTag(is);
				readSubTagsLen += subTagInfoTag.getLength();
				infoTag.addSubTag(subTagInfoTag);
			} while (readSubTagsLen < (dataLength - subTagsLength)
					&& is.available() > 0);
		}

		// CHECKSTYLE:ON
		return infoTag;
	}

	@Override
	public void writeEvent(EventObject event, OutputStream os)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException {
		// tagId subSysId dialogueId reserved mappingKey tagCount (infoTag)*
		TcUpdateReqEvent updReqEvent = (TcUpdateReqEvent) event;
		byte tagId = TcapItuConst.T_UPDATE_REQ;
		os.write(tagId);
		EventHandlingTools.packSSN(updReqEvent, os);
		try {
			// A VendorException from writing the dialogue id is rethrown as
			// ParameterNotSetException.
			Asn1Tools.writeInteger(os, updReqEvent.getDialogueId());
		} catch (VendorException e) {
			throw new ParameterNotSetException(e.getMessage());
		}
		os.write(updReqEvent.getReservedByte());
		int mappingKey = updReqEvent.getMappingKey();
		// The mapping key is written low byte first, matching how buildIndicationFromData
		// assembles it.
		os.write(mappingKey & 0xFF);
		os.write(mappingKey >> 8 & 0xFF);
		os.write(mappingKey >> 16 & 0xFF);
		os.write(mappingKey >> 24 & 0xFF);
		LinkedList<InfoTag> tags = updReqEvent.getTags();
		// The tag count comes before the tags, as the reader expects.
		Asn1Tools.writeInteger(os, tags.size());
		for (InfoTag tag : tags) {
			writeSingleInfoTag(tag, os);
		}
	}

	@SuppressWarnings("unchecked")
	private void writeSingleInfoTag(InfoTag infoTag, OutputStream os)
			throws IOException {
		// Writes the tag id, bit mask, return code and the getLength value, then any data. Sub
		// tags are written after it, depth first, through recursion.
		Asn1Tools.writeInteger(os, infoTag.getTagID());
		os.write(infoTag.getBitMask());
		os.write(infoTag.getReturnCode());
		Asn1Tools.writeInteger(os, infoTag.getLength());
		if (infoTag.getData() != null) {
			os.write(infoTag.getData());
		}
		// Sub tags
		if (infoTag.getSubTags() != null) {
			for (InfoTag tag : (LinkedList<InfoTag>) infoTag.getSubTags()) {
				writeSingleInfoTag(tag, os);
			}
		}
	}
}
