/*
 * Carries a received dialogue begin: both addresses, the components flag and the ANSI permission,
 * each value guarded by a presence flag. It passes 11 to its superclass, the same value
 * BeginReqEvent passes. The address getters throw MandatoryParameterNotSetException when unset,
 * while the permission getter throws the plain ParameterNotSetException. clearAllParameters lowers
 * its own flags and the three inherited ones without clearing the stored values.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Indication that a remote user began a dialogue.
 */
public class BeginIndEvent extends DialogueIndEvent {

    /**
     * There is no is...Present method for either address, so the getter throwing is the only way
     * to learn that an address is unset.
     */
    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    private TcapUserAddress destinationAddress = null;
    private boolean destinationAddressPresent = false;
    private boolean componentsPresent = false;
    private boolean allowedPermission = false;
    private boolean allowedPermissionPresent = false;

    /**
     * Leaves every flag down, so both address getters throw until their setters run. The other
     * constructor sets both addresses.
     */
    public BeginIndEvent(Object source) {
        super(source, 11);
    }

    /**
     * @param priorityFlag not kept: the handlers skip the priority octet and the event has no
     *     field for it
     */
    public BeginIndEvent(Object source, long dialogueId, TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress, boolean priorityFlag) {
        super(source, 11);
        setDialogueId(dialogueId);
        // Going through the setters raises the presence flags even when an address is null, so the
        // getters then return null instead of throwing. The priority flag is dropped here.
        setOriginatingAddress(originatingAddress);
        setDestinationAddress(destinationAddress);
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

    /**
     * Whether component indications follow this event.
     */
    public boolean isComponentsPresent() { return componentsPresent; }
    public void setComponentsPresent(boolean componentsPresent) { this.componentsPresent = componentsPresent; }

    /**
     * ANSI only, as in BeginReqEvent.
     */
    public boolean isAllowedPermissionPresent() { return allowedPermissionPresent; }
    public boolean isAllowedPermission() throws ParameterNotSetException {
        if (allowedPermissionPresent) return allowedPermission;
        throw new ParameterNotSetException();
    }
    public void setAllowedPermission(boolean allowedPermission) {
        this.allowedPermission = allowedPermission;
        allowedPermissionPresent = true;
    }

    /**
     * Resets every presence flag and the components flag.
     */
    public void clearAllParameters() {
        // Only flags change, so every getter afterwards throws. A later setter restores presence
        // together with its new value.
        dialogueIdPresent = false;
        dialoguePortionPresent = false;
        qualityOfServicePresent = false;
        originatingAddressPresent = false;
        destinationAddressPresent = false;
        componentsPresent = false;
        allowedPermissionPresent = false;
    }
}
