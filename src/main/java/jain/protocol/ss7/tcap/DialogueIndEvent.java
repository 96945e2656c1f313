package jain.protocol.ss7.tcap;

/**
 * This class is the superclass of all dialogue indication events.
 */

public abstract class DialogueIndEvent
    extends AbstractDialogueEvent {

    /**
     * Constructor
     * @param source EventObject's source field
     * @param primitive The type of primitive this is.
     */
    public DialogueIndEvent(Object source, int primitive) {   super(source, primitive);  }
    protected byte qualityOfService = 0;
    protected boolean qualityOfServicePresent = false;

    public boolean isQualityOfServicePresent() { return qualityOfServicePresent; }
    public byte getQualityOfService() throws ParameterNotSetException {
        if (qualityOfServicePresent) return qualityOfService;
        throw new ParameterNotSetException();
    }
    public void setQualityOfService(byte qualityOfService) {
        this.qualityOfService = qualityOfService;
        qualityOfServicePresent = true;
    }
}
