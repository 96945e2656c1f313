/*
 * Drives a binding that has sent a bind request and is waiting for the bind indication. A retry
 * timeout resends the request and restarts the timer. A successful indication moves the binding to
 * Bound and adds it to distribution, while a failed one restarts the timer. Unbind, binding loss,
 * close and block each cancel the retry timer and return to Unbound, and only unbind also sends an
 * unbind request. Primitives are refused through the binding's out-of-service exception, and
 * events not overridden here fall through to the superclass, which throws StateException.
 */
package com.ericsson.einss7.japi.jtcapinternal.be.binding;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/**
 * One of the states in the Binding's state machine.
 * The Binding state is where the local SCCP user (the switch) has
 * sent a BindReq to the SCCP subsystem and waits for the bind
 * indication, retrying on a timer.
 */
public final class BindingStateBinding extends BindingState
{
  //------------------------------------------------------------------------
  // Public methods:
  //------------------------------------------------------------------------

  /**
   * @return the singleton BindingStateBinding object
   */
  public static BindingStateBinding getInstance()
  {
    // The instance has no fields, so one object is shared by every binding.
    if (m_instance == null)
    {
      m_instance = new BindingStateBinding();
    }
    return m_instance;
  }

  //------------------------------------------------------------------------
  // Event methods:
  //------------------------------------------------------------------------

  public void unbind(Binding binding) throws VendorException
  {
    binding.sendUnbindReq();
    // The timer is cancelled before leaving, because Unbound does not override
    // notifyBindRetryTimeout and a late timeout there would throw StateException.
    binding.cancelBindRetryTimer();
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  public void sendPrimitive(Binding binding, Primitive primitive) throws VendorException
  {
    binding.throwOutOfServiceException(binding, primitive);
  }

  public void notifyBindingLost(Binding binding) throws VendorException
  {
    binding.cancelBindRetryTimer();
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  public void notifyBindRetryTimeout(Binding binding, Timeout timeout) throws VendorException
  {
    binding.sendBindReq();
    binding.startBindRetryTimer();
  }

  public void notifyBindIndication(Binding binding, BindIndEvent bindIndEvent) throws VendorException
  {
    // Cancelling first means that on failure the restarted timer gives the next retry a full
    // period.
    binding.cancelBindRetryTimer();
    if (bindIndEvent.isBindSuccess())
    {
      binding.changeState(this, BindingStateBound.getInstance());
      binding.getFrameworkActionInterface().addToDistribution(binding.getBackEnd(), binding);
    }
    else
    {
      binding.startBindRetryTimer();
    }
  }

  public void close(Binding binding) throws VendorException
  {
    binding.cancelBindRetryTimer();
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  public void block(Binding binding) throws VendorException
  {
    // Unblock is not overridden here, so calling it in this state throws StateException.
    binding.cancelBindRetryTimer();
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  //------------------------------------------------------------------------
  // Member variables:
  //------------------------------------------------------------------------

  private static BindingStateBinding m_instance;

  //------------------------------------------------------------------------
  // Private methods:
  //------------------------------------------------------------------------

  /**
   * Default constructor.
   */
  private BindingStateBinding()
  {
  }
}
