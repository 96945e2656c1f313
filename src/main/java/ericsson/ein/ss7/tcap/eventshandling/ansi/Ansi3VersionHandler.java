/*
 * Adds nothing; behaves exactly as Ansi2VersionHandler within the chain.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

public class Ansi3VersionHandler extends Ansi2VersionHandler {
}
