/*
 * Adds nothing, so version 10 keeps all of Itu9VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu10VersionHandler extends Itu9VersionHandler {
}
