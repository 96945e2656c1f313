/*
 * Adds nothing; behaves exactly as Ansi5VersionHandler within the chain.
 */
package ericsson.ein.ss7.tcap.eventshandling.ansi;

public class Ansi6VersionHandler extends Ansi5VersionHandler {
}
