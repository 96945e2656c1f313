/*
 * Encodes outgoing request events into primitive data. eventToPrimitive reads the event's user
 * dialogue ID, swaps in the primitive's base ID, writes the event bytes and stores the data, size
 * and primitive ID, then restores the original ID in a finally block. The two helpers cover
 * dialogue, component and vendor dialogue requests only, and any other event fails with
 * VendorException before the primitive is touched.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.VendorDialogueReqEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Framework;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.ReqEventConverter;

import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.ComponentReqEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.util.EventObject;

public class TcReqEventConverter extends AbstractEventConverter implements ReqEventConverter {
  public TcReqEventConverter(EventsHandlingManager eventsHandlingManager, Framework framework) {
    super(eventsHandlingManager, framework);
  }

  public void eventToPrimitive(EventObject event, Primitive primitive) throws VendorException {
    // save old Dialog ID value
    int dialogId = this.getDialogueId(event);
    try {
      // Set base ID to the Event
      this.setDialogueId(event, primitive.getBaseId());

      byte[] data = this.m_eventsHandlingManager.writeEvent(event);
      primitive.setData(data);
      primitive.setSize(data.length);
      // The first encoded byte is taken as the primitive ID.
      primitive.setPrimitiveId(data[0]);
    } catch (jain.protocol.ss7.tcap.ParameterNotSetException e) {
      throw new ParameterException("Could not send event:\n" + event, e);
    } finally {
      // Restores the caller's dialogue ID even when encoding fails, so the event can be reused or
      // resent.
      this.setDialogueId(event, dialogId);
    }
  }

  private int getDialogueId(EventObject event) throws VendorException {
    // The -1 is never returned, because each branch either assigns an ID or throws.
    int dialogId = -1;
    
    try {
      if (event instanceof DialogueReqEvent) {
        dialogId = ((DialogueReqEvent) event).getDialogueId();
      } else if (event instanceof ComponentReqEvent) {
          dialogId = ((ComponentReqEvent) event).getDialogueId();
        } else if (event instanceof VendorDialogueReqEvent) {
            dialogId = ((VendorDialogueReqEvent) event).getDialogueId();
        } else {
          throw new VendorException("Failed to get dialogue ID. Unknown event: " + event);
        }
      
      return dialogId;
    } catch (ParameterNotSetException e) {
      throw new ParameterException("Could not send event:\n" + event, e); 
    }
  }
  
  /**
   * Handles the same three request types in the same order as getDialogueId.
   */
  private void setDialogueId(EventObject event, int dialogueId) throws VendorException {
      if (event instanceof DialogueReqEvent) {
        ((DialogueReqEvent) event).setDialogueId(dialogueId);
      } else if (event instanceof ComponentReqEvent) {
        ((ComponentReqEvent) event).setDialogueId(dialogueId);
      } else if (event instanceof VendorDialogueReqEvent) {
        ((VendorDialogueReqEvent) event).setDialogueId(dialogueId);
      } else {
          throw new VendorException("Unknown event: " + event);
        }
  }
}
