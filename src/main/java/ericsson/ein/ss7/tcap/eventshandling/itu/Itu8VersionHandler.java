/*
 * Adds nothing, so version 8 keeps all of Itu7VersionHandler's behaviour.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

public class Itu8VersionHandler extends Itu7VersionHandler {
}
