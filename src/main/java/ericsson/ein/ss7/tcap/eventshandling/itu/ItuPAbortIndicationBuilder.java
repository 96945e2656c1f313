/*
 * Decodes a provider-abort dialogue indication from an incoming byte stream into a
 * ProviderAbortIndEvent. The super call passes -1 where other handlers pass a request primitive,
 * and the class has no writeEvent, so it only builds indications. buildIndicationFromData reads
 * fixed positions in order. It translates the abort cause through the static m_cons table, which
 * is filled once when the class loads.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.ConstantHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.EventObject;

public class ItuPAbortIndicationBuilder extends AbstractEventHandler 
{
    public ItuPAbortIndicationBuilder(AbstractEventsHandlingManager manager, AddressHandler addressHandler) 
    {
        super(manager, addressHandler, TcapItuConst.T_P_ABORT_IND, -1, EventsHandlingManager.DIALOG_PRIMITIVE); // wxyz: x = tag Provider abort
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        ProviderAbortIndEvent indication = null;
        indication = new ProviderAbortIndEvent(source, 0, -1); 
        // Both header bytes are read and dropped without a check. Each read must stay, because
        // every field after them is found only by its position.
        is.read(); // tag BEGIN/CONTINUE
        is.read(); // 00 length of BEGIN/CONTINUE
        indication.setDialogueId(getVersionHandler().buildDialogueId(is));
        is.read(); // 02 quality of service
        // The byte after the quality-of-service tag is copied as the quality of service, cast to
        // byte.
        indication.setQualityOfService((byte)is.read()); // dummy qos
        // The cause byte is looked up in m_cons, so 0x00 gives 1, 0x08 gives 7 and 0x06 gives 131.
        // After the cause, ItuTools reads the dialogue portion from the rest of the stream.
        indication.setPAbort(m_cons.getJainOne(is.read()));
        ItuTools.buildDialoguePortion(is, indication);
        return indication;
    }
        
    // maps the TCAP abort cause (first) to the JAIN abort cause (second)
    static ConstantHandler m_cons = new ConstantHandler();
    
    static 
    {
         m_cons.add(0x00, 1);                  
         m_cons.add(0x01, 2);            
         m_cons.add(0x02, 3);                 
         m_cons.add(0x03, 4);                
         m_cons.add(0x04, 5);         
         m_cons.add(0x05, 6);      
         m_cons.add(0x06, 131);   
         m_cons.add(0x07, 8);                 
         m_cons.add(0x08, 7);        
         m_cons.add(0x09, 9);
    }
        
}
