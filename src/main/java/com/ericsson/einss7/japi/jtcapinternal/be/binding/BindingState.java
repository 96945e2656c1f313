package com.ericsson.einss7.japi.jtcapinternal.be.binding;

import com.ericsson.einss7.japi.BindIndEvent;
import com.ericsson.einss7.japi.StateException;
import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.Binding;
import com.ericsson.einss7.japi.jtcapinternal.Primitive;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

/**
 * The superclass of the binding states.
 * It defines all possible events as methods.
 * The default behavior for the event methods is to throw a
 * StateException i.e., this should be seen as a fatal error
 * and would indicate that optimalJ has some kind of behavioral
 * malfunction.
 */
public abstract class BindingState
{
  //------------------------------------------------------------------------
  // Input event methods:
  //------------------------------------------------------------------------

  public void bind(Binding binding) throws VendorException
  {
    // Default for every event. Each concrete state overrides only the events it accepts, so any
    // other event reaches handleEventInWrongState and fails.
    handleEventInWrongState();
  }

  public void unbind(Binding binding) throws VendorException
  {
    handleEventInWrongState();
  }

  public void close(Binding binding) throws VendorException
  {
    handleEventInWrongState();
  }

  public void sendPrimitive(Binding binding, Primitive primitive) throws VendorException
  {
    handleEventInWrongState();
  }

  public void notifyBindingLost(Binding binding) throws VendorException
  {
    handleEventInWrongState();
  }

  public void notifyBindIndication(Binding binding, BindIndEvent bindIndEvent) throws VendorException
  {
    handleEventInWrongState();
  }

  public void notifyBindRetryTimeout(Binding binding, Timeout timeout) throws VendorException
  {
    handleEventInWrongState();
  }

  /**
   * The block() and unblock() methods are not a result of any received event.
   * Blocking/unblocking may be done by multiple threads at the same time
   * on the same binding(s). In contrast to other methods here, a StateException
   * should neither be considered as a fatal error (or it would indicate
   * optimalJ having some kind of behavioral malfunction) since it may be
   * caused by one "user" calling block() at the same time another "user"
   * calls unblock().
   *
   * @param binding
   * @throws VendorException
   */
  public void block(Binding binding) throws VendorException
  {
    // Unbound accepts block() but does not override unblock(), so an unblock racing a block there
    // ends up here.
    handleEventInWrongState();
  }

  public void unblock(Binding binding) throws VendorException
  {
    handleEventInWrongState();
  }

  /**
   * Of the states here, only Bound overrides the GT mapping events. In Unbound or Binding they
   * throw StateException.
   */
  public void setGtToUserMapping(Binding binding, short ssn, byte[] gtDigits) throws VendorException
  {
    handleEventInWrongState();
  }

  public void removeGtToUserMapping(Binding binding, short ssn, byte[] gtDigits) throws VendorException
  {
    handleEventInWrongState();
  }

  //------------------------------------------------------------------------
  // Private methods:
  //------------------------------------------------------------------------

  private void handleEventInWrongState() throws VendorException
  {
    // toString() is the concrete state's, so the message shows which state rejected the event.
    throw new StateException("Event received in wrong state: " + toString());
  }
}
