/*
 * Carries components received outside a dialogue, passing 16 to its superclass as
 * UnidirectionalReqEvent does. Unlike the request, its constructor sets no dialogue id and skips
 * null addresses rather than storing them. A missing address therefore shows up later as
 * MandatoryParameterNotSetException from its getter. The components flag is a plain boolean with
 * no unset state.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Indication of components received without a dialogue.
 */
public class UnidirectionalIndEvent extends DialogueIndEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    private TcapUserAddress destinationAddress = null;
    private boolean destinationAddressPresent = false;
    private boolean componentsPresent = false;

    /**
     * A null address is left unset.
     */
    public UnidirectionalIndEvent(Object source, TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress, boolean componentsPresent) {
        super(source, 16);
        // The request sets whatever address it gets, but this constructor checks for null first.
        // Right after construction a getter therefore either returns a non-null address or throws.
        if (originatingAddress != null) setOriginatingAddress(originatingAddress);
        if (destinationAddress != null) setDestinationAddress(destinationAddress);
        this.componentsPresent = componentsPresent;
    }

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

    public boolean isComponentsPresent() { return componentsPresent; }
    public void setComponentsPresent(boolean componentsPresent) { this.componentsPresent = componentsPresent; }
}
