/*
 * Handles removal of a global title. It decodes TcRemoveGtIndEvent results from a byte layout and
 * encodes RemoveGtReqEvent requests. The indication carries a subsystem id, a full address from
 * which only the global title is kept, and a result code. The request sends just the request code,
 * one subsystem byte and the global title.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcRemoveGtIndEvent;
import com.ericsson.einss7.jtcap.internal.RemoveGtReqEvent;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuRemoveGtHandler extends AbstractEventHandler 
{
    public ItuRemoveGtHandler(AbstractEventsHandlingManager manager, AddressHandler addressHandler) 
    {
        super(manager, addressHandler, TcapItuConst.T_REMOVE_GT_IND, RemoveGtReqEvent.PRIMITIVE_TC_REMOVE_GT_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        TcRemoveGtIndEvent indication = null;
        indication = new TcRemoveGtIndEvent(source);
        // The index byte is consumed without checking. The subsystem id is taken from the next
        // position.
        is.read(); // 01 INDEX REMOVE INDICATION

        indication.setSubSystemId(is.read());
        // The whole address is decoded so the stream advances past it, even though only its global
        // title is stored.
        TcapUserAddress gt = m_addressHandler.buildAddressFromData(is);
        
        try
        {
            indication.setGlobalTitle(gt.getGlobalTitle());
        } 
        catch (ParameterNotSetException e) 
        {
            // If the decoded address has no global title, a stack trace is printed and the
            // indication keeps no title. The result byte is still read afterwards.
            e.printStackTrace();
        }

        // result codes 0..4 are passed on as they are
        final int geResult = is.read();
        switch (geResult)
        {
        case 0:
            indication.setRequestResult(0);
            break;
        case 1:
            indication.setRequestResult(1);
            break;
        case 2:
            indication.setRequestResult(2);
            break;
        case 3:
            indication.setRequestResult(3);
            break;
        case 4:
            indication.setRequestResult(4);
            break;
        default:
            // Values outside 0 to 4, including -1 at end of stream, make the whole indication
            // fail.
            throw new RuntimeException("Unexpected set global title result in indication:  " + geResult);
        }
        return indication;
    }

    public void writeEvent(EventObject orig, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException 
    {
        RemoveGtReqEvent ev = (RemoveGtReqEvent)orig;
        // No dialogue id or address structure is written. The request is the code, one subsystem
        // byte and the global title value.
        os.write(TcapItuConst.T_REMOVE_GT_REQ); // 3E REMOVE INDEX REQUEST
        try
        {
            os.write(Tools.getLoByteOf2(ev.getSubSystemId()));
        } 
        catch (VendorException e)
        {
            // A VendorException from reading the subsystem id becomes ParameterNotSetException,
            // and nothing after the request code is written.
            throw new ParameterNotSetException(e.getMessage());
        }
        os.write(ev.getGlobalTitle());
    }
}
