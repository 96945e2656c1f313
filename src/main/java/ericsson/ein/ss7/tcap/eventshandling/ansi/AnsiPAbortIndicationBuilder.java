/*
 * Decodes ANSI provider abort indications into ProviderAbortIndEvent. It reads the dialogue id and
 * a quality-of-service byte, then a cause element that must carry tag 0xD7 and length 1. The cause
 * value is turned into a JAIN abort value through a static lookup table.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.ConstantHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class AnsiPAbortIndicationBuilder extends AbstractEventHandler {

	public AnsiPAbortIndicationBuilder(AbstractEventsHandlingManager event_manager, AddressHandler addr_handler) {
		super(event_manager,addr_handler,TcapAnsiConst.T_P_ABORT_IND,-1,EventsHandlingManager.DIALOG_PRIMITIVE);
	}


	@Override
	public EventObject buildIndicationFromData(InputStream data_in,
			Object application) throws IOException{
		ProviderAbortIndEvent pabort = new ProviderAbortIndEvent(application, 0L, -1);
		
		data_in.read(); // component portion length (ignored)
		data_in.read(); // sign
		
		pabort.setDialogueId(getVersionHandler().buildDialogueId(data_in));
		
		data_in.read(); // dialogue portion length (ignored)
		pabort.setQualityOfService((byte) data_in.read());
		
		// An unexpected tag or length stops parsing with an unchecked RuntimeException instead of
		// an IOException.
		if (0xD7!=data_in.read())
			throw new RuntimeException("Unrecognized PAbort Cause");
		
		if (1!=data_in.read())
			throw new RuntimeException("Unsuported PAbort Cause length");
		
		// For example, cause 0x02 maps to 4, and causes 0x05 and 0x07 to 0x0A all map to 6.
		pabort.setPAbort(m_cons.getJainOne(data_in.read()));
		
		return pabort;
	}

	/**
	 * The table is built once at class load and shared by all instances; the first value of each
	 * pair is the ANSI cause.
	 */
	static ConstantHandler m_cons;
	static {
		m_cons = new ConstantHandler();
		
		// ANSI P-Abort cause to JAIN abort value
		m_cons.add(0x01, 2);
		m_cons.add(0x02, 4);
		m_cons.add(0x03, 3);
		m_cons.add(0x04, 2);
		m_cons.add(0x05, 6);
		m_cons.add(0x06, 5);
		m_cons.add(0x07, 6);
		m_cons.add(0x08, 6);
		m_cons.add(0x09, 6);
		m_cons.add(0x0A, 6);
		
		m_cons.add(0x83, 0x83);
		
	}

}
