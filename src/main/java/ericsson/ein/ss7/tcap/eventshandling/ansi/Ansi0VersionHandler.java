/*
 * Empty base of the ANSI version-handler chain; it inherits everything from
 * AbstractVersionHandler.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.AbstractVersionHandler;

public class Ansi0VersionHandler extends AbstractVersionHandler {

}
