package ericsson.ein.ss7.commonparts;

/**
 * A CpMessageListener that also receives timer and process events.
 */
public interface CpEventListener extends CpMessageListener {
    void processCpEvent(CpEvent event);
}
