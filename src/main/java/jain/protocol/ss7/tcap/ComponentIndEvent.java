package jain.protocol.ss7.tcap;

/**
 * ComponentIndEvent is the abstract base class which contains fields whose
 * values can be got from any component indication event object in TCAP.
 */

public abstract class ComponentIndEvent
    extends java.util.EventObject implements java.io.Serializable, java.lang.Cloneable {

 /**
    * Internal to the SS7 library. User applications should not call this method.
    */
    public void setSource(Object source)
    {
        // Writes the protected field of EventObject directly, so the source can be changed after
        // construction.
        super.source = source;
    }

    public ComponentIndEvent(Object source) {
        super(source);
    }

     /**
     * Dialogue identifier associated with this component.
     */
    protected long dialogueId = 0L;
    /**
     * Identifier associated with this invoke request.
     */
    protected int invokeId = 0;
    /**
     * Indication of the last component.
     */
    protected boolean lastComponent = false;

    /**
     * Presence flags separate "not set" from a stored value of 0. Subclasses supply the getters
     * and decide which exception an unset field throws.
     */
    protected boolean invokeIdPresent = false;

    protected boolean dialogueIdPresent = false;
    protected boolean lastComponentPresent = false;

    /**
     * Returns the dialogue identifier associated with this component.
     *
     * @return dialogue identifier.
     *
     * @exception ParameterNotSetException is thrown when the dialogue
     *     identifier is not set.
     */
    public abstract int getDialogueId()
        throws ParameterNotSetException;

      /**
     * Returns the dialogue identifier associated with this component.
     *
     * @return dialogue identifier
     *
     * @exception ParameterNotSetException is thrown when
     *      dialogue is not set.
     */
    public abstract long getDialogueIdExt()
        throws ParameterNotSetException;

    /**
     * Sets the dialogue identifier
     *
     * @param dialogueId The dialogue identifer to assign to this
     *      component.
     */
    public void setDialogueId(long dialogueId) {
        // Marks the dialogue id present so that subclass getters return it rather than throwing.
        // Nothing here clears the flag again.
        this.dialogueId = dialogueId;
        dialogueIdPresent = true;
    }
    /**
     * Indicates a presence of an invoke Id.
     *
     * @return boolean indication of a presence of an invoke Id.
     */
     public boolean isInvokeIdPresent() {
        return invokeIdPresent;
    }

      /**
     * Returns the identifier associated with this invoke request.
     *
     * @return identifier of this invoke request.
     *
     * @exception MandatoryParameterNotSetException is thrown when
     *     invokeId is not set.
     * @exception ParameterNotSetException is thrown when invokeId is not set.
     */
    public abstract int getInvokeId()
        throws ParameterNotSetException, MandatoryParameterNotSetException;

    /**
     * Sets an invoke identifier .
     *
     * @param invokeId an identifier for this invoke request.
     */
     public void setInvokeId(int invokeId) {
        // Marks the invoke id present. Until this is called, isInvokeIdPresent returns false even
        // though invokeId holds 0.
        this.invokeId = invokeId;
        invokeIdPresent = true;
    }

    /**
     * Indicates whether this is the last component.
     *
     * @return true if it is the last component or
     *         false if it is not the last component.
     */
     public boolean isLastComponent() {
        // Returns false when it was never set, the same as an explicit false.
        return lastComponent;
    }

    /**
     * Sets whether this is the last component.
     *
     * @param lastComponent true if it is the last component or
     *         false if it is not the last component.
     */
     public void setLastComponent(boolean lastComponent) {
        // Only the value changes here. No presence flag is updated.
        this.lastComponent = lastComponent;
    }

     /**
     * Returns an integer value indicating the type of component primitive.
     *
     * @return the type of component primitive.
     */
    public abstract int getPrimitiveType();

}
