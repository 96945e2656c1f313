/*
 * Declares the version-dependent parts of the encoding. Build methods read a field from an input
 * stream and either return it or store it in the given event. Write methods put a field onto an
 * output stream. Implementations are linked to an AddressHandler through setAddressHandler, and
 * ProxyVersionHandler forwards each of these calls to a replaceable target.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.japi.jtcapinternal.param.OptionalData;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.internal.BindReqEvent;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface VersionHandler
{
  void setAddressHandler(AddressHandler addressHandler);

  void initAddressHandling(TcBindIndEvent bindIndEvent);

  void buildBindIndStandards(InputStream is, TcBindIndEvent bindIndEvent) throws IOException;

  void buildBindIndDialogLength(InputStream is, TcBindIndEvent bindIndEvent) throws IOException;

  byte[] buildItuTtcStateIndSpc(InputStream is) throws IOException;

  void buildRejectIndOpCode(InputStream is, RejectIndEvent rejectIndEvent) throws IOException;

  void buildContinueIndAddress(InputStream is, ContinueIndEvent continueIndEvent) throws IOException;

  void writeInterfaceVersion(OutputStream os) throws IOException;

  void writeBindReqFeatureBitmask(OutputStream os, BindReqEvent bindReqEvent) throws IOException,
                                                                              MandatoryParameterNotSetException;

  void writeEndReqOrigAddr(OutputStream os, EndReqEvent endReqEvent) throws IOException;

  /**
   * ProxyVersionHandler forwards this setting to its current target without keeping it.
   */
  void setExtendedDialogId(boolean extended);

  int buildDialogueId(InputStream is) throws IOException;

  void writeDialogueId(OutputStream os, int dialogueId) throws IOException, MandatoryParameterNotSetException;

  OptionalData buildOptionalParameters(InputStream is) throws IOException;

  void writeOptionalParameters(OutputStream os, OptionalData optData) throws IOException;
}
