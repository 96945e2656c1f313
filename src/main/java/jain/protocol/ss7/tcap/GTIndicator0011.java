package jain.protocol.ss7.tcap;

import jain.protocol.ss7.JainSS7Utility;

/**
 * Global Title with address indicator of TRANSLATION_TYPE, NUMBERING_PLAN,
 * ENCODING_SCHEME, ADDRESS_INFO.
 */

public final class GTIndicator0011
    extends GlobalTitle {

    /**
     * Each field has its own presence flag, since 0 is a valid value for every one of them.
     * Address information is inherited from GlobalTitle.
     */
    private byte translationType = 0;
    private boolean translationTypePresent = false;
    private int numberingPlan = 0;
    private boolean numberingPlanPresent = false;
    private int encodingScheme = 0;
    private boolean encodingSchemePresent = false;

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
     * Sets numbering plan.
     *
     * @param numberingPlan numbering plan.
     */
    public void setNumberingPlan(int numberingPlan) {
        this.numberingPlan = numberingPlan;
        numberingPlanPresent = true;
    }

    /**
     * Indicates a presence of a numbering plan.
     * @return boolean indication of the presence of a numbering plan.
     */
        public boolean isNumberingPlanPresent() { return numberingPlanPresent;}


    /**
     * Returns numbering plan.
     *
     * @return numbering plan.
     * @exception ParameterNotSetException is thrown when a numbering plan
     * is not set.
     */
    public int getNumberingPlan()
        throws ParameterNotSetException {

            if (numberingPlanPresent)
                return numberingPlan;
                else
                throw new ParameterNotSetException();
    }

    /**
     * Sets encoding scheme.
     *
     * @param encodingScheme encoding scheme.
     */
    public void setEncodingScheme(int encodingScheme) {
        this.encodingScheme = encodingScheme;
        encodingSchemePresent = true;
        }

    /**
     * Indicates a presence of an encoding scheme.
     * @return boolean indication of the presence of an encoding scheme.
         */
    public boolean isEncodingSchemePresent() { return encodingSchemePresent;}

    /**
     * Returns an encoding scheme.
     *
     * @return encoding scheme.
     * @exception ParameterNotSetException is thrown when an encoding scheme
     * is not set.
     */
    public int getEncodingScheme()
        throws ParameterNotSetException {

            if (encodingSchemePresent)
                return encodingScheme;
                else
                throw new ParameterNotSetException();
    }

    /**
     * Returns the global title indicator, 3 - TRANSLATION_TYPE,
     * NUMBERING_PLAN, ENCODING_SCHEME, ADDRESS_INFO.
         */
    @Override
    public int getGTIndicator() {
        // This is always 3, matching the 0011 in the class name.
        return 3;
    }

    @Override
    public void clearAllParameters() {
        // Resets only the flags of this class, so the address information is not cleared here.
        // Stored values remain but cannot be read until set again.
        translationTypePresent=false;
        numberingPlanPresent = false;
        encodingSchemePresent = false;
    }

    /**
     * Puts the field type and its field value into a string.
     *
     * @return the field type and its field value.
     */
    @Override
    public String toString() {
        String buf = "GlobalTitle0011\n";

        try {
            // Example: address bytes 0x12 0x34 print as "12 34 " with a trailing space. Unset
            // address information is omitted.
            buf += "\t\t\tAddress Information: "
                    + new String(JainSS7Utility.bytesToHex(getAddressInformation(),0, getAddressInformation().length))
                    + "\n";
        } catch (ParameterNotSetException ex){
        } catch (RuntimeException ex2){
            // Any runtime failure while formatting prints "undefined" instead of propagating.
            buf += "\t\t\tAddress Information: undefined\n";
        }
        try {
            String encodingSchemeString = null;
            // An encoding scheme outside 0 to 3 leaves the string null, so "null" is printed.
            switch (getEncodingScheme()) {
                case 0:
                    encodingSchemeString = "ES_UNKNOWN";
                    break;
                case 1:
                    encodingSchemeString = "ES_ODD";
                    break;
                case 2:
                    encodingSchemeString = "ES_EVEN";
                    break;
                case 3:
                    encodingSchemeString = "ES_NATIONAL_SPECIFIC";
                    break;
            }
            buf += "\t\t\tEncoding Scheme: " + encodingSchemeString + "\n";
        } catch (ParameterNotSetException ex){}

        // This line is always printed, between the encoding scheme and numbering plan lines.
        buf += "\t\t\tGlobal Title Indicator: GTINDICATOR_0011\n";

        try {
            String numberingPlanString = null;
            // Numbering plan values other than 0 to 7 and 14 leave the string null, so "null" is
            // printed.
            switch (getNumberingPlan()) {
                case 0:
                    numberingPlanString = "NP_UNKOWN";
                    break;
                case 1:
                    numberingPlanString = "NP_ISDN_TEL";
                    break;
                case 2:
                    numberingPlanString = "NP_GENERIC";
                    break;
                case 3:
                    numberingPlanString = "NP_DATA";
                    break;
                case 4:
                    numberingPlanString = "NP_TELEX";
                    break;
                case 5:
                    numberingPlanString = "NP_MARITIME_MOBILE";
                    break;
                case 6:
                    numberingPlanString = "NP_LAND_MOBILE";
                    break;
                case 7:
                    numberingPlanString = "NP_ISDN_MOBILE";
                    break;
                case 14:
                    numberingPlanString = "NP_NETWORK";
                    break;
            }
            buf += "\t\t\tNumbering Plan: " + numberingPlanString + "\n";
        } catch (ParameterNotSetException ex){}

        try {
            // The byte prints as signed decimal, so 0x80 shows as -128.
            buf += "\t\t\tTranslation Type: " + getTranslationType() + "\n";
        } catch (ParameterNotSetException ex){}
        return buf;
    }

}
