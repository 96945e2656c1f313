/*
 * Adds nothing, so version 2 keeps all of Itu1VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu2VersionHandler extends Itu1VersionHandler {
}
