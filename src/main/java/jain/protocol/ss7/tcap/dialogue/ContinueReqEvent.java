/*
 * Builds the request to continue a dialogue, passing 12 to its superclass as ContinueIndEvent
 * does. The constructor sets only the dialogue id. The originating address and the ANSI permission
 * are optional pairs of value and presence flag, and each getter throws ParameterNotSetException
 * while its flag is down.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Request to continue a dialogue.
 */
public class ContinueReqEvent extends DialogueReqEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    private boolean allowedPermission = false;
    private boolean allowedPermissionPresent = false;

    public ContinueReqEvent(Object source, long dialogueId) {
        super(source, 12);
        setDialogueId(dialogueId);
    }

    public boolean isOriginatingAddressPresent() { return originatingAddressPresent; }
    public TcapUserAddress getOriginatingAddress() throws ParameterNotSetException {
        if (originatingAddressPresent) return originatingAddress;
        throw new ParameterNotSetException();
    }
    /**
     * Raises the flag even for a null address. Nothing in this class lowers it again, so the
     * address cannot be withdrawn once set.
     */
    public void setOriginatingAddress(TcapUserAddress originatingAddress) {
        this.originatingAddress = originatingAddress;
        originatingAddressPresent = true;
    }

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
}
