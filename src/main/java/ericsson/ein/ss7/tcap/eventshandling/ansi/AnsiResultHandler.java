/*
 * Decodes result indications, both last and not-last, and encodes result requests for ANSI
 * component primitives. Decoding shares its opening fields with the other component handlers
 * through AnsiTools, then reads a link-id flag, a last-component flag and the parameters. When the
 * last component of a started unidirectional dialogue arrives, the UniDialogueIdHandler is told to
 * stop it. Encoding picks the tag from the last-result flag and writes the SSN, dialogue id, link
 * id and parameters.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractEventHandler;
import ericsson.ein.ss7.tcap.eventshandling.AbstractEventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.EventHandlingTools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.component.ResultIndEvent;
import jain.protocol.ss7.tcap.component.ResultReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EventObject;

/*
 * Handles ResultReqEvent / ResultIndEvent
 */
public class AnsiResultHandler extends AbstractEventHandler {

    public AnsiResultHandler(final AbstractEventsHandlingManager eventHandlingManager, final UniDialogueIdHandler uniHandler) {
        super(eventHandlingManager, uniHandler, TcapAnsiConst.T_RESULT_NL_IND, 7, EventsHandlingManager.COMPONENT_PRIMITIVE);
        // The second registration sends the last-result indication tag to the same decoder, which
        // tells the two apart by the type byte returned from the common data.
        registerBuilder(eventHandlingManager, TcapAnsiConst.T_RESULT_L_IND, EventsHandlingManager.COMPONENT_PRIMITIVE);
    }

    @Override
    public EventObject buildIndicationFromData(final InputStream is, final Object source) throws IOException {
        // Created with parameters optional, so an indication with empty parameter data is still
        // valid.
        ResultIndEvent indication = new ResultIndEvent(source, 0L, true, true); // Parameters optional..
        // data[0] is the event type byte and data[1] is the raw dialogue id byte, which the uni
        // handler uses to track its dialogues.
        final int[] data = AnsiTools.buildCompIndEventCommonData(is, getVersionHandler(), indication, m_uniHandler);
        final int evtType = data[0];
        final int uniId = data[1];
        // 0x80 for Linked id follows - 0x00 means not present
        if (is.read() == 0x80) {
            indication.setLinkId(is.read());
        } else {
            // The byte after a 0x00 flag is a placeholder and is read only to keep the following
            // fields aligned.
            is.read();
        }
        indication.setLastResultEvent(evtType == TcapAnsiConst.T_RESULT_L_IND);
        indication.setLastComponent(is.read() == 1);
        // buildParameters returns null when the parameter data is empty, and in that case the
        // indication keeps no parameters.
        Parameters params = AnsiTools.buildParameters(is);
        if (params != null) {
            indication.setParameters(params);
        }

        // The uni dialogue is stopped only on its last component; earlier results leave it
        // running.
        if (indication.isLastComponent() && m_uniHandler.isStartedUniDialogue(uniId)) {
            m_uniHandler.stopUniIndDialogue(uniId);
        }

        return indication;
    }

    @Override
    public void writeEvent(final EventObject evt, final OutputStream os) throws IOException, ParameterNotSetException,
            MandatoryParameterNotSetException {
        ResultReqEvent req = (ResultReqEvent) evt;
        if (req.isLastResultEvent()) {
            os.write(TcapAnsiConst.T_RESULT_L_REQ);
        } else {
            os.write(TcapAnsiConst.T_RESULT_NL_REQ);
        }
        EventHandlingTools.packSSN(req, os);
        getVersionHandler().writeDialogueId(os, req.getDialogueId());

        // The id byte is always written, as 0 when there is no link id, so the layout keeps a
        // fixed size. For example, link id 5 gives 0x80 followed by 5.
        int compId = 0; // L-bit in comp Id
        try {
            if (req.isLinkIdPresent()) {
                compId = req.getLinkId(); // L-bit in comp Id
                os.write(0x80); // Linked id follows
            } else {
                os.write(0x00);
            }
        } catch (ParameterNotSetException ex) {
            // No linked id
            os.write(0x00);
        }
        os.write(compId);

        // Absent parameters are encoded as the SET tag with length 0, the same bytes
        // writeParameters emits for null.
        if (req.isParametersPresent()) {
            AnsiTools.writeParameters(req.getParameters(), os);
        } else {
            AnsiTools.writeZeroLengthParameters(os);
        }

    }

}
