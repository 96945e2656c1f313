/*
 * Adds nothing, so version 12 keeps all of Itu11VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu12VersionHandler extends Itu11VersionHandler {
}
