/*
 * Turns incoming primitives into JAIN TCAP indication events. It decodes the primitive bytes
 * through the events handling manager, then swaps the backend dialogue IDs on dialogue, component
 * and vendor dialogue events for IDs the framework derives from the primitive. It also records
 * whether a bind used extended dialogue IDs, and blocks the backend instance on certain reject or
 * abort codes. When SSN status aggregation is configured, state indications pass through
 * handleTStateInd, which uses the framework's per-backend SSN marks and timers to decide whether
 * the user sees them.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.BlockUserIndEvent;
import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.StateIndEvent;
import com.ericsson.einss7.japi.UnblockUserIndEvent;
import com.ericsson.einss7.japi.VendorDialogueIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Framework;
import com.ericsson.einss7.japi.jtcapinternal.IndEventConverter;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.RemoteSsn;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.TcRemoveGtIndEvent;
import com.ericsson.einss7.jtcap.TcSetGtIndEvent;
import com.ericsson.einss7.jtcap.TcStateIndEvent;

import ericsson.ein.ss7.commonparts.util.Tools;
import ericsson.ein.ss7.tcap.eventshandling.EventsHandlingManager;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.dialogue.NoticeIndEvent;
import jain.protocol.ss7.tcap.dialogue.ProviderAbortIndEvent;

import java.util.EventObject;

public class TcIndEventConverter extends AbstractEventConverter implements IndEventConverter {

  public TcIndEventConverter(final EventsHandlingManager eventsHandlingManager, final Framework framework) {
    super(eventsHandlingManager, framework);
  }

  public EventObject primitiveToEvent(final Primitive p) throws VendorException {
    try {
      // The subsystem ID is taken from the second data byte and stored on p, together with a
      // cleared blocked flag, before p is handed to the framework for dialogue ID mapping below.
      int subSystemId = Tools.setLoByteOf2(0, p.getData()[1]);
      p.setSubSystemId(subSystemId);
      p.setIsBlockedIndication(false);
      EventObject event = this.m_eventsHandlingManager.buildIndication(p.getData(), p.isExtended(), this.m_framework.getIndEventSource());

      if (event instanceof DialogueIndEvent) {
        DialogueIndEvent e = (DialogueIndEvent) event;
        // The framework maps the primitive's base ID (the backend's dialogue ID) to the ID the
        // user sees, and that ID replaces the one in the event.
        p.setBaseId(e.getDialogueId());
        long newDialogueId = this.m_framework.getNewIndicationDialogueId(p);
        e.setDialogueId(newDialogueId);
        if (e instanceof NoticeIndEvent) {
          NoticeIndEvent ne = (NoticeIndEvent) e;
          // A notice also carries a related dialogue ID, mapped the same way; this overwrites p's
          // base ID and narrows the long result to int.
          p.setBaseId(ne.getRelatedDialogueId());
          newDialogueId = this.m_framework.getNewIndicationDialogueId(p);
          ne.setRelatedDialogueId((int) newDialogueId);
        }
      } else if (event instanceof ComponentIndEvent) {
        ComponentIndEvent e = (ComponentIndEvent) event;
        p.setBaseId(e.getDialogueId());
        long newDialogueId = this.m_framework.getNewIndicationDialogueId(p);
        e.setDialogueId(newDialogueId);
      } else if (event instanceof VendorDialogueIndEvent) {
        VendorDialogueIndEvent e = (VendorDialogueIndEvent) event;
        p.setBaseId(e.getDialogueId());
        long newDialogueId = this.m_framework.getNewIndicationDialogueId(p);
        e.setDialogueId(newDialogueId);
      } else if (event instanceof BindIndEvent) {
        TcBindIndEvent e = (TcBindIndEvent) event;
        // Records, per backend instance, whether the bind reports extended dialogue ID use.
        this.m_framework.markExtendedBackEnd(p.getInstanceId(), e.isExtendedDialogueIdUsed());
      } else if (event instanceof StateIndEvent) {
        // Without aggregation the state event is returned unchanged and always reaches the user.
        if (this.m_framework.getConfiguration().isAggregSsnStatus()) {
          TcStateIndEvent e = (TcStateIndEvent) event;
          handleTStateInd(p, subSystemId, e);
        }
      } else if (event instanceof UnblockUserIndEvent || event instanceof BlockUserIndEvent || event instanceof TcSetGtIndEvent || event instanceof TcRemoveGtIndEvent) {
        // these events carry no dialogue ID, nothing to convert
      } else {
        // Any event type not handled above is refused rather than passed on with an unmapped
        // dialogue ID.
        throw new VendorException("Error in the receiving event!" + event);
      }

      // Checked after ID mapping: a reject with reject type 1, problem type 1 and problem 131, or
      // a provider abort with cause 131, blocks this backend instance, and the event is still
      // returned.
      if (event instanceof RejectIndEvent) {
        if (((RejectIndEvent) event).getRejectType() == 1) {
          if (((RejectIndEvent) event).getProblemType() == 1 && ((RejectIndEvent) event).getProblem() == 131) {
            this.m_framework.block(p.getInstanceId());
          }
        }
      } else if (event instanceof ProviderAbortIndEvent) {
        if (((ProviderAbortIndEvent) event).getPAbort() == 131) {
          this.m_framework.block(p.getInstanceId());
        }
      }

      return event;
    } catch (ParameterNotSetException e) {
      // A missing parameter during decoding or ID access is rethrown as the vendor
      // ParameterException.
      throw new ParameterException("Converting primitive to event failed, parameter not set.", e);
    }
  }

  /**
   * Builds a state event for a remote SSN; status 0 means available and 1 unavailable, matching
   * the check in handleTStateInd.
   */
  public EventObject createTStateInd(Object source, short userId, RemoteSsn rs, boolean available) {
    TcStateIndEvent event = new TcStateIndEvent(source);
    event.setSubSystemId(userId);
    event.setUserStatus(available ? 0 : 1);
    event.setAffectedSsn(rs.getSsn());
    event.setAffectedSpc(rs.getRemSpc());
    event.setLocalSpc(rs.getLocSpc());
    return event;
  }

  private void handleTStateInd(Primitive p, int subSystemId, TcStateIndEvent e) throws VendorException {
    this.m_framework.writeToIpcLog("T_STATE_ind received by JTCAP: SSN = " + subSystemId + "; BE inst = " + p.getInstanceId() + printTState(e));
    // Any status other than 1 is treated as available.
    if (e.getUserStatus() != 1) { // SSN avail
      boolean wasAvail = this.m_framework.markReceivedSsn(p.getInstanceId(), (short) subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e
          .getLocalSpc(), true);
      // Suppressed if this backend already had the SSN available, or if the framework's check
      // still reports the SSN unavailable across backends.
      if (wasAvail || !this.m_framework.checkSsnAvail((short) subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e.getLocalSpc())) {
        this.m_framework.writeToIpcLog(
            "Do not send T_STATE to user (" + ((wasAvail) ? "Already was available at this BE):" : "still not avail. on all BE's):") + printTState(e));
        e.sendToUser(false); // sending T_STATE to user impossible
      }

      // If ssnStatusTimer started - don't send T_STATE_ind
      if (e.isSendToUser() && this.m_framework.stopReceivedSsnTimer(p.getInstanceId(), (short) subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e
          .getLocalSpc())) {
        this.m_framework.writeToIpcLog("Do not send T_STATE to user (status wasn't changed):" + printTState(e));
        e.sendToUser(false); // sending T_STATE to user impossible
      }
    } else { // SSN is not avail
      // If at addr already not avail - don't send T_STATE_ind
      if (!this.m_framework.checkSsnAvail((short) subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e.getLocalSpc())) {
        this.m_framework.writeToIpcLog("Do not send T_STATE to user (already was unavailable):" + printTState(e));
        e.sendToUser(false); // sending T_STATE to user impossible
      }
      // If at addr/BE already not avail - don't send T_STATE_ind
      boolean isAvail = this.m_framework.markReceivedSsn(p.getInstanceId(), (short) subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e.getLocalSpc(), false);
      // A false result means this backend had already marked the SSN unavailable.
      if (!isAvail) {
        this.m_framework.writeToIpcLog("Do not send T_STATE to user (already was unavailable at this BE):" + printTState(e));
        e.sendToUser(false); // sending T_STATE to user impossible
      }

      // An unavailable indication that survives the checks is never sent directly: the timer is
      // given the event and sends it later, so only the available path can reach the final log
      // line.
      if (e.isSendToUser()) { // start timer to aggregate unavail received T_STATE's
        this.m_framework.startReceivedSsnTimer(p.getInstanceId(), e, subSystemId, e.getAffectedSsn(), e.getAffectedSpc(), e.getLocalSpc());
        // The log line appears only when the configured timer value is nonzero.
        if (this.m_framework.getConfiguration().getAggregSsnStatusTimer() != 0) {
          this.m_framework.writeToIpcLog("Do not send T_STATE to user (timer started):" + printTState(e));
        }
        // sending T_STATE to user will occur in timer
        e.sendToUser(false);
      }
    }
    if (e.isSendToUser()) {
      this.m_framework.writeToIpcLog("Send T_STATE to user:" + printTState(e));
    }
  }

  private String printTState(TcStateIndEvent e) {
    // SPCs are converted to ints so that the log shows plain numbers.
    int aff_spc = com.ericsson.jain.protocol.ss7.tcap.Tools.convertJainSPCToInt(e.getAffectedSpc());
    int loc_spc = com.ericsson.jain.protocol.ss7.tcap.Tools.convertJainSPCToInt(e.getLocalSpc());
    return " [Aff. SSN=" + e.getAffectedSsn() + "; Aff. SPC=" + aff_spc + "; Local SPC=" + loc_spc + "; status="
        + ((e.getUserStatus() == 1) ? "UNAVAIL(" : "AVAIL(") + e.getUserStatus() + ")]";
  }
}
