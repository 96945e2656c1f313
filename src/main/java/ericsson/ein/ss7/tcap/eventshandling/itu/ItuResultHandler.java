/*
 * Converts TCAP result components between a byte layout and JAIN ResultIndEvent and ResultReqEvent
 * objects. The last and non-last variants share one handler. The primitive code decides the
 * last-result flag on input, and the flag decides the code on output. The operation and parameters
 * are optional on both sides.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.ResultIndEvent;
import jain.protocol.ss7.tcap.component.ResultReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuResultHandler extends AbstractEventHandler 
{
    public ItuResultHandler(AbstractEventsHandlingManager manager, UniDialogueIdHandler uniHandler) 
    {
        // The fourth argument, 0x07, is the request primitive code, so outgoing ResultReqEvents
        // also reach writeEvent.
        super(manager, uniHandler, TcapItuConst.T_RESULT_L_IND, 0x07, EventsHandlingManager.COMPONENT_PRIMITIVE);        // A0 = tag 04 = length 00 = local opclass?
        // 0x1E marks the last result and 0x1D a non-last one, as buildIndicationFromData tests.
        // Both are decoded here.
        registerBuilder(manager, TcapItuConst.T_RESULT_NL_IND, EventsHandlingManager.COMPONENT_PRIMITIVE); // id = 01 oc = null
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        // The constructor values are placeholders; the next line sets the last-result flag.
        ResultIndEvent indication = new ResultIndEvent(source, 0, true, true);
        // The shared helper returns the received primitive code, so the flag is true only when
        // that code equals T_RESULT_L_IND.
        indication.setLastResultEvent(ItuTools.buildCompIndEventCommonData(is, getVersionHandler(), indication, m_uniHandler ) == TcapItuConst.T_RESULT_L_IND );        
        // Presence is judged by is.available(). The parameters are read only if bytes remain after
        // the operation, so buildOperation must consume exactly its own bytes.
        if (is.available() > 0)
        {
            indication.setOperation(ItuTools.buildOperation(is));
        }
        if (is.available() > 0)
        {
            indication.setParameters(ItuTools.buildParameters(is));
        }
        return indication;
    }
    
    public void writeEvent(EventObject orig, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException 
    {
        ResultReqEvent ev = (ResultReqEvent)orig;
        if (ev.isLastResultEvent())
        {
            os.write(TcapItuConst.T_RESULT_L_REQ);
        }
        else
        {
            os.write(TcapItuConst.T_RESULT_NL_REQ);
        }
        EventHandlingTools.packSSN(ev, os);
        getVersionHandler().writeDialogueId(os, ev.getDialogueId());
        // write(int) keeps only the low 8 bits of the invoke id.
        os.write(ev.getInvokeId());
        // Absent parts write nothing, which matches the reader's available() checks.
        if (ev.isOperationPresent())
        {
            ItuTools.writeOperation(ev.getOperation(), os);
        }
        if (ev.isParametersPresent())
        {
            ItuTools.writeParameters(ev.getParameters(), os);
        }
    }
}
