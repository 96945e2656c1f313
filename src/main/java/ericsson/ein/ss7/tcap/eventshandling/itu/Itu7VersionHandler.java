/*
 * Adds nothing, so version 7 keeps all of Itu6VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu7VersionHandler extends Itu6VersionHandler {
}
