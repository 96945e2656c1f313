package ericsson.ein.ss7.commonparts;

/**
 * Receives messages and errors from a CpMessageProvider, on its dispatcher thread.
 */
public interface CpMessageListener {
    void processCpMessage(CpMessage message);

    void processCpException(CpException exception);
}
