/*
 * Carries a received dialogue continue, passing 12 to its superclass as ContinueReqEvent does. The
 * constructor fixes the dialogue id and the components flag. The originating address is optional:
 * getOriginatingAddress throws ParameterNotSetException until setOriginatingAddress has run, so a
 * caller checks isOriginatingAddressPresent first.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Indication that a remote user continued a dialogue.
 */
public class ContinueIndEvent extends DialogueIndEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    /**
     * A plain flag with no presence companion. It is true when component indications follow and is
     * set by the constructor.
     */
    private boolean componentsPresent = false;

    public ContinueIndEvent(Object source, long dialogueId, boolean componentsPresent) {
        super(source, 12);
        setDialogueId(dialogueId);
        this.componentsPresent = componentsPresent;
    }

    public boolean isOriginatingAddressPresent() { return originatingAddressPresent; }
    public TcapUserAddress getOriginatingAddress() throws ParameterNotSetException {
        if (originatingAddressPresent) return originatingAddress;
        throw new ParameterNotSetException();
    }
    public void setOriginatingAddress(TcapUserAddress originatingAddress) {
        this.originatingAddress = originatingAddress;
        originatingAddressPresent = true;
    }

    public boolean isComponentsPresent() { return componentsPresent; }
    public void setComponentsPresent(boolean componentsPresent) { this.componentsPresent = componentsPresent; }
}
