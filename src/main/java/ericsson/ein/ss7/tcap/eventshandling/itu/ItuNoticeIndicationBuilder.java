/*
 * Decodes notice indications into NoticeIndEvent. Fields are read in order: message type and
 * length bytes, the dialogue id, a skipped byte, a one-byte report cause, another skipped byte and
 * the related dialogue id. The version handler decodes both ids.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.dialogue.NoticeIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class ItuNoticeIndicationBuilder extends AbstractEventHandler {

    public ItuNoticeIndicationBuilder(AbstractEventsHandlingManager manager, AddressHandler addressHandler) {
        super(manager, addressHandler, TcapItuConst.T_NOTICE_IND, -1, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(InputStream is, Object primitive) throws IOException {

        NoticeIndEvent event = new NoticeIndEvent(primitive, 0, null);

        int messType = is.read();
        //param length
        is.read();
        int dialogueId = getVersionHandler().buildDialogueId(is);
        event.setDialogueId(dialogueId);
        //skip one byte before the report cause
        is.read();

        byte reportCause[] = new byte[1];
        // The report cause is kept as a single-byte array; reading -1 at end of stream would store
        // 0xFF.
        reportCause[0] = (byte) is.read();
        event.setReportCause(reportCause);

        //skip one byte before the related dialogue id
        is.read();
        int relatedDialogueId = getVersionHandler().buildDialogueId(is);
        event.setRelatedDialogueId(relatedDialogueId);

        return event;
    }
}
