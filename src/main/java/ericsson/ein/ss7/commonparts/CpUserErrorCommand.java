package ericsson.ein.ss7.commonparts;

import ericsson.ein.ss7.commonparts.util.EinSs7Command;

/**
 * A user command that CpMessageProvider.enqueueCpUserErrorCommand runs on the dispatcher thread.
 */
public interface CpUserErrorCommand extends EinSs7Command {
}
