package jain.protocol.ss7.tcap;

/**
 * ComponentReqEvent is the base class which contains fields whose
 * values can be got from any component request event object.
 */

public abstract class ComponentReqEvent
    extends java.util.EventObject implements java.io.Serializable, java.lang.Cloneable {

 /**
    * Internal to the SS7 library. User applications should not call this method.
    */
    public void setSource(Object source)
    {
        super.source = source;
    }

    public ComponentReqEvent(Object source) {
        super(source);
    }

    /**
     * Dialogue identifier associated with this request.
     */
    protected long dialogueId = 0L;
    /**
     * Only setDialogueId sets this flag, and nothing here clears it.
     */
    protected boolean dialogueIdPresent = false;
    /**
     * Identifier associated with this invoke request.
     */
    protected int invokeId = 0;
    protected boolean invokeIdPresent = false;

    public boolean isInvokeIdPresent() { return invokeIdPresent; }

    /**
     * Returns the dialogue identifier associated with this component.
     *
     * @return dialogue identifier.
     *
     * @exception MandatoryParameterNotSetException is thrown when the
     *     dialogue identifier is not set.
     */
    public int getDialogueId()
        throws MandatoryParameterNotSetException {

            // The dialogue id is mandatory, so an unset id throws
            // MandatoryParameterNotSetException. The cast keeps only the low 32 bits, and
            // getDialogueIdExt returns the full value.
            if (dialogueIdPresent) return (int)dialogueId;
            throw new MandatoryParameterNotSetException();
    }

     /**
     * Returns the dialogue identifier associated with this component.
     *
     * @return dialogue identifier
     *
     * @exception MandatoryParameterNotSetException is thrown when
     *      dialogue is not set.
     */
    public long getDialogueIdExt()
        throws MandatoryParameterNotSetException {

          if (dialogueIdPresent) return dialogueId;
            throw new MandatoryParameterNotSetException();
    }

    /**
     * Sets the dialogue identifier
     *
     * @param dialogueId The dialogue identifer to assign to this
     *      component.
     */
    public void setDialogueId(long dialogueId) {
        this.dialogueId = dialogueId;
        dialogueIdPresent = true;
    }

   /**
     * Returns the identifier associated with this invoke request.
     *
     * @return identifier of this invoke request.
     *
     * @exception ParameterNotSetException is thrown when invokeId is not set.
     */
    public int getInvokeId()
        throws ParameterNotSetException {

            // The invoke id is optional, so an unset id throws the plain ParameterNotSetException.
            if (invokeIdPresent) return invokeId;
            throw new ParameterNotSetException();
    }

    /**
     * Sets an invoke identifier .
     *
     * @param invokeId an identifier for this invoke request.
     */
    public void setInvokeId(int invokeId) {
        // Once set, the invoke id stays present. No method here unsets it.
        this.invokeId = invokeId;
        invokeIdPresent = true;
    }

    /**
     * Returns an integer value indicating the type of component primitive.
     *
     * @return the type of component primitive.
     */
    public abstract int getPrimitiveType();
}
