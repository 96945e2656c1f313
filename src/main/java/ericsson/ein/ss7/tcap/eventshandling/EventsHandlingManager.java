package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.util.EventObject;

/**
 * The main task of the manager is to build events based on data from stream,
 * and to write events to stream.
 * It manages an AddressHandler and a VersionHandler.
 */
public interface EventsHandlingManager{

  //Used for data packing
  public static final int DIALOG_PRIMITIVE = 1;
  /**
   * Tells dialogue primitives apart from component primitives when data is packed.
   */
  public static final int COMPONENT_PRIMITIVE = 2;

  /**
   * Build an IndicationEvent from stream, stating whether extended
   * dialogue ids are used.
   */
  public EventObject buildIndication(byte[] input, boolean extendedDialogId, Object jCapi);


  /**
   * Build an IndicationEvent from stream.
   */
  public EventObject buildIndication(byte[] input, Object jCapi);


  /**
   * Write an event to a stream.
   */
  public byte[] writeEvent(EventObject event)
          throws jain.protocol.ss7.tcap.ParameterNotSetException,
          jain.protocol.ss7.tcap.MandatoryParameterNotSetException;


  /**
   * Check if indication is a dialogue one.
   */
  public boolean isADialogIndication(byte[] input);


  public AddressHandler getAddressHandler();

  public VersionHandler getVersionHandler();

  /**
   * AbstractVersionHandler calls this with the address version taken from a bind indication.
   */
  public abstract void setAddressVersion(int version);

  public abstract void setInterfaceVersion(int version);

}
