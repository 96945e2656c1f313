package com.ericsson.einss7.japi.jtcapinternal.be.binding;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.OutOfServiceException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.WouldBlockException;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;

/**
 * One of the states in the Binding's state machine.
 * The Bound state is where the local SCCP user (the switch) has
 * received a BindIndAccept from the SCCP subsystem (after having
 * sent a BindReq to the SCCP subsystem).
 */
public final class BindingStateBound extends BindingState
{
  //------------------------------------------------------------------------
  // Public methods:
  //------------------------------------------------------------------------

  /**
   * @return the singleton BindingStateBound object
   */
  public static BindingStateBound getInstance()
  {
    // Lazily created shared instance; the state holds no per-binding data.
    if (m_instance == null)
    {
      m_instance = new BindingStateBound();
    }
    return m_instance;
  }

  //------------------------------------------------------------------------
  // Event methods:
  //------------------------------------------------------------------------

  @Override
public void close(Binding binding) throws VendorException
  {
    binding.cancelBindRetryTimer();
    // Both exceptions are swallowed, so the state always moves to Unbound even if the framework
    // refuses the unbind.
    try
    {
      // Unlike unbind(), close() calls no removeFromDistribution here.
      binding.getFrameworkActionInterface().unbind(binding);
    }
    catch (WouldBlockException e) //NOPMD
    {
      // Not possible to be here.
    }
    catch (OutOfServiceException e) //NOPMD
    {
      // Not possible to be here.
    }
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  @Override
public void notifyBindingLost(Binding binding) throws VendorException
  {
    // The binding is already gone, so no unbind is sent. It is only withdrawn from distribution.
    binding.getFrameworkActionInterface().removeFromDistribution(binding.getBackEnd(), binding);
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  @Override
public final void sendPrimitive(Binding binding, Primitive primitive) throws VendorException
  {
    // Bound is the only state that forwards primitives. Binding and Unbound throw the
    // out-of-service exception.
    binding.getFrameworkActionInterface().sendPrimitive(primitive, binding);
  }

  @Override
public void unbind(Binding binding) throws VendorException
  {
    try
    {
      // If unbind throws one of the caught exceptions, removeFromDistribution is skipped, but the
      // state still becomes Unbound.
      binding.getFrameworkActionInterface().unbind(binding);
      binding.getFrameworkActionInterface().removeFromDistribution(binding.getBackEnd(), binding);
    }
    catch (WouldBlockException e) //NOPMD
    {
      // Not possible to be here.
    }
    catch (OutOfServiceException e) //NOPMD
    {
      // Not possible to be here.
    }
    binding.changeState(this, BindingStateUnbound.getInstance());
  }

  /**
   * A repeated bind indication while bound is ignored rather than treated as a state error.
   */
  @Override
public void notifyBindIndication(Binding binding, BindIndEvent bindIndEvent) throws VendorException
  {
    //Normal behavior is nothing happens
  }

  @Override
public void block(Binding binding) throws VendorException
  {
    // Block and unblock are delegated without a state change here. In Binding, block() moves to
    // Unbound instead.
    binding.getFrameworkActionInterface().doBlock(binding);
  }

  @Override
public void unblock(Binding binding) throws VendorException
  {
    binding.getFrameworkActionInterface().doUnblock(binding);
  }

  @Override
public void setGtToUserMapping(Binding binding, short ssn, byte[] gtDigits) throws VendorException
  {
    // GT-to-user mappings can be changed only while bound. The other states throw StateException.
    binding.getFrameworkActionInterface().doSetGtToUserMapping(binding, ssn, gtDigits);
  }

  @Override
public void removeGtToUserMapping(Binding binding, short ssn, byte[] gtDigits) throws VendorException
  {
    binding.getFrameworkActionInterface().doRemoveGtToUserMapping(binding, ssn, gtDigits);
  }

  //------------------------------------------------------------------------
  // Member variables:
  //------------------------------------------------------------------------

  private static BindingStateBound m_instance;

  //------------------------------------------------------------------------
  // Private methods:
  //------------------------------------------------------------------------

  /**
   * Default constructor.
   */
  private BindingStateBound()
  {
  }
}
