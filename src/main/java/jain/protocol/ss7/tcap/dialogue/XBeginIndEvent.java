/*
 * Adds a BeginIndOptData holder to the inherited begin indication event. clearAllParameters resets
 * the inherited fields first, then calls setOptParameters(null), which clears any held object and
 * drops it.
 */
package jain.protocol.ss7.tcap.dialogue;

import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginIndOptData;

import jain.protocol.ss7.tcap.TcapUserAddress;

public class XBeginIndEvent extends BeginIndEvent {
    private BeginIndOptData m_optParams = null;

    public XBeginIndEvent(Object source) {
        super(source);
    }

    public XBeginIndEvent(Object source, long dialogueId,
            TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress, boolean priorityFlag) {
        super(source, dialogueId, originatingAddress, destinationAddress,
                priorityFlag);
    }

    public BeginIndOptData getOptParameters() {
        return m_optParams;
    }

    public void clearAllParameters() {
        super.clearAllParameters();
        setOptParameters(null);
    }

    public void setOptParameters(BeginIndOptData optParams) {
        // Only a null argument clears the held object in place; a non-null argument replaces the
        // old object without clearing it.
        if ((null == optParams) && (m_optParams != null)) {
            m_optParams.clear();
        }
        m_optParams = optParams;
    }

}
