package jain.protocol.ss7.tcap;

/**
 * Global Title with address indicator 0: address information only. The GTIndicator subclasses add
 * the other fields.
 */
public class GlobalTitle implements java.io.Serializable {

    private byte[] addressInformation = null;
    private boolean addressInformationPresent = false;

    public GlobalTitle() {
    }

    public byte[] getAddressInformation() throws ParameterNotSetException {
        if (addressInformationPresent) return addressInformation;
        throw new ParameterNotSetException();
    }
    public void setAddressInformation(byte[] addressInformation) {
        this.addressInformation = addressInformation;
        addressInformationPresent = true;
    }

    /**
     * Returns the global title indicator, 0 for this class. The address handlers pick the writer
     * by this value.
     */
    public int getGTIndicator() {
        return 0;
    }

    /**
     * Resets the presence flag of the address information. Subclasses reset only their own fields.
     */
    public void clearAllParameters() {
        addressInformationPresent = false;
    }
}
