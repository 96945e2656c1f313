package ericsson.ein.ss7.tcap.eventshandling.ansi;

import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;
import ericsson.ein.ss7.tcap.eventshandling.ConstantHandler;
import ericsson.ein.ss7.tcap.eventshandling.UniDialogueIdHandler;
import ericsson.ein.ss7.tcap.eventshandling.VersionHandler;

import jain.protocol.ss7.tcap.ComponentIndEvent;
import jain.protocol.ss7.tcap.DialogueIndEvent;
import jain.protocol.ss7.tcap.DialogueReqEvent;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.component.Operation;
import jain.protocol.ss7.tcap.component.Parameters;
import jain.protocol.ss7.tcap.dialogue.DialoguePortion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * Shared tools for ANSI encoding
 */
class AnsiTools {

    /*
     * Builds DialoguePortion for the given DialogueIndEvent from the given InputStream
     */
    static void buildDialoguePortion(final InputStream is, final DialogueIndEvent dialogueInd)
            throws IOException {
        jain.protocol.ss7.tcap.dialogue.DialoguePortion dialoguePortion = new jain.protocol.ss7.tcap.dialogue.DialoguePortion();
        // The portion is attached only if at least one of its four fields is non-empty. A fully
        // empty portion leaves the event without one.
        boolean setDialoguePortion = false;
        // The length of EIN stuff
        is.read();
        // AppContextName
        byte[] arr = Asn1Tools.getAsn1EncodedData(is);
        // A null or empty array means the field is absent.
        if (arr != null && arr.length > 0) {
            dialoguePortion.setAppContextName(arr);
            setDialoguePortion = true;
        }
        // User info
        arr = Asn1Tools.getAsn1EncodedData(is);
        if (arr != null && arr.length > 0) {
            dialoguePortion.setUserInformation(arr);
            setDialoguePortion = true;
        }
        // Skip outer length
        is.read();
        // Sec. context info
        arr = Asn1Tools.getAsn1EncodedData(is);
        if (arr != null && arr.length > 0) {
            dialoguePortion.setSecurityContextInfo(arr);
            setDialoguePortion = true;
        }
        // Confid info
        arr = Asn1Tools.getAsn1EncodedData(is);
        if (arr != null && arr.length > 0) {
            dialoguePortion.setConfidentialityInformation(arr);
            setDialoguePortion = true;
        }
        if (setDialoguePortion) {
            dialogueInd.setDialoguePortion(dialoguePortion);
        }
    }

    /*
     * Builds parts needed for InvokeInd/ResultInd/ResultLInd and sets it on the given ComponentIndEvent and returns
     * the EIN dialogue id and the EIN type (because this information is buried in the incoming data)
     */
    static int[] buildCompIndEventCommonData(final InputStream is, final VersionHandler handler,
            final ComponentIndEvent evt, final UniDialogueIdHandler uniHandler) throws IOException {
        // Layout: event type, a one-byte dialogue id, then the versioned dialogue id.
        final int evtType = is.read(); // compID
        final int dialogueId = is.read();
        // Both ids are handed to uniHandler.getId, whose result becomes the event's dialogue id.
        evt.setDialogueId(uniHandler.getId(dialogueId, handler.buildDialogueId(is)));
        // Only types 28, 41, 33 and 35 carry the invoke id flag and value bytes. Other types
        // continue straight on.
        if ((evtType == TcapAnsiConst.T_INVOKE_NL_IND) || (evtType == TcapAnsiConst.T_INVOKE_L_IND)
                || (evtType == TcapAnsiConst.T_L_REJECT_IND) || (evtType == TcapAnsiConst.T_L_CANCEL_IND)) {
            // 0x80 for Linked id follows - 0x00 means not present
            if (is.read() == 0x80) {
                evt.setInvokeId(is.read());
            } else {
                // The value byte is present even without an invoke id, so it must be consumed.
                is.read();
            }
        }
        if ((evtType == TcapAnsiConst.T_L_CANCEL_IND) || (evtType == TcapAnsiConst.T_L_REJECT_IND)) {
            // Callers that read their own last-component byte overwrite this value.
            evt.setLastComponent(true);
        }
        // Returns the event type and the one-byte dialogue id, in that order.
        return new int[] { evtType, dialogueId };
    }

    /*
     * Builds Operation from InputStream
     */
    static Operation buildOperation(final InputStream is) throws IOException {
        Operation op = new Operation();
        final int operationType = is.read();
        // 208 and 209 equal EIN_OPERATIONTYPE_GLOBAL and EIN_OPERATIONTYPE_LOCAL read as unsigned
        // values. Global maps to JAIN type 2 and local to type 1, as in writeOperation.
        if (operationType == (EIN_OPERATIONTYPE_GLOBAL & 0xFF)) {
            op.setOperationType(2);
            final int len = is.read();
            // A global operation has exactly 2 bytes: the family and the specifier.
            if (len != 2) {
                throw new RuntimeException("Unknown length in operation");
            }
            final int family = is.read();
            final int value = is.read();
            op.setOperationFamily(family);
            // A value stands for a JAIN specifier within its family; one the family does not list is
            // mapped by the value alone.
            int specifier = m_operationSpecifierCons.getJainOne(value);
            for (int jain = 1; jain < m_specifierFamilies.length; jain++) {
                if (m_specifierFamilies[jain] == family && m_operationSpecifierCons.getTcapOne(jain) == value) {
                    specifier = jain;
                }
            }
            op.setOperationSpecifier(specifier);
        } else if (operationType == (EIN_OPERATIONTYPE_LOCAL & 0xFF)) {
            op.setOperationType(1);
            op.setPrivateOperationData(Asn1Tools.getAsn1EncodedData(is));
        } else {
            throw new RuntimeException("Unknown operation type");
        }
        return op;
    }

    /*
     * Build Parameters from InputStream and returns it
     */
    static Parameters buildParameters(final InputStream is) throws IOException {
        int paramType = 0;
        switch (is.read()) {
        // SET_TAG is a negative byte, so it is masked to 242 to match read()'s 0 to 255 range.
        // SEQUENCE_TAG (0x30) is positive and needs no mask.
        case SET_TAG & 0xFF:
            paramType = 3;
            break;
        case SEQUENCE_TAG:
            paramType = 2;
            break;
        default:
            // Any other tag, including -1 at end of stream, gives type 1.
            paramType = 1;
        }
        byte[] arr = Asn1Tools.getAsn1EncodedData(is);
        // Zero-length data returns null, which callers treat as no parameters.
        if (arr == null || arr.length == 0) {
            return null;
        }
        return new Parameters(paramType, arr);
    }

    /*
     * Writes a dialogue portion to the bytes that create the PDU
     */
    public static void writeDialoguePortionAux(final DialoguePortion dp, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        // Outer length is written later, before sending..
        os.write(219);
        // Each absent field is written as a single 0x00. This keeps the four field positions that
        // buildDialoguePortion reads in a fixed order.
        if (dp.isAppContextNamePresent()) {
            Asn1Tools.writeAsn1EncodedData(os, dp.getAppContextName());
        } else {
            // Not present..
            os.write(0x00);
        }
        if (dp.isUserInformationPresent()) {
            Asn1Tools.writeAsn1EncodedData(os, dp.getUserInformation());
        } else {
            // Not present..
            os.write(0x00);
        }
        // Inner length is written now
        os.write(0x80);
        if (dp.isSecurityContextInfoPresent()) {
            Asn1Tools.writeAsn1EncodedData(os, dp.getSecurityContextInfo());
        } else {
            // Not present..
            os.write(0x00);
        }
        if (dp.isConfidentialityInformationPresent()) {
            Asn1Tools.writeAsn1EncodedData(os, dp.getConfidentialityInformation());
        } else {
            // Not present..
            os.write(0x00);
        }
    };

    /*
     * Writes an empty dialogue portion
     */
    public static void writeNotDialoguePortion(final OutputStream os) throws IOException {
        // Uses the same layout as writeDialoguePortionAux with all four fields empty.
        // buildDialoguePortion therefore sets no portion from it.
        os.write(219);
        os.write(0x00);
        os.write(0x00);
        // Inner length is written now
        os.write(0x80);
        os.write(0x00);
        os.write(0x00);
    }


    /*
     * Writes a dialogue portion to the byte array
     */
    public static void writeDialogPortion(final DialogueReqEvent reqEv, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        // A ParameterNotSetException falls back to writing the empty portion.
        try {
            if (reqEv.isDialoguePortionPresent()) {
                AnsiTools.writeDialoguePortionAux(reqEv.getDialoguePortion(), os);
            } else {
                AnsiTools.writeNotDialoguePortion(os);
            }
        } catch (ParameterNotSetException ex) {
            AnsiTools.writeNotDialoguePortion(os);
        }

    }

    /*
     * Mapping of operation specifiers between EIN and JAIN values
     */
    static ConstantHandler m_operationSpecifierCons = new ConstantHandler();
    static {
        // The first values repeat, within 1 to 4. The second values are all distinct, covering 1
        // to 22 except 18.
        m_operationSpecifierCons.add(1, 1);
        m_operationSpecifierCons.add(2, 2);
        m_operationSpecifierCons.add(1, 3);
        m_operationSpecifierCons.add(1, 4);
        m_operationSpecifierCons.add(2, 5);
        m_operationSpecifierCons.add(1, 6);
        m_operationSpecifierCons.add(2, 7);
        m_operationSpecifierCons.add(3, 8);
        m_operationSpecifierCons.add(4, 9);
        m_operationSpecifierCons.add(1, 13);
        m_operationSpecifierCons.add(2, 11);
        m_operationSpecifierCons.add(3, 12);
        m_operationSpecifierCons.add(4, 10);
        m_operationSpecifierCons.add(1, 14);
        m_operationSpecifierCons.add(1, 15);
        m_operationSpecifierCons.add(1, 16);
        m_operationSpecifierCons.add(2, 17);
        m_operationSpecifierCons.add(1, 19);
        m_operationSpecifierCons.add(2, 20);
        m_operationSpecifierCons.add(1, 21);
        m_operationSpecifierCons.add(2, 22);
    }

    /*
     * The operation family of each JAIN specifier, indexed by the specifier (-1: none): the table
     * above lists the specifiers family by family, each run from value 1 being the next family.
     */
    static final int[] m_specifierFamilies = { -1, 1, 1, 2, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 7, 8, 8, -1, 9, 9, 10, 10 };

    /*
     * Writes the parts needed for params to the OutputStream
     */
    public static void writeParameters(final Parameters params, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        // Null parameters are written as empty parameters instead of failing.
        if (params == null) {
            writeZeroLengthParameters(os);
            return;
        }
        final int identifier = params.getParameterIdentifier();
        // Identifier 2 is written as SEQUENCE_TAG, and 1 and 3 as SET_TAG. Any other value throws
        // before any tag is written.
        switch (identifier) {
        case 2:
            os.write(SEQUENCE_TAG);
            break;
        case 3:
            os.write(SET_TAG);
            break;
        case 1:
            os.write(SET_TAG);
            break;
        default:
            throw new MandatoryParameterNotSetException("Invalid parameter tag " + identifier);
        }
        Asn1Tools.writeAsn1EncodedData(os, params.getParameter());
    }

    public static void writeZeroLengthParameters(final OutputStream os) throws IOException {
        // 242 is SET_TAG as an unsigned value. When read back, the zero length makes
        // buildParameters return null.
        os.write(SET_TAG & 0xFF); // Parameters
        os.write(0); // Zero length
    }

    private static final byte SEQUENCE_TAG = 0x30;
    /**
     * Stored as a signed byte. write(int) sends the low 8 bits unchanged, but comparisons with
     * read() results need & 0xFF.
     */
    private static final byte SET_TAG = (byte) 0xF2;
    private static final byte EIN_OPERATIONTYPE_GLOBAL = (byte) 0xD0;
    private static final byte EIN_OPERATIONTYPE_LOCAL = (byte) 0xD1;


    /**
     * Counterpart of buildOperation: type 1 is written with the 0xD1 tag, and type 2 with the 0xD0
     * tag and a fixed length of 2.
     */
    public static void writeOperation(final Operation op, final OutputStream os) throws IOException,
            ParameterNotSetException, MandatoryParameterNotSetException {
        final int type = op.getOperationType();
        if (type == 1) {
            os.write(EIN_OPERATIONTYPE_LOCAL);
            if (op.isPrivateOperationDataPresent()) {
                Asn1Tools.writeAsn1EncodedData(os, op.getPrivateOperationData());
            } else {
                os.write(0); // Data is empty
            }
        } else if (type == 2) {
            os.write(EIN_OPERATIONTYPE_GLOBAL);
            os.write(2); // length always 2
            os.write(op.getOperationFamily());
            // Maps the JAIN specifier back through the same table that buildOperation uses.
            os.write(m_operationSpecifierCons.getTcapOne(op.getOperationSpecifier()));
        } else {
            throw new RuntimeException("Encoding of operation type failed. Current value " + type);
        }
    }

}
