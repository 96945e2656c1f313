/*
 * Holds runtime settings for the internal API layer as plain mutable fields behind the
 * Configuration interface. These cover IPC addresses for the registry, the local end and the back
 * ends, timeouts and retry intervals, dialogue id slicing and limits, and trace and log-rotation
 * settings. They also cover IPC queue parameters and subsystem-status aggregation flags. Each
 * setter stores its argument unchanged with no range or null check, and each getter returns the
 * stored value, so a field reads as 0, false or null until its setter runs. toString renders a
 * multi-line summary, using getString for the address array.
 */
package com.ericsson.einss7.japi.jtcapinternal;

import com.ericsson.einss7.japi.VendorException;

/**
 * No synchronization is used, so a value set on one thread is not guaranteed visible on another
 * without outside coordination.
 */
public class ConfigurationImpl implements Configuration {
	private int m_beInterfaceVersion;
	private IpcAddress m_ipcRegistryAddress;
	private IpcAddress m_localIpcAddress;
	private IpcAddress [] m_backEndIpcAddresses;
	private long m_abortTimeout;
	private long m_bindRetryTimeout;
	private long m_connectRetryTimeout;
	private long m_disconnectWait;
	private long m_renameInterval;
	private long m_removeInterval;
	private long m_renameLength;
	private int m_connectDelayMinTimeout;
	private int m_connectDelayRandTimeout;
	/**
	 * The slice fields only hold numbers; no relation such as the slice id being below the slice
	 * count is checked here.
	 */
	private int m_didSliceId;
	private int m_didNumOfSlices;
	private int m_didQuarantineSize;
	private int m_maxNumberOfSubSystems;
	private int m_maxNumberOfBindingInstances;
	private int m_maxNumberOfDialogueIds;
	private int m_maxNumberOfExtDialogueIds;
	private int m_baseIdOffset;
	private String m_traceOptions;
	private String m_traceDirectory;
	private String m_ipcConfigName;
	private String m_ipcConfigFormat;
	private int m_ipcQueueSize;
	private boolean m_isDidSupportOn;
	private boolean m_isAggregSsnStatus;
	private int m_aggregSsnStatusTimer;

	public int getBeInterfaceVersion() throws VendorException {
		return m_beInterfaceVersion;
	}

	/**
	 * Like every other setter that declares VendorException, this never actually throws it, but
	 * callers still have to handle the checked exception.
	 */
	public void setBeInterfaceVersion(int beInterfaceVersion) throws VendorException {
		m_beInterfaceVersion = beInterfaceVersion;
	}

	public IpcAddress getIpcRegistryAddress() throws VendorException {
		return m_ipcRegistryAddress;
	}

	public void setIpcRegistryAddress(IpcAddress ipcRegistryAddress) throws VendorException {
		this.m_ipcRegistryAddress = ipcRegistryAddress;
	}

	public IpcAddress getLocalIpcAddress() throws VendorException {
		return m_localIpcAddress;
	}

	public void setLocalIpcAddress(IpcAddress localIpcAddress) throws VendorException {
		this.m_localIpcAddress = localIpcAddress;
	}

	/**
	 * Returns the stored array reference itself, so writing into the returned array changes this
	 * configuration.
	 */
	public IpcAddress[] getBackEndIpcAddresses() throws VendorException {
		return m_backEndIpcAddresses;
	}

	/**
	 * Unlike the other setters it declares no VendorException. The reference is stored, not
	 * copied, so later writes to the caller's array show through the getter and toString.
	 */
	public void setBackEndIpcAddresses(IpcAddress [] backEndIpcAddresses) {
		this.m_backEndIpcAddresses = backEndIpcAddresses;
	}

	public long getAbortTimeout() throws VendorException {
		return m_abortTimeout;
	}

	public void setAbortTimeout(long abortTimeout) throws VendorException {
		this.m_abortTimeout = abortTimeout;
	}

	public long getBindRetryTimeout() throws VendorException {
		return m_bindRetryTimeout;
	}

	public void setBindRetryTimeout(long bindRetryTimeout) throws VendorException {
		this.m_bindRetryTimeout = bindRetryTimeout;
	}

	/**
	 * Declares no VendorException although its setter does. The getters for the connect delays,
	 * the DID slice values, the limits, the base id offset, the disconnect wait and the log
	 * settings behave the same way.
	 */
	public long getConnectRetryTimeout() {
		return m_connectRetryTimeout;
	}

	public void setConnectRetryTimeout(long connectRetryTimeout) throws VendorException {
		this.m_connectRetryTimeout = connectRetryTimeout;
	}

	public int getConnectDelayMinTimeout() {
		return m_connectDelayMinTimeout;
	}

	public void setConnectDelayMinTimeout(int connectDelayMinTimeout) throws VendorException {
		m_connectDelayMinTimeout = connectDelayMinTimeout;
	}

	public int getConnectDelayRandTimeout() {
		return m_connectDelayRandTimeout;
	}

	public void setConnectDelayRandTimeout(int connectDelayRandTimeout) throws VendorException {
		m_connectDelayRandTimeout = connectDelayRandTimeout;
	}

	public int getDidSliceId() {
		return m_didSliceId;
	}

	public void setDidSliceId(int didSliceId) throws VendorException {
		this.m_didSliceId = didSliceId;
	}

	/**
	 * The accessors say NumberOfSlices, while the field is m_didNumOfSlices and toString prints it
	 * as didNumOfSlices.
	 */
	public int getDidNumberOfSlices() {
		return m_didNumOfSlices;
	}

	public void setDidNumberOfSlices(int didNumberOfSlices) throws VendorException {
		this.m_didNumOfSlices = didNumberOfSlices;
	}

	public int getDidQuarantineSize() {
		return m_didQuarantineSize;
	}

	public void setDidQuarantineSize(int didQuarantineSize) throws VendorException {
		this.m_didQuarantineSize = didQuarantineSize;
	}

	public void setMaxNumberOfSubSystems(int value) throws VendorException {
		m_maxNumberOfSubSystems = value;
	}
	
	public int getMaxNumberOfSubSystems() {
		return m_maxNumberOfSubSystems;
	}

	public int getMaxNumberOfBindingInstances() {
		return m_maxNumberOfBindingInstances;
	}

	public void setMaxNumberOfBindingInstances(int maxNumberOfBindingInstances) throws VendorException {
		m_maxNumberOfBindingInstances = maxNumberOfBindingInstances;
	}

	public int getMaxNumberOfDialogueIds() {
		return m_maxNumberOfDialogueIds;
	}

	public void setMaxNumberOfDialogueIds(int maxNumberOfDialogueIds) throws VendorException {
		m_maxNumberOfDialogueIds = maxNumberOfDialogueIds;
	}

	public int getMaxNumberOfExtDialogueIds() {
		return m_maxNumberOfExtDialogueIds;
	}

	/**
	 * A separate limit from m_maxNumberOfDialogueIds, so setting one leaves the other unchanged.
	 */
	public void setMaxNumberOfExtDialogueIds(int maxNumberOfExtDialogueIds) throws VendorException {
		m_maxNumberOfExtDialogueIds = maxNumberOfExtDialogueIds;
	}

	public int getBaseIdOffset() {
		return m_baseIdOffset;
	}
	
	public void setBaseIdOffset(int baseIdOffset) throws VendorException {
		m_baseIdOffset = baseIdOffset;
	}

	public String getTraceOptions() throws VendorException {
		return m_traceOptions;
	}

	public void setTraceOptions(String traceOptions) throws VendorException {
		m_traceOptions = traceOptions;
	}

	/**
	 * getTraceDirectory and setTraceDirectory are the only accessors of m_traceDirectory.
	 */
	public String getTraceDirectory() throws VendorException {
		return m_traceDirectory;
	}

	public void setTraceDirectory(String directory) throws VendorException {
		m_traceDirectory = directory;
	}
	public String getIpcConfigName() throws VendorException {
        return m_ipcConfigName;
	}

	public void setIpcConfigName(String configName) throws VendorException {
	    m_ipcConfigName = configName;
	}

	public String getIpcConfigFormat() throws VendorException {
        return m_ipcConfigFormat;
	}

	public void setIpcConfigFormat(String configFormat) throws VendorException {
	    m_ipcConfigFormat = configFormat;
	}
	
	public int getIpcQueueSize() throws VendorException {
		return m_ipcQueueSize;
	}

	public void setIpcQueueSize(int ipcQueueSize) throws VendorException {
		m_ipcQueueSize = ipcQueueSize;
	}

	public boolean isDidSupportOn() throws VendorException {
		return m_isDidSupportOn;
	}
	
	public void setDidSupportOn(boolean isDidSupportOn) throws VendorException {
		m_isDidSupportOn = isDidSupportOn;
	}

    public boolean isAggregSsnStatus() throws VendorException {
        return m_isAggregSsnStatus;
    }

    /**
     * The aggregation flag and its timer are independent fields, so nothing here resets or checks
     * the timer when the flag changes.
     */
    public void setAggregSsnStatus(boolean isAggregSsnStatus) throws VendorException {
        m_isAggregSsnStatus = isAggregSsnStatus;
    }
    
    public int getAggregSsnStatusTimer() throws VendorException {
        return m_aggregSsnStatusTimer;
    }
    
    public void setAggregSsnStatusTimer(int aggregSsnStatusTimer) throws VendorException {
        m_aggregSsnStatusTimer = aggregSsnStatusTimer;
    }

	/**
	 * Exposed as JcpDisconnectWait but stored in m_disconnectWait and printed as disconnectWait.
	 */
	public long getJcpDisconnectWait() {
		return m_disconnectWait;
	}

	public void setJcpDisconnectWait(long disconnectWait) throws VendorException {
		m_disconnectWait = disconnectWait;
	}

	/**
	 * The log rename and remove accessors map to m_renameInterval, m_removeInterval and
	 * m_renameLength, and toString prints these without the Log prefix.
	 */
	public long getLogRenameInterval() {
		return m_renameInterval;
	}

	public void setLogRenameInterval(long renameInterval) throws VendorException {
		m_renameInterval = renameInterval;
	}

	public long getLogRemoveInterval() {
		return m_removeInterval;
	}

	public void setLogRemoveInterval(long removeInterval) throws VendorException {
		m_removeInterval = removeInterval;
	}

    public long getLogRenameLength() {

        return m_renameLength;
    }

    public void setLogRenameLength(long renameLength) throws VendorException {
        m_renameLength = renameLength;
    }

	/**
	 * Every entry begins with a newline and a space, so the output can be appended straight after
	 * a log prefix. Object fields go through string concatenation, so a null address or string
	 * prints as null. maxNumberOfExtDialogueIds, traceDirectory, isAggregSsnStatus and
	 * aggregSsnStatusTimer are not part of the output.
	 */
	public String toString() {
		return "\n beInterfaceVersion: " + m_beInterfaceVersion +
			   "\n ipcRegistryAddress: " + m_ipcRegistryAddress +
			   "\n localIpcAddress: " + m_localIpcAddress +
			   "\n backEndIpcAddresses: " + getString(m_backEndIpcAddresses) +
			   "\n abortTimeout: " + m_abortTimeout +
			   "\n bindRetryTimeout: " + m_bindRetryTimeout +
			   "\n connectRetryTimeout: " + m_connectRetryTimeout +
			   "\n connectDelayMinTimout: " + m_connectDelayMinTimeout +
			   "\n connectDelayRandTimout: " + m_connectDelayRandTimeout +
			   "\n disconnectWait: " + m_disconnectWait +
			   "\n renameInterval: " + m_renameInterval +
			   "\n removeInterval: " + m_removeInterval +
               "\n renameLength: " + m_renameLength +
			   "\n didSliceId: " + m_didSliceId +
			   "\n didNumOfSlices: " + m_didNumOfSlices +
			   "\n didQuarantineSize: " + m_didQuarantineSize +
			   "\n maxNumberOfSubSystems: " + m_maxNumberOfSubSystems +
			   "\n maxNumberOfBindingInstances: " + m_maxNumberOfBindingInstances +
			   "\n maxNumberOfDialogueIds: " + m_maxNumberOfDialogueIds +
			   "\n baseIdOffset: " + m_baseIdOffset +
			   "\n traceOptions: " + m_traceOptions +
			   "\n ipcConfigName: " + m_ipcConfigName +
			   "\n ipcConfigFormat: " + m_ipcConfigFormat +
			   "\n ipcQueueSize: " + m_ipcQueueSize +
			   "\n isDidSupportOn: " + m_isDidSupportOn;
			   		
	}
	/**
	 * Prints the count followed by the elements in brackets, each one followed by a comma. For
	 * example, two addresses print as 2 [a,b,] and an empty array prints as 0 []. A null array
	 * yields a fixed message instead of a count.
	 */
	private String getString(IpcAddress [] addresses){
		if(addresses==null){
			return "array is null";
		}else {
			String s = ""+addresses.length+" [";
			for(int i=0;i<addresses.length;i++){
				s +=addresses[i].toString()+",";
			}
			return s+"]";
		}
	}

}
