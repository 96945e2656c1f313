package ericsson.ein.ss7.commonparts.util;

/**
 * A command run later, e.g. by an EinSs7CommandThread.
 */
public interface EinSs7Command {
    void execute();
}
