package com.ericsson.einss7.japi.jtcapinternal.be.binding;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;

/**
 * One of the states in the Binding's state machine.
 * The Unbound state is the state where the local SCCP user (the switch)
 * has not requested any binding towards the SCCP sub system.
 * There are no timers running in this state.
 */
public final class BindingStateUnbound extends BindingState
{
  //------------------------------------------------------------------------
  // Public methods:
  //------------------------------------------------------------------------

  /**
   * @return the singleton BindingStateUnbound object
   */
  public static BindingStateUnbound getInstance()
  {
    if (m_instance == null)
    {
      // Lazily created shared instance; the state holds no per-binding data.
      m_instance = new BindingStateUnbound();
    }
    return m_instance;
  }

  //------------------------------------------------------------------------
  // Event methods:
  //------------------------------------------------------------------------

  @Override
public void bind(Binding binding) throws VendorException
  {
    // The BindReq is sent and the timer started before entering Binding. That state's timeout
    // handler resends until an indication arrives.
    binding.sendBindReq();
    binding.startBindRetryTimer();
    binding.changeState(this, BindingStateBinding.getInstance());
  }

  /**
   * unbind, close, loss and block are no-ops here, since there is no binding or timer to tear
   * down. Repeats are harmless.
   */
  @Override
public void unbind(Binding binding) throws VendorException
  {
    //Normal behaviour is nothing happens
  }

  @Override
public void close(Binding binding) throws VendorException
  {
    //Normal behaviour is nothing happens
  }

  @Override
public void notifyBindingLost(Binding binding) throws VendorException
  {
    //Normal behaviour is nothing happens
  }

  @Override
public void sendPrimitive(Binding binding, Primitive primitive) throws VendorException
  {
    // Primitives are rejected until a successful bind indication reaches Bound.
    binding.throwOutOfServiceException(binding, primitive);
  }

  /**
   * block() is accepted silently, but unblock() is not overridden and throws StateException in
   * this state.
   */
  @Override
public void block(Binding binding) throws VendorException
  {
    //Normal behaviour is nothing happens
  }

  //------------------------------------------------------------------------
  // Member variables:
  //------------------------------------------------------------------------

  private static BindingStateUnbound  m_instance;

  //------------------------------------------------------------------------
  // Private methods:
  //------------------------------------------------------------------------

  /**
   * Default constructor.
   */
  private BindingStateUnbound()
  {
  }
}
