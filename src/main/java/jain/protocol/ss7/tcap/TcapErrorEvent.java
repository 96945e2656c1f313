package jain.protocol.ss7.tcap;

import java.util.EventObject;

/**
 * Reports an error of the provider or the stack to a listener.
 */
public class TcapErrorEvent extends EventObject {

    /**
     * The error reported, for example an exception or the message that caused it.
     */
    protected Object error;

    public TcapErrorEvent(Object source, Object error) {
        super(source);
        this.error = error;
    }
}
