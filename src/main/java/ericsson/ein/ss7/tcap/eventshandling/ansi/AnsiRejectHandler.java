/*
 * Encodes and decodes ANSI reject components, registered for both the local and remote reject
 * indication codes. The event type from the shared component header sets the reject type and
 * decides which fields follow. Remote rejects carry a link id, a last-component flag and
 * parameters, while local rejects end with an operation code decoded by the version handler.
 * Problem types and problems are translated between ANSI codes and JAIN values through static
 * tables, one per problem type. Requests are always written with the remote reject request code.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.ConstantHandler;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.component.RejectReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

public class AnsiRejectHandler extends AbstractEventHandler {
	
	public AnsiRejectHandler(AbstractEventsHandlingManager event_manager, UniDialogueIdHandler uni_handler) {
		super(event_manager,uni_handler,TcapAnsiConst.T_L_REJECT_IND,5,EventsHandlingManager.COMPONENT_PRIMITIVE);

		registerBuilder(event_manager,TcapAnsiConst.T_R_REJECT_IND,EventsHandlingManager.COMPONENT_PRIMITIVE);
		
	}

	@Override
	public EventObject buildIndicationFromData(InputStream data_in,
			Object application) throws IOException{
		RejectIndEvent reject = new RejectIndEvent(application, 0L, 0, 0, true);
		int[] components = AnsiTools.buildCompIndEventCommonData(data_in, getVersionHandler(),
				reject, m_uniHandler);
		
		int evt_type = components[0];
		int uni_id = components[1];

		// The table maps event code 0x21 to reject type 1 and 0x22 to type 2.
		reject.setRejectType(m_consRejectType.getJainOne(evt_type));
		
		// Only remote rejects carry the link id and last-component fields.
		if (TcapAnsiConst.T_R_REJECT_IND==evt_type) {
			if (0x80==data_in.read())
				reject.setLinkId(data_in.read());
			else
				data_in.read();
			reject.setLastComponent((data_in.read()==0x01));
		}
		
		data_in.read(); // problem sign
		
		// The problem element must have length 2: one problem type byte followed by one problem
		// byte.
		if (2!=data_in.read())
			throw new RuntimeException("Length of problem code unreckognized");
		
		reject.setProblemType(m_consProblemType.getJainOne(data_in.read()));
		// getJainProblem selects its table by the problem type set just above, so these two steps
		// must stay in this order. A ParameterNotSetException leaves the problem unset.
		try {
			reject.setProblem(getJainProblem(reject, data_in.read()));
		} catch (ParameterNotSetException e) {
		}
		
		
		if (TcapAnsiConst.T_R_REJECT_IND==evt_type) {
			Parameters params = AnsiTools.buildParameters(data_in);
			if (null!=params)
				reject.setParameters(params);
		} else if (TcapAnsiConst.T_L_REJECT_IND==evt_type) { // Reject Operation code must be built manually
			// For local rejects, the remaining bytes are read by the version handler.
			getVersionHandler().buildRejectIndOpCode(data_in,reject);
		}
		
		if (reject.isLastComponent() && m_uniHandler.isStartedUniDialogue(uni_id))
			m_uniHandler.stopUniIndDialogue(uni_id);
		
		return reject;
	}
	
	@Override
	public void writeEvent(EventObject request, OutputStream data_out)
			throws IOException, ParameterNotSetException,
			MandatoryParameterNotSetException{
		RejectReqEvent reject = (RejectReqEvent) request;

		// The remote reject code is used whatever reject type the event holds.
		data_out.write(TcapAnsiConst.T_R_REJECT_REQ);
		
		EventHandlingTools.packSSN(reject, data_out);

		getVersionHandler().writeDialogueId(data_out, reject.getDialogueId());
		
		int linkId = 0;
		try {
			if (reject.isLinkIdPresent()) {
					linkId = reject.getLinkId();
					data_out.write(0x80);
			} else 
				data_out.write(0x00);
		} catch (ParameterNotSetException e) {
				data_out.write(0x00);
		}
		
		data_out.write(linkId);
		
		// Writes problem tag 0xD5 and the fixed length 2 that the reader checks.
		data_out.write(0xD5);
		data_out.write(0x02);

		int probType = 0;
		int problem = 0;
		
		// A NullPointerException from these lookups becomes a MandatoryParameterNotSetException. A
		// ParameterNotSetException leaves 0 in place of the values not yet computed.
		try {
			probType = m_consProblemType.getTcapOne(reject.getProblemType());
			problem = getTcapProblem(reject);
		} catch (ParameterNotSetException excep) {
		} catch (NullPointerException excep) {
			throw new MandatoryParameterNotSetException ("Invalid type or problem for that problem type!");
		}
		
		data_out.write(probType);
		data_out.write(problem);

		if (reject.isParametersPresent())
			AnsiTools.writeParameters(reject.getParameters(), data_out);
		else 
			AnsiTools.writeZeroLengthParameters(data_out);
	}
	
	/**
	 * Picks the table by JAIN problem type 1 to 5 and maps the JAIN problem to its ANSI code; for
	 * example, type 2 with problem 5 gives 2. Any other type returns -1, which write emits as
	 * 0xFF, its low byte.
	 */
	private int getTcapProblem(RejectReqEvent problem_event)
			throws NullPointerException, ParameterNotSetException {
		int problem = problem_event.getProblem();
		switch (problem_event.getProblemType()) {
		case 1:
			return m_consProblemGeneral.getTcapOne(problem);
		case 2:
			return m_consProblemInvoke.getTcapOne(problem);
		case 3:
			return m_consProblemRetResult.getTcapOne(problem);
		case 4:
			return m_consProblemRetError.getTcapOne(problem);
		case 5:
			return m_consProblemTransPort.getTcapOne(problem);
		default:
			return -1;
		}
	}
	
	/**
	 * Picks the table by the problem type already set on the event. An unknown type returns -1.
	 */
	private int getJainProblem(RejectIndEvent problem_event,int problem)
			throws NullPointerException, ParameterNotSetException {
		int res = -1;
		switch (problem_event.getProblemType()) {
		case 1:
			res = m_consProblemGeneral.getJainOne(problem);
			break;
		case 2:
			res = m_consProblemInvoke.getJainOne(problem);
			break;
		case 3:
			res = m_consProblemRetResult.getJainOne(problem);
			break;
		case 4:
			res = m_consProblemRetError.getJainOne(problem);
			break;
		case 5:
			res = m_consProblemTransPort.getJainOne(problem);
			break;
		} 
		return res;		
		}
	
	/**
	 * In every table the first argument of add is the ANSI code and the second the JAIN value.
	 * Some ANSI codes share one JAIN value, so the mapping is not one-to-one; for example, general
	 * problems 3 and 4 both give 3, and 0x81 to 0x83 all give 255.
	 */
	static ConstantHandler m_consRejectType,m_consProblemType,
						m_consProblemGeneral,
						m_consProblemInvoke,
						m_consProblemRetResult,m_consProblemRetError,
						m_consProblemTransPort;
	
	static {
		m_consRejectType = new ConstantHandler();
		m_consProblemType = new ConstantHandler();
		m_consProblemGeneral = new ConstantHandler();
		m_consProblemInvoke = new ConstantHandler();
		m_consProblemRetResult = new ConstantHandler();
		m_consProblemRetError = new ConstantHandler();
		m_consProblemTransPort = new ConstantHandler();

		// RejectType
		m_consRejectType.add(0x21, 1);
		m_consRejectType.add(0x22, 2);
		
		// ProblemType
		m_consProblemType.add(1, 1);
		m_consProblemType.add(2, 2);
		m_consProblemType.add(3, 3);
		m_consProblemType.add(4, 4);
		m_consProblemType.add(5, 5);
		
		// GeneralProb
		m_consProblemGeneral.add(1,1);
		m_consProblemGeneral.add(2,2);
		m_consProblemGeneral.add(3,3);
		m_consProblemGeneral.add(4,3);
		m_consProblemGeneral.add(0x81,255);
		m_consProblemGeneral.add(0x82,255);
		m_consProblemGeneral.add(0x83,255);
		
		// InvokeProb
		m_consProblemInvoke.add(1,4);
		m_consProblemInvoke.add(2,5);
		m_consProblemInvoke.add(3,6);
		m_consProblemInvoke.add(4,9);

		// RetResultProb
		m_consProblemRetResult.add(1,9);
		m_consProblemRetResult.add(2,13);
		m_consProblemRetResult.add(3,6);

		// RetErrorProb
		m_consProblemRetError.add(1,9);
		m_consProblemRetError.add(2,14);
		m_consProblemRetError.add(3,15);
		m_consProblemRetError.add(4,22);
		m_consProblemRetError.add(5,6);
		
		// TransactionProb
		m_consProblemTransPort.add(1,16);
		m_consProblemTransPort.add(2,17);
		m_consProblemTransPort.add(3,18);
		m_consProblemTransPort.add(4,19);
		m_consProblemTransPort.add(5,20);
		m_consProblemTransPort.add(6,21);
		
	}

}
