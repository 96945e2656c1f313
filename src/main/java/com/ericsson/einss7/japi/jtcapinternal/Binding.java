package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;
import com.ericsson.einss7.japi.jtcapinternal.be.binding.BindingState;

import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

/**
 * Interface of class Binding.<br>
 * 
 */
public interface Binding extends BindingEventInterface {

	/**
	 * 
	 * @return The Framework.
	 * @throws VendorException
	 */
	public Framework getFramework() throws VendorException;

	/**
	 * 
	 * @return The FrameworkActionInterface.
	 */
	public FrameworkActionInterface getFrameworkActionInterface();

	/**
	 * 
	 * @return The SubSystemId.
	 */
	public int getSubSystemId();

	/**
	 * 
	 * @param subSystemId
	 */
	public void setSubSystemId(int subSystemId);

	/**
	 * 
	 * @return The instance Id.
	 */
	public int getInstanceId();

	/**
	 * @param instanceId
	 */
	public void setInstanceId(int instanceId);

	/**
	 * 
	 * @return The BackEnd.
	 * @throws VendorException
	 */
	public BackEnd getBackEnd() throws VendorException;

	/**
	 * 
	 * @param backEnd
	 * @throws VendorException
	 */
	public void setBackEnd(BackEnd backEnd) throws VendorException;

	/**
	 * 
	 * @param changed
	 * @param changedTo
	 */
	public void changeState(BindingState changed, BindingState changedTo);

	/**
	 * 
	 * @throws VendorException
	 */
	public void startBindRetryTimer() throws VendorException;

	/**
	 * Cancels a pending bind retry timer started by startBindRetryTimer. It is declared without
	 * VendorException, so cancelling cannot report a checked failure.
	 */
	public void cancelBindRetryTimer();

	/**
	 * 
	 * @throws VendorException
	 */
	public void sendBindReq() throws VendorException;

	/**
	 * 
	 * @throws VendorException
	 */
	public void sendUnbindReq() throws VendorException;


	/**
	 * 
	 * @param aBinding
	 * @param tPrim
	 * @throws VendorException
	 */
	public void throwOutOfServiceException(Binding aBinding, Primitive tPrim) throws VendorException;
	
	/**
	 * 
	 * @return the bindings status
	 * @throws VendorException
	 */
	public boolean isBound() throws VendorException;
	
	/**
	 * Writes a message to the IPC log.
	 */
	public void writeToIpcLog(String tLogAppend);

	
	/**
	 * Adds the remote Ssn and pointCode number to the List.
	 * 
	 * @param tSsnNumber Subsystem number
	 * @param tRemoteSpc PointCode of the subsystem
	 * @return           true if remoteSsnList is updated with the subsystem
	 *                        otherwise false.
	 */
	public boolean addRemoteSsnRcvd(int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
	/**
	 * Removes the remote Ssn and pointCode number from the List.
	 * 
	 * @param tSsnNumber Subsystem number
	 * @param tRemoteSpc PointCode of the subsystem
	 * @return           true if remoteSsnList is updated with the subsystem
	 *                        otherwise false.
	 */
	public boolean removeRemoteSsnRcvd(int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
	/**
	 * This method clean up the ssnList which was maintained.
	 */
	public void cleanRemoteSsnRcvd();

	/**
	 * Method to search remote subsystem number
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode address for the ssnNumber
	 * @return              the search result
	 */
	public int searchRemoteSsnRcvd(int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);
	
	/**
	 * Start the timer which will send the event to the
	 * user after timeout
	 * @param tEvent        EinEvent to be send after timer expires
	 * @param tListener     user part listener
	 * @param tSsnNumber    subsystem number of user part
	 * @param tRemoteSpc    pointCode address of user part
	 * @param tLocalSpc     local point code
	 */
	public void startRemoteSsnTimer(EventObject tEvent, EventListener tListener, int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc)throws VendorException;
	
	/**
	 * Stop the timer which was started for the subsystem number
	 * @param tSsnNumber    subsystem number of remote user part
	 * @param tRemoteSpc    pointCode address of remote user part
	 * @param tLocalSpc     local point code
	 * @return              true if timer stopped successfullty otherwise false
	 */
	public boolean stopRemoteSsnTimer(int tSsnNumber, byte[] tRemoteSpc, byte[] tLocalSpc);

	/**
	 * Get point code and subsystem number information
	 * @return List which contains point code and subsystem number information
	 */
	public List getRemoteSsnList();	
}
