package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

/**
 * Common configuration settings for all JAIN TCAP interfaces (Backend, Framework and Binding).
 *
 */
public interface Configuration {

	/**
	 * Get the TR-BE interface version.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setBeInterfaceVersion(int)
	 * @uml.property  name="beInterfaceVersion"
	 */
	int getBeInterfaceVersion() throws VendorException;

	/**
	 * Set the TR-BE interface version.
	 * @param beInterfaceVersion
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getBeInterfaceVersion()
	 * @uml.property  name="beInterfaceVersion"
	 */
	void setBeInterfaceVersion(int beInterfaceVersion) throws VendorException;

	/**
	 * Get IPC (Inter Process Communication protocol) registry address between backendPool, framework and backend.
	 * It's used internally by the framework and should not be modified
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setIpcRegistryAddress(IpcAddress)
	 * @uml.property  name="ipcRegistryAddress"
	 */
	IpcAddress getIpcRegistryAddress() throws VendorException;

	/**
	 * Set IPC (Inter Process Communication protocol) registry address between backendPool, framework and backend.
	 * It's used internally by the framework and should not be modified
	 * @param ipcRegistryAddress
	 *            ip registry addr
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getIpcRegistryAddress()
	 * @uml.property  name="ipcRegistryAddress"
	 */
	void setIpcRegistryAddress(IpcAddress ipcRegistryAddress) throws VendorException;

	/**
	 * Get the configured local IPC address.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setLocalIpcAddress(IpcAddress)
	 * @uml.property  name="localIpcAddress"
	 */
	IpcAddress getLocalIpcAddress() throws VendorException;

	/**
	 * Set the local IPC address.
	 * @param localIpcAddress
	 *            local ip addr
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getLocalIpcAddress()
	 * @uml.property  name="localIpcAddress"
	 */
	void setLocalIpcAddress(IpcAddress localIpcAddress) throws VendorException;

	/**
	 * Get the configured, in ascending order starting with the primary TCAP Stack, BackEnd IPC addresses. In order to
	 * enable backEnd redundancy.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setBackEndIpcAddresses(IpcAddress[])
	 * @uml.property  name="backEndIpcAddresses"
	 */
	IpcAddress[] getBackEndIpcAddresses() throws VendorException;

	/**
	 * This method should be used in order to set the configuration addresses of backEnds. In order to enable backEnd
	 * redundancy. The backEnds should be set in ascending order, starting with the primary TCAP Stack.
	 * @param backEndIpcAddresses
	 *            ip addr
	 * @see Configuration#getBackEndIpcAddresses()
	 * @uml.property  name="backEndIpcAddresses"
	 */
	void setBackEndIpcAddresses(IpcAddress[] backEndIpcAddresses) throws VendorException;

	/**
	 * Get the configured abort timeout. The application needs to query the JCP Network Element via a getTCLocalStatus()
	 * method call to monitor the status after an abort timeout. The timeout is not per message but for ALL messages to
	 * be aborted at the NE.
	 * @see Configuration#setAbortTimeout(long)
	 * @uml.property  name="abortTimeout"
	 */
	long getAbortTimeout() throws VendorException;

	/**
	 * Set the configured abort timeout. The application needs to query the JCP Network Element via a getTCLocalStatus()
	 * method call to monitor the status after an abort timeout. The timeout is not per message but for ALL messages to
	 * be aborted at the NE.
	 * @param abortTimeout
	 *            abort timeout
	 * @see Configuration#getAbortTimeout()
	 * @uml.property  name="abortTimeout"
	 */
	void setAbortTimeout(long abortTimeout) throws VendorException;

	/**
	 * Get the configured BindingRetryTimeout.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setBindRetryTimeout(long)
	 * @uml.property  name="bindRetryTimeout"
	 */
	long getBindRetryTimeout() throws VendorException;

	/**
	 * @param bindRetryTimeout
	 *            bind req retry timeout
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getBindRetryTimeout()
	 * @uml.property  name="bindRetryTimeout"
	 */
	void setBindRetryTimeout(long bindRetryTimeout) throws VendorException;

	/**
	 * Get the configured connectRetryTimeout.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setConnectRetryTimeout(long)
	 * @uml.property  name="connectRetryTimeout"
	 */
	long getConnectRetryTimeout();

	/**
	 * @param connectRetryTimeout
	 *            cr rt
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getConnectRetryTimeout()
	 * @uml.property  name="connectRetryTimeout"
	 */
	void setConnectRetryTimeout(long connectRetryTimeout) throws VendorException;

	/**
	 * Retrieves the minimum timeout(in ms) for re-connection attempts. Timeout in ms is used to pick up subsequent
	 * connection attempt time [minTimeout,minTimeout+randTimeout]
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setConnectDelayMinTimeout
	 * @uml.property  name="connectDelayMinTimeout"
	 */
	int getConnectDelayMinTimeout() throws VendorException;

	/**
	 * @param connectDelayMinTimeout
	 *            min con delay to
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getConnectDelayMinTimeout
	 * @uml.property  name="connectDelayMinTimeout"
	 */
	void setConnectDelayMinTimeout(int connectDelayMinTimeout) throws VendorException;

	/**
	 * Retrieves the random timeout for re-connection attempts. Timeout in ms is used to pick up subsequent connection
	 * attempt time [minTimeout,minTimeout+randTimeout]
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setConnectDelayRandTimeout
	 * @uml.property  name="connectDelayRandTimeout"
	 */
	int getConnectDelayRandTimeout();

	/**
	 * @param randomTimeout
	 *            rand con delay to
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getConnectDelayRandTimeout
	 * @uml.property  name="connectDelayRandTimeout"
	 */
	void setConnectDelayRandTimeout(int randomTimeout) throws VendorException;

	/**
	 * Retrieves the id of the did slice.
	 * @see Configuration#setDidSliceId(int)
	 * @uml.property  name="didSliceId"
	 */
	int getDidSliceId();

	/**
	 * Sets the did slice id to be used by this jTCAP instance. Although this is a configurable parameter it should be
	 * set to a unique value.
	 * @param sliceId
	 *            The did Slice id to be used
	 * @see Configuration#getDidSliceId()
	 * @uml.property  name="didSliceId"
	 */
	void setDidSliceId(int sliceId) throws VendorException;

	/**
	 * Retrieves the number of slices used by this jTCAP instance.
	 * @see Configuration#setDidNumberOfSlices(int)
	 * @uml.property  name="didNumberOfSlices"
	 */
	int getDidNumberOfSlices();

	/**
	 * @param slices
	 *            number of slices
	 * @see Configuration#getDidNumberOfSlices()
	 * @uml.property  name="didNumberOfSlices"
	 */
	void setDidNumberOfSlices(int slices) throws VendorException;

	/**
	 * Retrieves the size of the quarantine in a did slice.
	 * @see Configuration#setDidQuarantineSize(int)
	 * @uml.property  name="didQuarantineSize"
	 */
	int getDidQuarantineSize();

	/**
	 * @param size
	 *            size of quarantine
	 * @see Configuration#getDidQuarantineSize()
	 * @uml.property  name="didQuarantineSize"
	 */
	void setDidQuarantineSize(int size) throws VendorException;

	/**
	 * Get the configuration field of the jTrace call flow tracing configuration. See the jTrace documentation for more
	 * details and examples.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setTraceOptions(String)
	 * @uml.property  name="traceOptions"
	 */
	String getTraceOptions() throws VendorException;

	/**
	 * Set the configuration field of the jTrace call flow tracing configuration.
	 * @param traceOptions
	 *            trace options
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getTraceOptions()
	 * @uml.property  name="traceOptions"
	 */
	void setTraceOptions(String traceOptions) throws VendorException;

	/**
	 * Get the trace logs directory.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setTraceDirectory(String)
	 * @uml.property  name="traceDirectory"
	 */
	String getTraceDirectory() throws VendorException;

	/**
	 * Set the trace logs directory.
	 * @param traceDirectory
	 *            path
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getTraceDirectory()
	 * @uml.property  name="traceDirectory"
	 */
	void setTraceDirectory(String traceDirectory) throws VendorException;

	/**
	 * Get the configured IPC -(Inter Process Communication) configuration name. It's used internally.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setIpcConfigName(String)
	 * @uml.property  name="ipcConfigName"
	 */
	String getIpcConfigName() throws VendorException;

	/**
	 * Set the configured IPC - (Inter Process Communication) configuration name. It's used internally.
	 * @param ipcConfigName
	 *            name
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getIpcConfigName()
	 * @uml.property  name="ipcConfigName"
	 */
	void setIpcConfigName(String ipcConfigName) throws VendorException;

	/**
	 * Get the configured IPC - (Inter Process Communication) configuration format. It's used internally.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setIpcConfigFormat(String)
	 * @uml.property  name="ipcConfigFormat"
	 */
	String getIpcConfigFormat() throws VendorException;

	/**
	 * Set the configured IPC - (Inter Process Communication) configuration format. It's used internally.
	 * @param format
	 *            format
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getIpcConfigFormat()
	 * @uml.property  name="ipcConfigFormat"
	 */
	void setIpcConfigFormat(String format) throws VendorException;

	/**
	 * Get the configured IPC - (Inter Process Communication) queue size. It's used internally.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setIpcQueueSize(int)
	 * @uml.property  name="ipcQueueSize"
	 */
	int getIpcQueueSize() throws VendorException;

	/**
	 * Set the configured IPC - (Inter Process Communication) queue size. It's used internally.
	 * @param ipcQueueSize
	 *            queue size
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getIpcQueueSize()
	 * @uml.property  name="ipcQueueSize"
	 */
	void setIpcQueueSize(int ipcQueueSize) throws VendorException;

	/**
	 * Verify whether DID TID support is enabled.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setDidSupportOn(boolean)
	 * @uml.property  name="supportDidOn"
	 */
	boolean isDidSupportOn() throws VendorException;

	/**
	 * Turn on/off DID TID support.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#isDidSupportOn()
	 * @uml.property  name="supportDidOn"
	 */
	void setDidSupportOn(boolean supportDidOn) throws VendorException;

	/**
	 * Verify whether aggregative SSN status is enabled.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setAggregSsnStatus(boolean)
	 * @uml.property  name="aggregSsnStatus"
	 */
	boolean isAggregSsnStatus() throws VendorException;

	/**
	 * @param aggregSsnStatus
	 *            aggr TS
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#isAggregSsnStatus
	 * @uml.property  name="aggregSsnStatus"
	 */
	void setAggregSsnStatus(boolean aggregSsnStatus) throws VendorException;

	/**
	 * Get the aggregative SSN status timer in milliseconds. With 0 the T_STATE is passed to the user immediately.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setAggregSsnStatusTimer(int)
	 * @uml.property  name="aggregSsnStatusTimer"
	 */
	int getAggregSsnStatusTimer() throws VendorException;

	/**
	 * Set the aggregative SSN status timer in milliseconds.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getAggregSsnStatusTimer()
	 * @uml.property  name="aggregSsnStatusTimer"
	 */
	void setAggregSsnStatusTimer(int aggregSsnStatusTimer) throws VendorException;

	/**
	 * Set the max number of SSN's.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getMaxNumberOfSubSystems
	 * @uml.property  name="maxNumberOfSubSystems"
	 */
	void setMaxNumberOfSubSystems(int maxNumberOfSubSystems) throws VendorException;

	/**
	 * Get the max number of SSN's.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setMaxNumberOfSubSystems(int)
	 * @uml.property  name="maxNumberOfSubSystems"
	 */
	int getMaxNumberOfSubSystems();

	/**
	 * Set the max number of instances per BE configuration.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getMaxNumberOfBindingInstances()
	 * @uml.property  name="maxNumberOfBindingInstances"
	 */
	void setMaxNumberOfBindingInstances(int maxNumberOfBindingInstances) throws VendorException;

	/**
	 * Get max number of instances per BE configuration.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setMaxNumberOfBindingInstances(int)
	 * @uml.property  name="maxNumberOfBindingInstances"
	 */
	int getMaxNumberOfBindingInstances();

	/**
	 * Set the max number of dialogues defined by user.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getMaxNumberOfDialogueIds()
	 * @uml.property  name="maxNumberOfDialogeIds"
	 */
	void setMaxNumberOfDialogueIds(int maxNumberOfDialogueIds) throws VendorException;

	/**
	 * Get the max number of dialogues defined by user.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setMaxNumberOfDialogueIds(int)
	 * @uml.property  name="maxNumberOfDialogeIds"
	 */
	int getMaxNumberOfDialogueIds();

	/**
	 * Set the max number of external dialogues defined by user.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getMaxNumberOfExtDialogueIds()
	 * @uml.property  name="maxNumberOfExtDialogeIds"
	 */
	void setMaxNumberOfExtDialogueIds(int maxNumberOfExtDialogueIds) throws VendorException;

	/**
	 * Get the max number of external dialogues defined by user.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setMaxNumberOfExtDialogueIds(int)
	 * @uml.property  name="maxNumberOfExtDialogeIds"
	 */
	int getMaxNumberOfExtDialogueIds();

	/**
	 * Set Base Id offset [which is used by BackEndPool to assign unique ID for mapping of dialog to BE].
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getBaseIdOffset()
	 * @uml.property  name="baseId"
	 */
	void setBaseIdOffset(int baseId) throws VendorException;

	/**
	 * Get Base Id offset [which is used by BackEndPool to assign unique ID for mapping of dialog to BE].
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setBaseIdOffset(int)
	 * @uml.property  name="baseId"
	 */
	int getBaseIdOffset();

	/**
	 * Set the jcp disconnection DBG wait time in milliseconds. It is NOT recommended to set it by
	 * hand since this is a debug feature.
	 * @param m_jcpDisconnectWait
	 *            jcp disconnect wait time
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getJcpDisconnectWait
	 * @uml.property  name="m_jcpDisconnectWait"
	 */
	void setJcpDisconnectWait(long m_jcpDisconnectWait) throws VendorException;

	/**
	 * Get the jcp disconnection DBG wait time in milliseconds. It is NOT recommended to set it by hand
	 * since this is a debug feature.
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setJcpDisconnectWait
	 * @uml.property  name="m_jcpDisconnectWait"
	 */
	long getJcpDisconnectWait();

	/**
	 * Set Interval length in which IPC log will be temp disabled during log renaming.
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @param logRenameInterval
	 *            ipc log disable interval in milisec
	 * @throws VendorException
	 *             vendor exception
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getLogRenameInterval
	 * @category debugging
	 */
	public void setLogRenameInterval(long logRenameInterval) throws VendorException;

	/**
	 * Get Interval in ms in which IPC log will be temp disabled during log renaming.
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setLogRenameInterval
	 * @category debugging
	 */
	public long getLogRenameInterval();

	/**
	 * Set Interval length in which IPC log will be removed.
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @param logRemoveInterval
	 *            ipc log purge interval in milisec
	 * @throws VendorException
	 *             vendor exception
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getLogRemoveInterval
	 * @category debugging
	 */
	public void setLogRemoveInterval(long logRemoveInterval) throws VendorException;

	/**
	 * Get Interval in ms in which IPC log will be removed.
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setLogRemoveInterval
	 * @category debugging
	 */
	public long getLogRemoveInterval();

	/**
	 * Set IPC log length after it will be renamed to avoid very big logs
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @param logRenameLength
	 *            ipc log file length
	 * @throws VendorException
	 *             vendor exception
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#getLogRenameLength
	 * @category debugging
	 */
	public void setLogRenameLength(long logRenameLength) throws VendorException;

	/**
	 * Get log length after it will be renamed to avoid very big logs
	 * It is NOT recommended to set it by hand since this is a debug feature.
	 * 
	 * @see com.ericsson.einss7.japi.jtcapinternal.Configuration#setLogRenameLength
	 * @category debugging
	 */
	public long getLogRenameLength();
}
