/*
 * Adds nothing, so version 5 keeps all of Itu4VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu5VersionHandler extends Itu4VersionHandler {
}
