package ericsson.ein.ss7.tcap.eventshandling;

import java.util.EventObject;

/**
 * Builds events from raw indication data.
 */
public interface IndicationBuilder{

  /**
   * This method should set the extended dialog id to event creator.
   */
  public void setExtendedDialogId(boolean extended);

  /**
   * Builds an indication event from the given data.
   */
  public EventObject buildIndicationFromData(byte [] input, Object jCapi);



}
