package jain.protocol.ss7.tcap;

/**
 * This class is the superclass of all dialogue request events.
 */

public abstract class DialogueReqEvent
    extends AbstractDialogueEvent {

    /**
     * Constructor
     * @param source EventObject's source field
     * @param primitive The type of primitive this is.
     */
    public DialogueReqEvent(Object source, int primitive) {   super(source, primitive);   }
    protected byte qualityOfService = 0;
    /**
     * The flag is needed because 0 is also a valid quality of service value.
     */
    protected boolean qualityOfServicePresent = false;

    /**
     * Indicates a presence of a quality of service.
     * @return boolean indication of the presence of a quality of service.
     */
    public boolean isQualityOfServicePresent() { return qualityOfServicePresent; }
    public byte getQualityOfService() throws ParameterNotSetException {
        // Throws when unset rather than returning the default 0.
        if (qualityOfServicePresent) return qualityOfService;
        throw new ParameterNotSetException();
    }
    public void setQualityOfService(byte qualityOfService) {
        this.qualityOfService = qualityOfService;
        qualityOfServicePresent = true;
    }
}
