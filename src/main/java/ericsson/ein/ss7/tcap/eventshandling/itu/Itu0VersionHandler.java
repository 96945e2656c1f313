/*
 * Root of the ITU version chain, keeping AbstractVersionHandler behaviour unchanged.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import ericsson.ein.ss7.tcap.eventshandling.AbstractVersionHandler;

public class Itu0VersionHandler extends AbstractVersionHandler {
    /* ITU 0 does nothing */
}
