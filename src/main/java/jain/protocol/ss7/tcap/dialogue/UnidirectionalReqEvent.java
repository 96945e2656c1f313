/*
 * Builds the request to send components outside a dialogue, passing 16 to its superclass as
 * UnidirectionalIndEvent does. The constructor sets the dialogue id and both addresses through the
 * setters, which raise both flags even for null addresses. Since the flags are private and no
 * method here lowers them, the getters' MandatoryParameterNotSetException cannot occur for this
 * class.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Request to send components without a dialogue.
 */
public class UnidirectionalReqEvent extends DialogueReqEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    private TcapUserAddress destinationAddress = null;
    private boolean destinationAddressPresent = false;

    /**
     * @param dialogueId an id from the provider's getNewDialogueId, which the components of this
     *     request also carry
     */
    public UnidirectionalReqEvent(Object source, long dialogueId, TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress) {
        super(source, 16);
        setDialogueId(dialogueId);
        setOriginatingAddress(originatingAddress);
        setDestinationAddress(destinationAddress);
    }

    /**
     * Returns null rather than throwing when the constructor or setter received a null address,
     * because the setter raised the flag anyway.
     */
    public TcapUserAddress getOriginatingAddress() throws MandatoryParameterNotSetException {
        if (originatingAddressPresent) return originatingAddress;
        throw new MandatoryParameterNotSetException();
    }
    public void setOriginatingAddress(TcapUserAddress originatingAddress) {
        this.originatingAddress = originatingAddress;
        originatingAddressPresent = true;
    }

    public TcapUserAddress getDestinationAddress() throws MandatoryParameterNotSetException {
        if (destinationAddressPresent) return destinationAddress;
        throw new MandatoryParameterNotSetException();
    }
    public void setDestinationAddress(TcapUserAddress destinationAddress) {
        this.destinationAddress = destinationAddress;
        destinationAddressPresent = true;
    }
}
