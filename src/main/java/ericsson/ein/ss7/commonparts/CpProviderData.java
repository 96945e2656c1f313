package ericsson.ein.ss7.commonparts;

import java.io.File;

/**
 * Settings for CommonPartsFactory.createProvider. Unset values keep the defaults below.
 */
public class CpProviderData {
    final CpPortOwner m_owner;
    int m_queueSize = 50, m_configMethod = 1, m_logMethod;
    CpMessageUser m_cpManager;
    File m_configFile = new File("./einjcp.cnf"), m_logDir = new File(".");
    long m_logTimeRename = -1, m_logTimeRemove = -1, m_logLenRename = -1;

    CpProviderData(CpPortOwner owner) {
        m_owner = owner;
    }

    /** @param size messages that may wait per connection before a send blocks or fails with 1017 */
    public void setQueueSize(int size) {
        m_queueSize = size;
    }

    /** @param method 1 configuration file, 2 remote CP manager */
    public void setConfigMethod(int method) {
        m_configMethod = method;
    }

    public void setRemoteCpManager(CpMessageUser cpManager) {
        m_cpManager = cpManager;
    }

    public void setConfigFile(File file) {
        m_configFile = file;
    }

    /** Both formats, 1 "binary" and 2 "ascii", are read as the same plain text. */
    public void setConfigFileFormat(int format) {
    }

    /** @param method 0 off, 1 stdout, 2 text file, 3 binary file, 4 circular buffer */
    public void setLogMethod(int method) {
        m_logMethod = method;
    }

    /** @param dir the directory of the log files */
    public void setLogFile(File dir) {
        m_logDir = dir;
    }

    /** @param ms age after which the log file is renamed, -1 never */
    public void setLogTimeRename(long ms) {
        m_logTimeRename = ms;
    }

    /** @param ms age after which renamed log files are deleted, -1 never */
    public void setLogTimeRemove(long ms) {
        m_logTimeRemove = ms;
    }

    /** @param bytes length past which the log file is renamed, -1 never */
    public void setLogLenRename(long bytes) {
        m_logLenRename = bytes;
    }
}
