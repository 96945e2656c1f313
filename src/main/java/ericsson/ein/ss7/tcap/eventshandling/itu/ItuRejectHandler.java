/*
 * Translates reject components in both directions between TCAP byte layouts and JAIN
 * RejectIndEvent and RejectReqEvent objects. One handler is registered for three reject indication
 * codes. Decoding maps the received code to a JAIN reject type and the problem-type byte to a JAIN
 * problem type. The problem code is then mapped through one of four tables, and the problem type
 * picks which table. Encoding runs the same tables in reverse. This order matters because the
 * problem type must be known before the problem code can be translated.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ConstantHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.component.RejectReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class ItuRejectHandler extends AbstractEventHandler 
{

    public ItuRejectHandler(AbstractEventsHandlingManager manager, UniDialogueIdHandler uniHandler) 
    {
        // The fourth argument, 0x05, is the request primitive code, so outgoing RejectReqEvents
        // are also routed to writeEvent.
        super(manager, uniHandler, TcapItuConst.T_U_REJECT_IND, 0x05, EventsHandlingManager.COMPONENT_PRIMITIVE);         // 21 = tag 28 = 0010 11100 = 00101
        // Registering 0x21 and 0x22 as well sends all three reject kinds here; the same three
        // keys, 0x20 to 0x22, pick the JAIN reject type in buildIndicationFromData.
        registerBuilder(manager, TcapItuConst.T_L_REJECT_IND, EventsHandlingManager.COMPONENT_PRIMITIVE);        // id = 02 pc = 02
        registerBuilder(manager, TcapItuConst.T_R_REJECT_IND, EventsHandlingManager.COMPONENT_PRIMITIVE);        // id = 02 pc = 03
    }

    public EventObject buildIndicationFromData(InputStream is, Object source) throws IOException 
    {
        RejectIndEvent indication = new RejectIndEvent(source, 0, 0, 0, true); 
        // The shared helper fills dialogue and invoke data and returns the received primitive
        // code. That code, not a byte read here, selects the reject type.
        int rejectType = ItuTools.buildCompIndEventCommonData(is, getVersionHandler(), indication, m_uniHandler ); 
        indication.setRejectType(m_consRejectType.getJainOne(rejectType));
        
        int incomingProblemType = is.read();
        indication.setProblemType( m_consProblemType.getJainOne(incomingProblemType) );
        // Only a one-byte problem code is accepted. Any other length, including -1 at end of
        // stream, stops decoding with a RuntimeException.
        if (is.read() != 1) // length of parameter
            throw new RuntimeException("Length of problem code unrecognized");
        try 
        {
            // If getProblemType throws ParameterNotSetException, the problem is left unset and
            // decoding still goes on to the operation code.
            indication.setProblem(getJainProblem(indication, is.read()));
        }
        catch (ParameterNotSetException ex)
        {
        }
        getVersionHandler().buildRejectIndOpCode(is, indication);
        return indication;
    }
    
    /**
     * Writes, in order: the request code, the SSN, the dialogue id, the invoke id, the TCAP
     * problem-type byte, a length byte and then one problem byte.
     */
    public void writeEvent(EventObject orig, OutputStream os) throws IOException, ParameterNotSetException, MandatoryParameterNotSetException 
    {
        RejectReqEvent ev = (RejectReqEvent)orig;
        os.write(TcapItuConst.T_U_REJECT_REQ); // bindid = 00 10 B 0000
        EventHandlingTools.packSSN(ev, os);
        getVersionHandler().writeDialogueId(os, ev.getDialogueId()); // 8(dlg id part I)
        int invokeID = 0;
        try 
        {
            invokeID = ev.getInvokeId();
            os.write(0x80); // tag
            // write(int) keeps only the low 8 bits of the invoke id.
            os.write(invokeID);   // length and value
        } 
        catch (ParameterNotSetException nsp ) 
        {
            os.write(0); // null tag
            os.write(0); // null length
        }

        // The JAIN problem type is mapped back to its TCAP byte, so type 2 is written as 0x81.
        os.write(m_consProblemType.getTcapOne(ev.getProblemType())); // 15(ProblemType.problemType)
        int problem = 0;
        
        try 
        {
            problem = getTcapProblem(ev); // 9 (ProblemType.problemCode)
            os.write(1); // length of tcap code
        }
        catch (ParameterNotSetException ex)
        {
            // With no problem set, the length is 0, but a problem byte of 0 is still written after
            // it.
            os.write(0); // 17 = length of problem
        }
        catch (NullPointerException ex)
        {
            // The selected table has no TCAP code for this JAIN problem, as happens with problem
            // 12 under type 2, so the request is rejected.
            throw new MandatoryParameterNotSetException("Invalid problem for that problem type!");
        }
        os.write(problem); // 17 = value of problem
    }

    // NullPointer exception is thrown as it's thrown by hashtable.get();
    private int getTcapProblem(RejectReqEvent ev) throws NullPointerException, ParameterNotSetException 
    {
        // The problem type picks the table. For example, type 2 with problem 8 uses the invoke
        // table and returns 0x04, and type 4 with problem 22 returns 0x03.
        int problem = ev.getProblem();
        switch (ev.getProblemType())
        {
        case 1: return m_consProblemGeneral.getTcapOne(problem);
        case 2: return m_consProblemInvoke.getTcapOne(problem);
        case 3: return m_consProblemRetResult.getTcapOne(problem);
        case 4: return m_consProblemRetError.getTcapOne(problem);
        }
        return -1;
    }

    /**
     * Reverse of getTcapProblem, using the problem type that buildIndicationFromData has already
     * set.
     */
    private int getJainProblem(RejectIndEvent indication, int tcap) throws NullPointerException, ParameterNotSetException 
    {
        // For example, problem type 1 with TCAP byte 0x03 returns 131, and problem type 3 with
        // byte 0x02 returns 6.
        switch (indication.getProblemType())
        {
        case 1: return m_consProblemGeneral.getJainOne(tcap);
        case 2: return m_consProblemInvoke.getJainOne(tcap);
        case 3: return m_consProblemRetResult.getJainOne(tcap);
        case 4: return m_consProblemRetError.getJainOne(tcap);
        }
        return -1;
    }

        
    /**
     * Each table pairs a TCAP value with a JAIN value. Several JAIN values occur in more than one
     * table: 6 appears in the invoke and both return tables, and 12 in both return tables. A
     * problem code therefore cannot be translated without first choosing the table by problem
     * type.
     */
    static ConstantHandler m_consRejectType = new ConstantHandler();
    static ConstantHandler m_consProblemType = new ConstantHandler();
    static ConstantHandler m_consProblemGeneral = new ConstantHandler();
    static ConstantHandler m_consProblemInvoke = new ConstantHandler();
    static ConstantHandler m_consProblemRetResult = new ConstantHandler();
    static ConstantHandler m_consProblemRetError = new ConstantHandler();
    
    static 
    {
        m_consRejectType.add(0x20, 3);
        m_consRejectType.add(0x21, 1);
        m_consRejectType.add(0x22, 2);
        
        // These four JAIN values, 1 to 4, are exactly the cases the switches in getTcapProblem and
        // getJainProblem handle.
        m_consProblemType.add(0x80, 1);
        m_consProblemType.add(0x81, 2);
        m_consProblemType.add(0x82, 3);
        m_consProblemType.add(0x83, 4);
        
        m_consProblemGeneral.add(0x00, 1);
        m_consProblemGeneral.add(0x01, 2);
        m_consProblemGeneral.add(0x02, 3);
        m_consProblemGeneral.add(0x03, 131);
        
        m_consProblemInvoke.add(0x00, 4);
        m_consProblemInvoke.add(0x01, 5);
        m_consProblemInvoke.add(0x02, 6);
        m_consProblemInvoke.add(0x03, 7);
        m_consProblemInvoke.add(0x04, 8);
        m_consProblemInvoke.add(0x05, 9);
        m_consProblemInvoke.add(0x06, 10);
        m_consProblemInvoke.add(0x07, 11);
        m_consProblemInvoke.add(0x08, 23);
        
        m_consProblemRetResult.add(0x00, 12);
        m_consProblemRetResult.add(0x01, 13);
        m_consProblemRetResult.add(0x02, 6);
        
        m_consProblemRetError.add(0x00, 12);
        m_consProblemRetError.add(0x01, 14);
        m_consProblemRetError.add(0x02, 15);
        m_consProblemRetError.add(0x03, 22);
        m_consProblemRetError.add(0x04, 6);
    }
}
