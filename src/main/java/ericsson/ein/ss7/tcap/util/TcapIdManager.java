/*
 * Passes the four identifiers unchanged to IdManager and adds no behaviour of its own.
 */
package ericsson.ein.ss7.tcap.util;

import ericsson.ein.ss7.commonparts.util.IdManager;

public class TcapIdManager extends IdManager {

    public TcapIdManager(int serviceId, int sgId, int userId, int tcapUserId) {
        super(serviceId, sgId, userId, tcapUserId);
    }
}
