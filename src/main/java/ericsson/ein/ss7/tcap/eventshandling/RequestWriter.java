package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.util.EventObject;

/**
 * The event arrives as a plain EventObject, so each implementation must cast it to the request
 * type it writes.
 */
public interface RequestWriter
{
  /**
   * Method called when a request event is passed from the manager to the event handler. The handler is responsible for
   * building the system specific TCAP data.
   *
   * @param event
   *          The request event.
   * @return A byte array containing the system specific TCAP data.
   * @throws ParameterNotSetException
   * @throws MandatoryParameterNotSetException
   */
  byte[] writeEvent(EventObject event) throws ParameterNotSetException,
                                              MandatoryParameterNotSetException;
}
