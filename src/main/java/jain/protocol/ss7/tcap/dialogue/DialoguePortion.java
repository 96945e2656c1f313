/*
 * Holds the four optional parts of a dialogue portion as byte arrays, each beside a presence flag.
 * A setter stores the array reference as given and raises the flag. A getter returns that same
 * reference while the flag is up and throws ParameterNotSetException otherwise. No method lowers a
 * flag, so a part once set stays present, even if it was set to null.
 */
package jain.protocol.ss7.tcap.dialogue;

import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * The dialogue portion of a dialogue event. Every field is optional and is kept as encoded data.
 */
public class DialoguePortion implements java.io.Serializable {

    /**
     * A fresh portion has every flag down, so each getter throws until its setter runs.
     */
    private byte[] appContextName = null;
    private boolean appContextNamePresent = false;
    private byte[] userInformation = null;
    private boolean userInformationPresent = false;
    private byte[] securityContextInfo = null;
    private boolean securityContextInfoPresent = false;
    private byte[] confidentialityInformation = null;
    private boolean confidentialityInformationPresent = false;

    public DialoguePortion() {
    }

    public boolean isAppContextNamePresent() { return appContextNamePresent; }
    public byte[] getAppContextName() throws ParameterNotSetException {
        if (appContextNamePresent) return appContextName;
        throw new ParameterNotSetException();
    }
    /**
     * Nothing is copied, so later changes to the caller's array show up in what getAppContextName
     * returns. The other three setters behave the same way.
     */
    public void setAppContextName(byte[] appContextName) {
        this.appContextName = appContextName;
        appContextNamePresent = true;
    }

    public boolean isUserInformationPresent() { return userInformationPresent; }
    public byte[] getUserInformation() throws ParameterNotSetException {
        if (userInformationPresent) return userInformation;
        throw new ParameterNotSetException();
    }
    public void setUserInformation(byte[] userInformation) {
        this.userInformation = userInformation;
        userInformationPresent = true;
    }

    /**
     * ANSI only.
     */
    public boolean isSecurityContextInfoPresent() { return securityContextInfoPresent; }
    public byte[] getSecurityContextInfo() throws ParameterNotSetException {
        if (securityContextInfoPresent) return securityContextInfo;
        throw new ParameterNotSetException();
    }
    public void setSecurityContextInfo(byte[] securityContextInfo) {
        this.securityContextInfo = securityContextInfo;
        securityContextInfoPresent = true;
    }

    /**
     * ANSI only.
     */
    public boolean isConfidentialityInformationPresent() { return confidentialityInformationPresent; }
    public byte[] getConfidentialityInformation() throws ParameterNotSetException {
        if (confidentialityInformationPresent) return confidentialityInformation;
        throw new ParameterNotSetException();
    }
    public void setConfidentialityInformation(byte[] confidentialityInformation) {
        this.confidentialityInformation = confidentialityInformation;
        confidentialityInformationPresent = true;
    }
}
