package jain.protocol.ss7;

/**
 * Signals a <code>SS7Exception</code>, indicating that a listener has not been registered.
 */
public class SS7ListenerNotRegisteredException
    extends SS7Exception {

    /**
     * Creates a SS7ListenerNotRegisteredException object with the specified
     * exception string.
     *
     * @param s Exception string.
     */
    public SS7ListenerNotRegisteredException(String s){
        // The message is passed up through SS7Exception and is returned by getMessage.
        super(s);
    }

    /**
     * Creates a SS7ListenerNotRegisteredException object.
     */
    public SS7ListenerNotRegisteredException() {
    }
}
