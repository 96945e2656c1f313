/*
 * Handles update primitives. It encodes a TcUpdateReqEvent as request code, SSN, dialogue id, a
 * reserved byte, a four-byte mapping key with the least significant byte first, and a counted list
 * of InfoTags. It decodes an update confirmation into a TcUpdateConfEvent with the same key byte
 * order, a result, a partial-delivery value and a counted list of tags. Tags are read by
 * buildSingleInfoTag. A tag either carries raw data or, for a standard tag group, nests further
 * tags that are parsed recursively. Encoding writes tags depth first through writeSingleInfoTag.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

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

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;
import java.util.LinkedList;

public class AnsiUpdateHandler extends AbstractEventHandler {

    public AnsiUpdateHandler(final AbstractEventsHandlingManager eventHandlingManager, final AddressHandler addressHandler) {
        super(eventHandlingManager, addressHandler, TcapAnsiConst.T_UPDATE_CONF, TcUpdateReqEvent.PRIMITIVE_TC_UPDATE_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);

    }

    @Override
    public EventObject buildIndicationFromData(final InputStream dataStream, final Object source) throws IOException {
        TcUpdateConfEvent updateConf = new TcUpdateConfEvent(source);
        // SSN, not used
        dataStream.read();

        updateConf.setSubSystemId(dataStream.read());
        // The dialogue id format is delegated to the version handler rather than read as a fixed
        // number of bytes.
        updateConf.setDialogueId(getVersionHandler().buildDialogueId(dataStream));
        // The key is assembled least significant byte first; for example, the bytes 0x01, 0x02,
        // 0x03, 0x04 give 0x04030201.
        int mappingKey = (dataStream.read());
        mappingKey += (dataStream.read()) << 8;
        mappingKey += (dataStream.read()) << 16;
        mappingKey += (dataStream.read()) << 24;
        updateConf.setMappingKey(mappingKey);
        updateConf.setResult(dataStream.read());
        dataStream.read(); // reserved byte. nothing will be set

        updateConf.setPartialDelivery(dataStream.read());
        // The tag count comes first, and exactly that many top-level tags are then parsed in
        // order; a count of 0 leaves the event with no tags.
        int nrOfTags = Asn1Tools.getInteger(dataStream);
        for (int tagIndex = 0; tagIndex < nrOfTags; tagIndex++) {
            updateConf.addTag(buildSingleInfoTag(dataStream));
        }
        return updateConf;
    }

    /**
     * Reads one tag header (id, bit mask, return code, length). The length covers six header
     * bytes, so the data length is length minus 6; for example, a length of 10 leaves 4 data
     * bytes, and a length of 6 or less means the tag has no data.
     */
    private InfoTag buildSingleInfoTag(InputStream dataStream) throws IOException {
        InfoTag tempTag = new InfoTag();

        int tagID = Asn1Tools.getInteger(dataStream);
        tempTag.setTagID(tagID);
        // readRequiredByte turns end of stream into an EOFException instead of storing -1 in the
        // tag.
        tempTag.setBitMask((byte) readRequiredByte(dataStream));
        tempTag.setReturnCode(readRequiredByte(dataStream));

        final int length = Asn1Tools.getInteger(dataStream);
        if (length <= 6) { // Tag with no data
            return tempTag;
        }
        int dataLength = length - 6;

        // A nonzero low byte in the tag id, as in 0x0105, marks a user-defined tag, whose whole
        // data is stored as an opaque byte array with no nested parsing.
        if ((tempTag.getTagID() & 0xff) != 0) { // User defined tag
            // Tag data
            final byte[] tagData = readTagData(dataStream, dataLength);
            tempTag.setData(tagData);
            return tempTag;
        }

        // Standard tag
        int predictedSubTagLength = 0;
        // For a standard tag the group is taken from the second byte of the id; for example,
        // 0x0100 gives group 1, which carries 4 bytes of its own data ahead of any sub-tags, while
        // group 0 has none and its data consists of sub-tags only.
        final int tag = (tempTag.getTagID() & 0xff00) >> 8;

        switch (tag) { /* == Tag group == */
        case 1:
            predictedSubTagLength = 4;
            break;
        default:
            if (tag > 1) {
                // Unknown tag group, don't expect any internal tag data
                return tempTag;
            }
        }

        if (predictedSubTagLength > 0) {
            final byte[] tagData = readTagData(dataStream, predictedSubTagLength);
            tempTag.setData(tagData);
        }

        // Build List of tags inside the tempTag
        if (dataLength > predictedSubTagLength) {
            int remainingLength = 0;
            do {
                final InfoTag internalTag = buildSingleInfoTag(dataStream);
                remainingLength += internalTag.getLength();
                tempTag.addSubTag(internalTag);
            } while (remainingLength < (dataLength - predictedSubTagLength));
        }

        return tempTag;
    }

    /**
     * Reads a single byte that must exist and fails with EOFException at end of stream.
     */
    private static int readRequiredByte(final InputStream dataStream) throws IOException {
        final int value = dataStream.read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    /**
     * Reads exactly dataLength bytes. InputStream.read may return fewer bytes than requested, so
     * it loops in chunks of at most 1024 bytes; for example, 3000 bytes take at least three reads.
     * End of stream before completion throws EOFException.
     */
    private static byte[] readTagData(final InputStream dataStream, final int dataLength) throws IOException {
        final byte[] chunk = new byte[Math.min(dataLength, 1024)];
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
        int remaining = dataLength;
        while (remaining > 0) {
            final int count = dataStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, count);
            remaining -= count;
        }
        return buffer.toByteArray();
    }

    @Override
    public void writeEvent(final EventObject event, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        final TcUpdateReqEvent updateRequest = (TcUpdateReqEvent) event;
        os.write(TcapAnsiConst.T_UPDATE_REQ);
        EventHandlingTools.packSSN(updateRequest, os);
        // A VendorException from the dialogue id is rethrown as the declared
        // ParameterNotSetException.
        try {
            Asn1Tools.writeInteger(os, updateRequest.getDialogueId());
        } catch (final VendorException e) {
            throw new ParameterNotSetException(e.getMessage());
        }
        os.write(updateRequest.getReservedByte());
        // For example, 0x0A0B0C0D is written as the bytes 0x0D, 0x0C, 0x0B, 0x0A, the same order
        // the decoder reassembles.
        final int mappingKey = updateRequest.getMappingKey();
        // LSB first
        os.write(mappingKey & 0xff);
        os.write((mappingKey >> 8) & 0xff);
        os.write((mappingKey >> 16) & 0xff);
        os.write((mappingKey >> 24) & 0xff);

        final LinkedList<InfoTag> tags = updateRequest.getTags();
        // The tag count is written before the tags, so a reader knows how many top-level tags
        // follow.
        Asn1Tools.writeInteger(os, tags.size());
        for (InfoTag tag : tags) {
            writeSingleInfoTag(tag, os);
        }
    }

    /**
     * Writes the header fields in the order the decoder reads them, then the optional data, then
     * each sub-tag depth first. The length field is copied from tag.getLength() as is, so it must
     * already account for the header and everything nested.
     */
    private void writeSingleInfoTag(final InfoTag tag, final OutputStream os) throws IOException {
        Asn1Tools.writeInteger(os, tag.getTagID());
        os.write(tag.getBitMask());
        os.write(tag.getReturnCode());
        Asn1Tools.writeInteger(os, tag.getLength());
        if (tag.getData() != null) {
            os.write(tag.getData());
        }
        // Both data and sub-tags are optional, and a null for either simply writes nothing.
        if (tag.getSubTags() != null) {
            for (InfoTag subTag : (LinkedList<InfoTag>) tag.getSubTags()) {
                // Tags inside a tag are written recursively
                writeSingleInfoTag(subTag, os);
            }
        }
    }
}
