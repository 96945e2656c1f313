package com.ericsson.jain.protocol.ss7.tcap;

import com.ericsson.einss7.jtcap.internal.TcapStack;

/** JTCAP implementation.
  * Sc implementation of the TcapStack API.
*/

public class JainTcapStackImpl extends TcapStack {

}
