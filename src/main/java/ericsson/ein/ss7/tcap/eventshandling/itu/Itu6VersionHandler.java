/*
 * Adds nothing, so version 6 keeps all of Itu5VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu6VersionHandler extends Itu5VersionHandler {
}
