/*
 * Adds a BeginReqOptData holder to the inherited begin request event; clearAllParameters resets
 * the inherited fields and then the held object through setOptParameters(null).
 */
package jain.protocol.ss7.tcap.dialogue;

import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginReqOptData;

import jain.protocol.ss7.tcap.TcapUserAddress;

public class XBeginReqEvent extends BeginReqEvent {
    private BeginReqOptData m_optParams = null;

    public XBeginReqEvent(Object source, long dialogueId,
            TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress) {
        super(source, dialogueId, originatingAddress, destinationAddress);
    }

    public BeginReqOptData getOptParameters() {
        return m_optParams;
    }

    public void clearAllParameters() {
        super.clearAllParameters();
        setOptParameters(null);
    }

    public void setOptParameters(BeginReqOptData optParams) {
        // Clearing happens only when null replaces a held object; a non-null argument swaps
        // objects without clearing the old one.
        if ((null == optParams) && (m_optParams != null)) {
            m_optParams.clear();
        }
        m_optParams = optParams;
    }

}
