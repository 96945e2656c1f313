/*
 * Joins JainTcapListener and VendorEventListener into one listener type.
 */
package com.ericsson.einss7.jtcap;

import com.ericsson.einss7.japi.VendorEventListener;

import jain.protocol.ss7.tcap.JainTcapListener;

public interface TcapEventListener extends JainTcapListener, VendorEventListener{
}
