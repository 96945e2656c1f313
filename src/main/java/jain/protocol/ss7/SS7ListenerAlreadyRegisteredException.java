package jain.protocol.ss7;

/**
 * Signals a <code>SS7Exception</code>, indicating that a listener has already been registered.
 */
public class SS7ListenerAlreadyRegisteredException
    extends SS7Exception {

    /**
     * Creates a SS7ListenerAlreadyRegisteredException object with the specified exception string.
     *
     * @param s Exception string.
     */
    public SS7ListenerAlreadyRegisteredException(String s){
        // The message is passed up through SS7Exception and is returned by getMessage.
        super(s);
    }

    /**
     * Creates a SS7ListenerAlreadyRegisteredException object.
     */
    public SS7ListenerAlreadyRegisteredException() {
    }
}
