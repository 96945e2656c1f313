package jain.protocol.ss7.tcap;

/**
 * Global Title with address indicator of TRANSLATION_TYPE, NUMBERING_PLAN, ENCODING_SCHEME,
 * NATURE_OF_ADDRESS, ADDRESS_INFO.
 */
public final class GTIndicator0100 extends GlobalTitle {

    private byte translationType = 0;
    private boolean translationTypePresent = false;
    private int numberingPlan = 0;
    private boolean numberingPlanPresent = false;
    private int encodingScheme = 0;
    private boolean encodingSchemePresent = false;
    private int natureOfAddrInd = 0;
    private boolean natureOfAddrIndPresent = false;

    public GTIndicator0100() {
    }

    public byte getTranslationType() throws ParameterNotSetException {
        if (translationTypePresent) return translationType;
        throw new ParameterNotSetException();
    }
    public void setTranslationType(byte translationType) {
        this.translationType = translationType;
        translationTypePresent = true;
    }

    public int getNumberingPlan() throws ParameterNotSetException {
        if (numberingPlanPresent) return numberingPlan;
        throw new ParameterNotSetException();
    }
    public void setNumberingPlan(int numberingPlan) {
        this.numberingPlan = numberingPlan;
        numberingPlanPresent = true;
    }

    public int getEncodingScheme() throws ParameterNotSetException {
        if (encodingSchemePresent) return encodingScheme;
        throw new ParameterNotSetException();
    }
    public void setEncodingScheme(int encodingScheme) {
        this.encodingScheme = encodingScheme;
        encodingSchemePresent = true;
    }

    public int getNatureOfAddrInd() throws ParameterNotSetException {
        if (natureOfAddrIndPresent) return natureOfAddrInd;
        throw new ParameterNotSetException();
    }
    public void setNatureOfAddrInd(int natureOfAddrInd) {
        this.natureOfAddrInd = natureOfAddrInd;
        natureOfAddrIndPresent = true;
    }

    /**
     * Returns the global title indicator, 4.
     */
    @Override
    public int getGTIndicator() {
        return 4;
    }

    /**
     * Resets the flags of this class only; the address information is kept.
     */
    @Override
    public void clearAllParameters() {
        translationTypePresent = false;
        numberingPlanPresent = false;
        encodingSchemePresent = false;
        natureOfAddrIndPresent = false;
    }
}
