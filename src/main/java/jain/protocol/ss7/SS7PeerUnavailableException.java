package jain.protocol.ss7;

/**
 * Signals a <code>SS7Exception</code>, indicating that the SS7 peer is unavailable.
 */
public class SS7PeerUnavailableException
    extends SS7Exception {

    /**
     * Creates a SS7PeerUnavailableException object with the specified
     * exception string.
     *
     * @param s Exception string.
     */
    public SS7PeerUnavailableException(String s){
        // The message is passed up through SS7Exception and returned by getMessage.
        super(s);
    }

    /**
     * Creates a SS7PeerUnavailableException object.
     */
    public SS7PeerUnavailableException() {
    }
}
