package jain.protocol.ss7;

/**
 * Signals a JAIN SS7 specific exception.
 */
public class SS7Exception
    extends Exception {

    /**
     * Creates a SS7Exception object with the specified exception
     * string.
     * @param s - Exception string
     */
    public SS7Exception(String s) {
        // The message is kept by Exception and returned by getMessage.
        super(s);
    }

    /**
     * Creates a SS7Exception object.
     */
    public SS7Exception(){}
}
