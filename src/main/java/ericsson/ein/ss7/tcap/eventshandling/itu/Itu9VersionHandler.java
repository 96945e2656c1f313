/*
 * From version 9, the bind indication carries a flag for extended dialogue ids. Once
 * isExtendedDialogueId reports true, dialogue ids are read and written as three-byte integers
 * instead of through getInteger and writeInteger.
 */
package ericsson.ein.ss7.tcap.eventshandling.itu;

import com.ericsson.einss7.jtcap.TcBindIndEvent;

import ericsson.ein.ss7.tcap.eventshandling.Asn1Tools;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Itu9VersionHandler extends Itu8VersionHandler {
    @Override
    public void buildBindIndDialogLength(InputStream data, TcBindIndEvent bindInd) throws IOException {
	// Only a byte equal to 1 enables extended ids; any other value, including -1 at end of stream,
	// disables them.
	bindInd.setExtendedDialogueIdUsed((data.read() == 1) ? true : false);
    }

    @Override
    public int buildDialogueId(InputStream data) throws IOException {
	return (isExtendedDialogueId()) ? Asn1Tools.get3BytesInteger(data) : Asn1Tools.getInteger(data);
    }

    @Override
    public void writeDialogueId(OutputStream export, int id) throws IOException, MandatoryParameterNotSetException {
	if (isExtendedDialogueId()) {
	    Asn1Tools.write3BytesInteger(export, id);
	} else {
	    Asn1Tools.writeInteger(export, id);
	}
    }
}
