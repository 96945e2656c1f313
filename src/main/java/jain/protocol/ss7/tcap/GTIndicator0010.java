package jain.protocol.ss7.tcap;

/**
 * Global Title with address indicator of TRANSLATION_TYPE.
 */

public final class GTIndicator0010
    extends GlobalTitle {

    /**
     * The flag separates an unset translation type from a translation type of 0.
     */
    private byte translationType = 0;
    private boolean translationTypePresent = false;

    /**
     * Indicates a presence of a translation type.
     *
     * @return boolean indication of the presence of a translation type.
     */
        public boolean isTranslationTypePresent() {
            return translationTypePresent;
        }

    /**
     * Returns a translation type.
     *
     * @return A translation type
     *
     * @exception ParameterNotSetException is thrown when a translation type
     *     is not set.
     */
    public byte getTranslationType()
        throws ParameterNotSetException {

            if (translationTypePresent)
                return translationType;
                else
                throw new ParameterNotSetException();
    }

    /**
     * Sets a translation type.
     *
     * @param translationType translation type.
     */
    public void setTranslationType(byte translationType) {
        this.translationType = translationType;
        translationTypePresent = true;
    }

     /**
     * Returns the global title indicator, 2 - TRANSLATION_TYPE.
         */
    @Override
    public int getGTIndicator() {
        // This is always 2, matching the 0010 in the class name.
        return 2;
    }

    @Override
    public void clearAllParameters() {
        // Only the flag is reset. The old value stays stored but cannot be read until it is set
        // again.
        translationTypePresent=false;
    }

    /**
     * Puts the field type and its field value into a string.
     *
     * @return the field type and its field value.
     */
    @Override
    public String toString() {
        String buf = "GlobalTitle0010\n";
        buf += "\t\t\tGlobal Title Indicator: GTINDICATOR_0010\n";

        try {
            // An unset translation type is left out of the text rather than printed.
            buf += "\t\t\tTranslation Type: " + getTranslationType() + "\n";
        } catch (ParameterNotSetException ex){}
        return buf;
    }

}
