package com.ericsson.einss7.jtcap;

/**
 * Incoming dialogues are blocked and unblocked per subsystem number, not per listener.
 */
public interface BlockableProvider {
    /**
     * The TCAP Provider will block incoming dialogues for this user.
     *
     * @param ssn
     *            the subsystem number of the user
     */
    public void block(short ssn);

    /**
     * The TCAP Provider will unblock incoming dialogues for this user.
     *
     * @param ssn
     *            the subsystem number of the user
     */
    public void unblock(short ssn);
}
