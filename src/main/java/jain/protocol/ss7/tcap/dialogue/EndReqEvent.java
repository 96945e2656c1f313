/*
 * Builds the request to end a dialogue, passing 13 to its superclass as EndIndEvent does. The
 * originating address follows the usual pattern of value plus presence flag. The termination does
 * not: getTermination never throws and answers 1 while nothing is set, so only
 * isTerminationPresent tells the default apart from an explicitly chosen basic end.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

/**
 * Request to end a dialogue.
 */
public class EndReqEvent extends DialogueReqEvent {

    private TcapUserAddress originatingAddress = null;
    private boolean originatingAddressPresent = false;
    /**
     * 1 basic, 2 pre-arranged. Basic is the value used while none is set.
     */
    private int termination = 1;
    private boolean terminationPresent = false;

    public EndReqEvent(Object source, long dialogueId) {
        super(source, 13);
        setDialogueId(dialogueId);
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

    public boolean isTerminationPresent() { return terminationPresent; }
    /**
     * Returns the termination, basic (1) when none is set.
     */
    public int getTermination() { return termination; }
    /**
     * Raises the flag whatever value is passed. The field comment gives 1 and 2 as the meanings.
     */
    public void setTermination(int termination) {
        this.termination = termination;
        terminationPresent = true;
    }
}
