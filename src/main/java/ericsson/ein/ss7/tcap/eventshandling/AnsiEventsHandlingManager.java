/*
 * Sets up the ANSI events handling manager. The superclass gets the default interface version, the
 * protocol label and the version handler name part. The constructor then creates one handler or
 * builder object for each ANSI dialogue, component, internal, EIN-specific and relay event. Each
 * object receives this manager plus the shared address handler, the shared dialogue id handler, or
 * both in the unidirectional case, and each is given the manager's priority order.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiBeginHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiBindHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiBlockUserHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiCancelHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiContinueHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiEndHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiErrorHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiInvokeHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiNoticeIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiPAbortIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiRejectHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiRelayHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiRemoveGtHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiResultHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiSetGtHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiStateIndicationBuilder;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiTcAddressHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiUAbortHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiUnblockUserHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiUnidirectionalHandler;
import ericsson.ein.ss7.tcap.eventshandling.ansi.AnsiUpdateHandler;

public class AnsiEventsHandlingManager
    extends AbstractEventsHandlingManager {

  /**
   * Name fragment handed to the superclass alongside the protocol label.
   */
  private static final String ANSI_VERSION_HANDLER_NAME_PART = "ansi.Ansi";
  private static final int ANSI_DEFAULT_INTERFACE_VERSION = 6;

  public AnsiEventsHandlingManager(){

    // Java requires this call first, so getAddressHandler and getPriorityOrder below run on a
    // fully constructed superclass part.
    super (ANSI_DEFAULT_INTERFACE_VERSION,
           "ANSI",
           ANSI_VERSION_HANDLER_NAME_PART);

    /*
     * The AddressHandler and dialogue id handler are shared by the
     * handlers created below.
     */
    AddressHandler addressHandler = getAddressHandler();
    // A single instance is shared by the unidirectional handler and every component handler, so
    // they all use the same dialogue id handling rather than separate copies.
    UniDialogueIdHandler dialogueIdHandler = new UniDialogueIdHandler();
    // Read once and copied to every handler below.
    byte priOrderToSet = getPriorityOrder();

    //ANSI Events
    //Dialog events
    new AnsiBeginHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    // The new objects are not kept in a variable, so the priority can only be set in the same
    // expression that constructs them. Any link to the manager comes from what each constructor
    // does with this.
    new AnsiContinueHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiEndHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiUAbortHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiPAbortIndicationBuilder(this,addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiNoticeIndicationBuilder(this,addressHandler).m_priorityOrder = priOrderToSet;
    // The only dialogue handler that also takes the dialogue id handler.
    new AnsiUnidirectionalHandler(this,addressHandler,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    //Component events
    new AnsiInvokeHandler(this,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    new AnsiResultHandler(this,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    new AnsiErrorHandler(this,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    new AnsiRejectHandler(this,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    new AnsiCancelHandler(this,dialogueIdHandler).m_priorityOrder = priOrderToSet;
    // Jtcap internal events
    new AnsiBindHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiTcAddressHandler(this,addressHandler).m_priorityOrder = priOrderToSet;
    // EIN-specific events
    new AnsiStateIndicationBuilder(this, addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiBlockUserHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiUnblockUserHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiSetGtHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiRemoveGtHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
    // Relay position handling
    new AnsiRelayHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
    new AnsiUpdateHandler(this, addressHandler).m_priorityOrder = priOrderToSet;
  }
}
