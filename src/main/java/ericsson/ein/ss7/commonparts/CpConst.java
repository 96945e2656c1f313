package ericsson.ein.ss7.commonparts;

/**
 * Constants of the inter-process messaging.
 */
public final class CpConst {
    public static final String OS_LINE_SEPARATOR = System.getProperty("line.separator");
    /** The "any instance" value; instances are 0..254. */
    public static final int WILD_CARD_INST_ID_ = 255;

    private CpConst() {
    }
}
