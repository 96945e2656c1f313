/*
 * Actions the framework performs on back ends and bindings. These are event subscription,
 * connecting, binding, and adding to or removing from distribution. They also include blocking,
 * global title to user mapping, sending primitives, and starting or cancelling timers, including
 * the abort timer. Framework extends this interface, so every Framework implementation provides
 * these actions.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.timer.Timeout;

public interface FrameworkActionInterface {
	
	public void subscribeOnProcessEvent(BackEnd be) throws VendorException;

	public void unsubscribeOnProcessEvent(BackEnd be) throws VendorException;
	
	public void connect(BackEnd be) throws VendorException;
	
	public void disconnect(BackEnd be) throws VendorException;
	
	public void bind(Binding binding) throws VendorException;

	public void unbind(Binding binding) throws VendorException;
	
	public void addToDistribution(BackEnd be, Binding binding) throws VendorException;
	
	public void removeFromDistribution(BackEnd be, Binding binding) throws VendorException;

	/**
	 * This is the callback for an expired Timeout, while startAbortTimer and cancelAbortTimer take
	 * no argument and act on the abort timer itself.
	 */
	public void notifyAbortTimeout(Timeout timeout) throws VendorException;

	public void fireDialoguesLostIndEvent(Binding binding) throws VendorException;
	
	public void sendPrimitive(Primitive primitive, Binding binding) throws VendorException;

	public void startTimer(Timeout timeout) throws VendorException;

	public void cancelTimer(Timeout timeout);

	public void startAbortTimer() throws VendorException;

	public void cancelAbortTimer();
	
	public void doBlock(Binding binding) throws VendorException;
	
	public void doUnblock(Binding binding) throws VendorException;
	
	public void doSetGtToUserMapping(Binding binding, short subSystemId, byte[] globalTitleDigits) throws VendorException;
	
	public void doRemoveGtToUserMapping(Binding binding, short subSystemId, byte[] globalTitleDigits) throws VendorException;

}
