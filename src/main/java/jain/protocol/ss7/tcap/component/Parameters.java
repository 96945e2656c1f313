package jain.protocol.ss7.tcap.component;

/**
 * The parameters of a component, kept as encoded data.
 */
public class Parameters implements java.io.Serializable {

    private final int parameterIdentifier;
    private final byte[] parameter;

    /**
     * @param parameterIdentifier 1 plain (ITU keeps the tag in the data), 2 SEQUENCE, 3 SET
     * @param parameter the encoded parameter data
     */
    public Parameters(int parameterIdentifier, byte[] parameter) {
        this.parameterIdentifier = parameterIdentifier;
        this.parameter = parameter;
    }

    public int getParameterIdentifier() { return parameterIdentifier; }

    public byte[] getParameter() { return parameter; }
}
