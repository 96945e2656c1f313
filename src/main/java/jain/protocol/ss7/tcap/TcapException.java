package jain.protocol.ss7.tcap;

import jain.protocol.ss7.SS7Exception;

/**
 * Signals a TCAP specific exception. The other TCAP exceptions extend it.
 */
public class TcapException extends SS7Exception {

    public TcapException(String s) {
        super(s);
    }

    public TcapException() {
    }
}
