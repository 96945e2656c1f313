/*
 * Builds the request to begin a dialogue, passing 11 to its superclass as BeginIndEvent does. The
 * constructor stores the dialogue id and both addresses through their setters, so the addresses
 * count as present from the start, even when they are null. The ANSI permission stays unset until
 * setAllowedPermission runs, and until then isAllowedPermission throws ParameterNotSetException,
 * so callers check isAllowedPermissionPresent first.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Request to begin a dialogue.
 */
public class BeginReqEvent extends DialogueReqEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    private TcapUserAddress destinationAddress = null;
    private boolean destinationAddressPresent = false;
    private boolean allowedPermission = false;
    private boolean allowedPermissionPresent = false;

    public BeginReqEvent(Object source, long dialogueId, TcapUserAddress originatingAddress,
            TcapUserAddress destinationAddress) {
        super(source, 11);
        setDialogueId(dialogueId);
        setOriginatingAddress(originatingAddress);
        setDestinationAddress(destinationAddress);
    }

    /**
     * Because the constructor always sets the address, this can throw
     * MandatoryParameterNotSetException only after clearAllParameters. The destination getter
     * behaves the same way.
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

    /**
     * ANSI only: false sends the begin without permission; unset is sent as with permission.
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
     * Resets every presence flag, the mandatory ones included.
     */
    public void clearAllParameters() {
        // Stored values stay and only the flags drop. Both addresses must be set again before the
        // address getters return instead of throwing.
        dialogueIdPresent = false;
        dialoguePortionPresent = false;
        qualityOfServicePresent = false;
        originatingAddressPresent = false;
        destinationAddressPresent = false;
        allowedPermissionPresent = false;
    }
}
