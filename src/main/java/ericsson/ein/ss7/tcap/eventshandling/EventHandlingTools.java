package ericsson.ein.ss7.tcap.eventshandling;

import ericsson.ein.ss7.commonparts.util.Tools;

import jain.protocol.ss7.tcap.JainTcapListener;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EventObject;

/**
 *<p>Title: EventHandlingTools</p>
 *<p>Description: Common tools used by jTcapEventHandlers
 *
 */
public class EventHandlingTools {


  /**
   * Writes the subsystem number of the first user address of the
   * listener that is the source of the event.
   * @param e event whose source is a JainTcapListener
   * @param out stream the subsystem number is written to
   */
  public static void packSSN(java.util.EventObject e, java.io.OutputStream out)
    throws jain.protocol.ss7.tcap.ParameterNotSetException, IOException {

    // The event source must be a JainTcapListener, or ClassCastException is thrown.
    JainTcapListener dLis = (JainTcapListener)e.getSource();
    //Only the first Address in the address list is the one packed.
    TcapUserAddress userAddr = (TcapUserAddress)dLis.getUserAddressList().elementAt(0);
    // The subsystem number is written as one byte.
    out.write(Tools.getLoByteOf2(userAddr.getSubSystemNumber()));
  }
}
