/*
 * Converts an error object into one event type and calls processTcapError on every non-null
 * listener of a BlockingTcapProvider. A CpException about a message becomes a DialogueErrorEvent,
 * except for bind and unbind requests, which are dropped. A CpException about a message user
 * becomes a ConnectionErrorEvent, and any other error becomes a TcapStateIndEvent. Each event type
 * is produced only when its bit is set in the provider's behaviour mask. notifyError stores its
 * arguments in fields and then runs the notifier on the caller's thread.
 */
package com.ericsson.einss7.jtcap.internal;

import com.ericsson.jain.protocol.ss7.tcap.ConnectionErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.DialogueErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.EinTcapErrorEvent;
import com.ericsson.jain.protocol.ss7.tcap.JainTcapConfig;
import com.ericsson.jain.protocol.ss7.tcap.TcapStateIndEvent;
import com.ericsson.jain.protocol.ss7.tcap.Tools;

import ericsson.ein.ss7.commonparts.CpException;
import ericsson.ein.ss7.commonparts.CpMessage;
import ericsson.ein.ss7.commonparts.CpMessageUser;
import ericsson.ein.ss7.tcap.eventshandling.ansi.TcapAnsiConst;
import ericsson.ein.ss7.tcap.eventshandling.itu.TcapItuConst;

import jain.protocol.ss7.tcap.JainTcapListener;

class EinTcapErrorNotifier {
  private Object m_tcapError = null;
  private BlockingTcapProvider m_provider = null;
  private JainTcapListener[] m_listeners = null;

  public EinTcapErrorNotifier(BlockingTcapProvider tcapProvider) {
    this.m_provider = tcapProvider;
  }

  /**
   * Each call overwrites the stored error and listeners before running, so the fields always hold
   * the latest call.
   */
  public void notifyError(JainTcapListener[] listeners, Object tcapError) {
    this.m_tcapError = tcapError;
    this.m_listeners = listeners;

    this.runNotifier();
  }

  private void runNotifier() {
    EinTcapErrorEvent event = null;

    // MessageUserError
    if (this.m_tcapError instanceof CpException) {
      CpException mue = (CpException) m_tcapError;
      Object context = mue.getContext();

      // IPC error
      if (context instanceof CpMessage) {
        int prim = ((CpMessage) context).getPrimitive();
        // Failures of bind and unbind requests, by either their ITU or their ANSI primitive
        // constant, produce no event.
        if ((prim == TcapItuConst.T_BIND_REQ)
            || (prim == TcapItuConst.T_UNBIND_REQ)
            || (prim == TcapAnsiConst.T_BIND_REQ)
            || (prim == TcapAnsiConst.T_UNBIND_REQ)) {
          return;
        }

        // A clear mask bit means the error is dropped silently, with no logging.
        if ((m_provider.getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_DIALOG_ERR_EVENT) == 0) {
          return;
        }
        event = new DialogueErrorEvent(m_provider, mue);

        // TC User error
      } else if (mue.getContext() instanceof CpMessageUser) {
        if ((m_provider.getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_BROKEN_CONN_ERR_EVENT) == 0) {
          return;
        }

        event = new ConnectionErrorEvent(m_provider, mue);

      } else {
        // A CpException whose context is neither a message nor a message user is not turned into
        // an event and goes up to the caller as a RuntimeException.
        throw new RuntimeException("BUG, cannot handle error\n" + Tools.getStackTrace(mue));
      }

      // Other exception/error
    } else {
      if ((m_provider.getBehaviourMask() & JainTcapConfig.BEHAVIOUR_MASK_STATE_IND_EVENT) == 0) {
        return;
      }
      event = new TcapStateIndEvent(m_provider, m_tcapError);
    }

    // Null entries in the listener array are skipped.
    for (int i = 0; i < this.m_listeners.length; i++) {
      if (this.m_listeners[i] != null) {
        m_provider.JCP_TRACE(this, "(runNotifier) calling processTcapError for listener:\n" + this.m_listeners[i].getClass().getName()
            + "\n with event:\n" + event.getClass().getName());
        this.m_listeners[i].processTcapError(event);
      }
    }
  }
}
