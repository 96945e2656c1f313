/*
 * Converts dialogue address primitives between a byte layout and TcAddressIndEvent and
 * TcAddressReqEvent objects. The indication carries a subsystem id, a dialogue id, an address bit
 * mask and a full address. The request sends only the SSN, dialogue id and bit mask, and no
 * address.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.jtcap.TcAddressIndEvent;
import com.ericsson.einss7.jtcap.TcAddressReqEvent;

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

public class ItuTcAddressHandler extends AbstractEventHandler 
{
    public ItuTcAddressHandler(AbstractEventsHandlingManager manager, AddressHandler addressHandler) 
    {
        super(manager, addressHandler, TcapItuConst.T_ADDRESS_IND, TcAddressReqEvent.PRIMITIVE_TC_ADDRESS_REQ, EventsHandlingManager.DIALOG_PRIMITIVE);
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        TcAddressIndEvent indication = null;
        indication = new TcAddressIndEvent(source);
        // The leading byte is read and ignored. The subsystem id sits at the next position.
        is.read(); // 01 TC-DIALOGUE_ADDRESS_INDICATION

        indication.setSubSystemId(is.read());
        indication.setDialogueId(getVersionHandler().buildDialogueId(is));
        // The bit mask is one raw byte stored as read. The address decoded after it runs to the
        // end of the data.
        indication.setAddressBitMask(is.read()); // Address bit mask
        indication.setAddress(m_addressHandler.buildAddressFromData(is));
        return indication;
    }

    public void writeEvent(EventObject orig, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException 
    {
        TcAddressReqEvent ev = (TcAddressReqEvent)orig;
        os.write(TcapItuConst.T_ADDRESS_REQ);
        EventHandlingTools.packSSN(ev, os);
        try
        {
            int dialogueId = ev.getDialogueId();
            // A dialogue id below 1 is rejected, but the request code and SSN are already in the
            // stream by then.
            if (dialogueId < 1)
                throw new MandatoryParameterNotSetException("Invalid dialogue id:" + dialogueId);
            Asn1Tools.writeInteger(os, dialogueId);
            // write(int) keeps only the low 8 bits of the bit mask.
            os.write(ev.getAddressBitMask());
        } 
        catch (VendorException e) 
        {
            // A VendorException from the getters here becomes MandatoryParameterNotSetException.
            throw new MandatoryParameterNotSetException(e.getMessage()); 
        }
    }
}
