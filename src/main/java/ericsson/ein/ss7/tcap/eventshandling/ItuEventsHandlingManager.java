/*
 * Sets up the ITU variant of the events-handling manager. The superclass is built with an
 * interface version, the "ITU" label and a handler-name fragment, and then one handler object is
 * constructed for each dialogue, component, timer and top-level event kind. Every handler receives
 * this manager in its constructor. The five component request handlers take only the shared
 * uni-dialogue tracker. All the others take the single address handler fetched from the
 * superclass, and the unidirectional handler takes both. Each handler gets the same priority
 * order, read once after the superclass has been initialised.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import ericsson.ein.ss7.tcap.eventshandling.itu.ItuBeginHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuBindHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuBlockUserHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuCancelHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuContinueHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuEndHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuErrorHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuInvokeHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuNoticeIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuPAbortIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuRejectHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuRelayHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuRemoveGtHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuResultHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuSetGtHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuStateIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuTcAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuTimerResetWriter;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuUAbortHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuUnblockUserHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuUnidirectionalHandler;
import ericsson.ein.ss7.tcap.eventshandling.itu.ItuUpdateHandler;

public class ItuEventsHandlingManager extends AbstractEventsHandlingManager
{
  /**
   * Passed as the first superclass argument, ahead of the protocol label.
   */
  private static final int ITU_DEFAULT_INTERFACE_VERSION = 12;
  /**
   * Passed as the third superclass argument, after the "ITU" label.
   */
  private static final String ITU_VERSION_HANDLER_NAME_PART = "itu.Itu";

  public ItuEventsHandlingManager()
  {
    super(ITU_DEFAULT_INTERFACE_VERSION, "ITU", ITU_VERSION_HANDLER_NAME_PART);

    // Fetched once after super() so that every handler below shares this one instance rather than
    // each asking the superclass.
    AddressHandler addressHandler = getAddressHandler();
    // Shared by the unidirectional and component handlers.
    UniDialogueIdHandler uniDialogueIdHandler = new UniDialogueIdHandler();
    // Read once after the superclass constructor has run, then copied into each handler's
    // m_priorityOrder field. The handlers keep the value taken at this point.
    byte priorityOrder = getPriorityOrder();

    //Dialogue Indication Events.
    ItuBeginHandler ituBeginHandler = new ItuBeginHandler(this, addressHandler);
    ituBeginHandler.m_priorityOrder = priorityOrder;
    
    ItuContinueHandler ituContinueHandler = new ItuContinueHandler(this, addressHandler);
    ituContinueHandler.m_priorityOrder = priorityOrder;
    
    ItuEndHandler ituEndHandler = new ItuEndHandler(this, addressHandler);
    ituEndHandler.m_priorityOrder = priorityOrder;
    
    ItuUAbortHandler ituUAbortHandler = new ItuUAbortHandler(this, addressHandler);
    ituUAbortHandler.m_priorityOrder = priorityOrder;

    // Component Indication Events.
    new ItuPAbortIndicationBuilder(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuNoticeIndicationBuilder(this, addressHandler).m_priorityOrder = priorityOrder;
    
    // Unidirectional Event.
    new ItuUnidirectionalHandler(this, addressHandler, uniDialogueIdHandler).m_priorityOrder = priorityOrder;

    // Component Request Events.
    new ItuInvokeHandler(this, uniDialogueIdHandler).m_priorityOrder = priorityOrder;
    new ItuResultHandler(this, uniDialogueIdHandler).m_priorityOrder = priorityOrder;
    new ItuErrorHandler(this, uniDialogueIdHandler).m_priorityOrder = priorityOrder;
    new ItuRejectHandler(this, uniDialogueIdHandler).m_priorityOrder = priorityOrder;
    new ItuCancelHandler(this, uniDialogueIdHandler).m_priorityOrder = priorityOrder;
    
    // The timer-reset writer gets the address handler, like the dialogue handlers, and not the
    // uni-dialogue tracker.
    new ItuTimerResetWriter(this, addressHandler).m_priorityOrder = priorityOrder;
    
    // Event which can come on top level.
    ItuBindHandler ituBindHandler = new ItuBindHandler(this, addressHandler);
    ituBindHandler.m_priorityOrder = priorityOrder;

    new ItuTcAddressHandler(this, addressHandler).m_priorityOrder = priorityOrder;

    // Events which can be generated on top level.
    new ItuStateIndicationBuilder(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuBlockUserHandler(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuUnblockUserHandler(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuSetGtHandler(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuRemoveGtHandler(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuRelayHandler(this, addressHandler).m_priorityOrder = priorityOrder;
    new ItuUpdateHandler(this, addressHandler).m_priorityOrder = priorityOrder;
  }
}
