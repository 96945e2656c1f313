/*
 * Adds nothing; behaves exactly as Ansi3VersionHandler within the chain.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

public class Ansi4VersionHandler extends Ansi3VersionHandler {
}
