package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.be.BackEndState;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * Interface of class BackEndImpl.<br>
 * 
 */
public interface BackEnd extends BackEndEventInterface {
	
	/**
	 * Get the instance ID of this BE (variant).
	 * 
	 * @return The instance ID.
	 */
	public int getInstanceId() throws VendorException;
	
	/**
	 * @return IpcAddress belonging to backend
	 * @throws VendorException
	 */
	public IpcAddress getIpcAddress() throws VendorException;
	
	/**
	 * Set IPC address for backend
	 * @param anIpcAddr
	 * @throws VendorException
	 */
	public void setIpcAddress(IpcAddress anIpcAddr) throws VendorException;
	
	/**
	 * Retrieves the Binding belonging to the backend for the subSystemId
	 * @param subSystemId
	 * @return Binding from the backend mapped to the submited subSystemId
	 * @throws VendorException
	 */
	public Binding getBinding(int subSystemId) throws VendorException;
	
	/**
	 * Check if a binding for submitted subSystemId is added to the backend.
	 * @param subSystemId
	 * @return true if yes, otherwise false
	 */
	public boolean isBound(int subSystemId);
	
	/**
	 * 
	 * @return The FrameworkInterface.
	 */
	public FrameworkActionInterface getFrameworkActionInterface();
	
	/**
	 * 
	 * @return The framework.
	 * @throws VendorException
	 */
	public Framework getFramework() throws VendorException;
	
	/**
	 * 
	 * @param oldState
	 * @param newState
	 */
	public void changeState(BackEndState oldState, BackEndState newState);
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void bindAllBindings() throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void closeAllBindings() throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void removeAllBindings() throws VendorException;
	
	/**
	 * 
	 * @param tSubSystemId
	 * @throws VendorException
	 */
	public void blockBinding(short tSubSystemId) throws VendorException;
	
	/**
	 * 
	 * @param tSubSystemId
	 * @throws VendorException
	 */
	public void unblockBinding(short tSubSystemId) throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void fireBindingLostToAllBindings() throws VendorException;
	
	/**
	 * 
	 * @param boundBindings
	 * @throws VendorException
	 */
	public void fireDialoguesLostIndToListeners(Vector boundBindings) throws VendorException;
	
	/**
	 * 
	 * @return The bound bindings.
	 * @throws VendorException
	 */
	public Vector findBoundBindings() throws VendorException;
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void startConnectDelayTimer() throws VendorException;
	
	/**
	 * Cancelling with no delay timer pending is allowed and does nothing.
	 */
	public void cancelConnectDelayTimer();
	
	/**
	 * 
	 * @throws VendorException
	 */
	public void startConnectRetryTimer() throws VendorException;
	
	/**
	 * Cancelling with no retry timer pending is allowed and does nothing.
	 */
	public void cancelConnectRetryTimer();
	
	/**
	 * 
	 * @param aMessage
	 */
	public void writeToIpcLog(String aMessage);
	
	/**
	 * 
	 * @param tPrim
	 * @throws VendorException
	 */
	public void throwOutOfServiceException(Primitive tPrim) throws VendorException;
	
	/**
	 * 
	 * @param tSubSystemId
	 * @param tGlobalTitle
	 * @throws VendorException
	 */
	public void setGtToUserBinding(short tSubSystemId, byte tGlobalTitle[]) throws VendorException;
	/**
	 * 
	 * @param tSubSystemId
	 * @param tGlobalTitle
	 * @throws VendorException
	 */
	public void removeGtToUserBinding(short tSubSystemId, byte tGlobalTitle[]) throws VendorException;
	
	/**
	 * Check if extended dialogue id is used
	 * @return
	 */
	public boolean isExtendedDialogueIdUsed();
	
	/**
	 * Set isExtendedDialogueId property to selected app.part.
	 * @param isExtendedDialogueId
	 */
	public void setExtendedDialogueIdUsed(boolean isExtendedDialogueId);
	
	
	/**
	 * Adds the remote subsystem number and remote point code
	 * to the list of the binding for the given subsystem.
	 * 
	 * @param tSubSystemId  subsystem ID of user part
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    remote point code
	 * @return              true if the remote subsystem number is added to the list
	 *                      otherwise false
	 */
	public boolean addRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	/**
	 * Counterpart of addRemoteSsnRcvd. It returns false when nothing was removed, including when
	 * no binding exists for the sub system.
	 */
	public boolean removeRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
	/**
	 * Method to search remote subsystem number
	 * 
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode address for the ssnNumber
	 */
	public int searchRemoteSsnRcvd(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
	/**
	 * Starts a remote subsystem timer in the binding for the given subsystem.
	 * 
	 * @param tSubSystemId  subsystem ID of user part
	 * @param tEvent        EinEvent to send out when timer expires
	 * @param tListener     user part listener
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode for the subsystem
	 */
	public void startRemoteSsnTimer(short tSubSystemId, EventObject tEvent, 
			EventListener tListener, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc) throws VendorException;
	
	/**
	 * Method to stop Ssn and pc related timer
	 * 
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode for the subsystem
	 * @return 				false if the timer not found otherwise true
	 */
	public boolean stopRemoteSsnTimer(short tSubSystemId, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
}
