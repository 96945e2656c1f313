/*
 * Adds nothing, so version 13 keeps all of Itu12VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu13VersionHandler extends Itu12VersionHandler {
}
