/*
 * Holds the identity of an operation as independent optional fields: a type and code, an ANSI
 * family and specifier, and private operation data. Nothing ties the fields together; any mix may
 * be set, and each setter marks only its own field present. A getter returns its field only when
 * present and otherwise throws ParameterNotSetException. Private operation data is the only field
 * that also has an is...Present check.
 */
package jain.protocol.ss7.tcap.component;

import jain.protocol.ss7.tcap.ParameterNotSetException;

/**
 * The operation of an invoke or result component. ITU uses the operation code; ANSI uses the
 * family and specifier, or private operation data.
 */
public class Operation implements java.io.Serializable {

    /**
     * Zero is both the default and a value that can be set; the presence flag, not the value,
     * tells whether a type was given.
     */
    private int operationType = 0;
    private boolean operationTypePresent = false;
    private byte[] operationCode = null;
    private boolean operationCodePresent = false;
    private int operationFamily = 0;
    private boolean operationFamilyPresent = false;
    private int operationSpecifier = 0;
    private boolean operationSpecifierPresent = false;
    private byte[] privateOperationData = null;
    private boolean privateOperationDataPresent = false;

    public Operation() {
    }

    /**
     * 1 local, 2 global.
     */
    public int getOperationType() throws ParameterNotSetException {
        if (operationTypePresent) return operationType;
        throw new ParameterNotSetException();
    }
    public void setOperationType(int operationType) {
        this.operationType = operationType;
        operationTypePresent = true;
    }

    public byte[] getOperationCode() throws ParameterNotSetException {
        if (operationCodePresent) return operationCode;
        throw new ParameterNotSetException();
    }
    /**
     * The given array is stored as is, so later changes to that array show through
     * getOperationCode.
     */
    public void setOperationCode(byte[] operationCode) {
        this.operationCode = operationCode;
        operationCodePresent = true;
    }

    public int getOperationFamily() throws ParameterNotSetException {
        if (operationFamilyPresent) return operationFamily;
        throw new ParameterNotSetException();
    }
    public void setOperationFamily(int operationFamily) {
        this.operationFamily = operationFamily;
        operationFamilyPresent = true;
    }

    public int getOperationSpecifier() throws ParameterNotSetException {
        if (operationSpecifierPresent) return operationSpecifier;
        throw new ParameterNotSetException();
    }
    public void setOperationSpecifier(int operationSpecifier) {
        this.operationSpecifier = operationSpecifier;
        operationSpecifierPresent = true;
    }

    public boolean isPrivateOperationDataPresent() { return privateOperationDataPresent; }
    public byte[] getPrivateOperationData() throws ParameterNotSetException {
        if (privateOperationDataPresent) return privateOperationData;
        throw new ParameterNotSetException();
    }
    /**
     * Null is stored and marked present, so isPrivateOperationDataPresent then returns true while
     * the getter returns null.
     */
    public void setPrivateOperationData(byte[] privateOperationData) {
        this.privateOperationData = privateOperationData;
        privateOperationDataPresent = true;
    }
}
