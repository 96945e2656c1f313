package jain.protocol.ss7.tcap;

/**
 * The address of a TCAP user: a signalling point code and subsystem number, a global title, or
 * both.
 */
public class TcapUserAddress implements java.io.Serializable {

    private byte[] signalingPointCode = null;
    private boolean signalingPointCodePresent = false;
    private short subSystemNumber = 0;
    private boolean subSystemNumberPresent = false;
    private GlobalTitle globalTitle = null;
    private boolean globalTitlePresent = false;
    private boolean globalTitleRouting = false;
    private boolean nationalUse = false;

    /**
     * Creates an address routed on the global title. A null global title leaves it unset.
     */
    public TcapUserAddress(GlobalTitle globalTitle) {
        if (globalTitle != null) setGlobalTitle(globalTitle);
        globalTitleRouting = true;
    }

    /**
     * Creates an address routed on point code and subsystem number. A null point code leaves it
     * unset.
     */
    public TcapUserAddress(byte[] signalingPointCode, short subSystemNumber) {
        if (signalingPointCode != null) setSignalingPointCode(signalingPointCode);
        setSubSystemNumber(subSystemNumber);
    }

    public boolean isSignalingPointCodePresent() { return signalingPointCodePresent; }
    public byte[] getSignalingPointCode() throws ParameterNotSetException {
        if (signalingPointCodePresent) return signalingPointCode;
        throw new ParameterNotSetException();
    }
    public void setSignalingPointCode(byte[] signalingPointCode) {
        this.signalingPointCode = signalingPointCode;
        signalingPointCodePresent = true;
    }

    public short getSubSystemNumber() throws ParameterNotSetException {
        if (subSystemNumberPresent) return subSystemNumber;
        throw new ParameterNotSetException();
    }
    public void setSubSystemNumber(short subSystemNumber) {
        this.subSystemNumber = subSystemNumber;
        subSystemNumberPresent = true;
    }

    public GlobalTitle getGlobalTitle() throws ParameterNotSetException {
        if (globalTitlePresent) return globalTitle;
        throw new ParameterNotSetException();
    }
    public void setGlobalTitle(GlobalTitle globalTitle) {
        this.globalTitle = globalTitle;
        globalTitlePresent = true;
    }

    /**
     * Returns true when routing is on the global title, false when on point code and subsystem
     * number.
     */
    public boolean isGlobalTitleRouting() { return globalTitleRouting; }
    public void setGlobalTitleRouting(boolean globalTitleRouting) {
        this.globalTitleRouting = globalTitleRouting;
    }

    /**
     * The national use bit of the address indicator, false unless set.
     */
    public boolean getNationalUse() { return nationalUse; }
    public void setNationalUse(boolean nationalUse) { this.nationalUse = nationalUse; }
}
