/*
 * Decodes ANSI notice indications into NoticeIndEvent as a dialogue primitive; there is no writer.
 * It reads the dialogue id, a one-byte report cause and the related dialogue id, skipping the
 * length and sign bytes between them.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.dialogue.NoticeIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class AnsiNoticeIndicationBuilder extends AbstractEventHandler {


	public AnsiNoticeIndicationBuilder(AbstractEventsHandlingManager event_manager, AddressHandler addr_handler) {
		super(event_manager,addr_handler,TcapAnsiConst.T_NOTICE_IND,-1,EventsHandlingManager.DIALOG_PRIMITIVE);
	}


	@Override
	public EventObject buildIndicationFromData(InputStream data_in,
			Object application) throws IOException{
		NoticeIndEvent noticeInd = new NoticeIndEvent(application, 0L, null);
		
		data_in.read(); // component portion length (ignored)
		data_in.read(); // sign
		
		noticeInd.setDialogueId(getVersionHandler().buildDialogueId(data_in));
		
		// The report cause is stored as a single-byte array.
		byte[] buffer = new byte[1];
		buffer[0] = (byte) data_in.read();
		
		noticeInd.setReportCause(buffer);
		

		data_in.read(); // dialogue portion length (ignored)
		
		// Dialogue ids are decoded by the version handler, so their byte layout is decided there.
		noticeInd.setRelatedDialogueId(getVersionHandler().buildDialogueId(data_in));
		
		return noticeInd;
	}
	
	

}
