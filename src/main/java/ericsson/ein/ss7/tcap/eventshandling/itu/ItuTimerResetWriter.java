/*
 * Encodes JAIN TimerResetReqEvent requests into a byte layout. The constructor passes -1 for the
 * indication code and the primitive kind, and 0x09 as the request code. The class is reached only
 * when writing.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.TimerResetReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuTimerResetWriter extends AbstractEventHandler 
{
    public ItuTimerResetWriter(AbstractEventsHandlingManager manager, AddressHandler addressHandler) 
    {
        super(manager, addressHandler, -1, 0x09, -1);
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        // No indication is ever decoded here, so null is returned.
        return null;
    }

    public void writeEvent(EventObject orig, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException 
    {
        TimerResetReqEvent ev = (TimerResetReqEvent)orig;
        // The layout is the request code, the SSN, the dialogue id, and the invoke id as a single
        // byte. write(int) keeps only the low 8 bits of the invoke id.
        os.write(TcapItuConst.T_TIMER_RESET_REQ);
        EventHandlingTools.packSSN(ev, os);
        getVersionHandler().writeDialogueId(os, ev.getDialogueId());
        os.write(ev.getInvokeId());
    }
}
