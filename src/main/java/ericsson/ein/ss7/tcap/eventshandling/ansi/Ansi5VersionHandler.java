/*
 * Adds nothing; behaves exactly as Ansi4VersionHandler within the chain.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

public class Ansi5VersionHandler extends Ansi4VersionHandler {
}
