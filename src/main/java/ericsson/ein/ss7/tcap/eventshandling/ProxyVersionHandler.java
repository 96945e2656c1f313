/*
 * Forwards every VersionHandler call to a replaceable target. It keeps the address handler it was
 * given so that a newly set target is linked to it at once. The roles are the reverse of
 * ProxyAddressHandler: here setVersionHandler must run before setAddressHandler or any forwarding
 * method. Those use the target without a null check and would throw NullPointerException if it
 * were unset.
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

public final class ProxyVersionHandler implements VersionHandler
{
  public void setVersionHandler(VersionHandler versionHandler)
  {
    // A proxy as target is refused, so forwarding never goes more than one level deep.
    if (versionHandler instanceof ProxyVersionHandler)
    {
      throw new RuntimeException("Bug: you don't want to have two levels of proxies!");
    }

    m_versionHandler = versionHandler;
    // Replays the address handler only if one was set earlier. On first setup, the target receives
    // it later through setAddressHandler.
    if (m_addressHandler != null)
    {
      m_versionHandler.setAddressHandler(m_addressHandler);
    }
  }

  public void setAddressHandler(AddressHandler addressHandler)
  {
    // Kept as well as forwarded, so that a later setVersionHandler call can hand it to the
    // replacement target.
    m_addressHandler = addressHandler;
    m_versionHandler.setAddressHandler(m_addressHandler);
  }

  public void initAddressHandling(final TcBindIndEvent bindIndEvent)
  {
    m_versionHandler.initAddressHandling(bindIndEvent);
  }

  public void buildBindIndStandards(InputStream is, TcBindIndEvent bindIndEvent) throws IOException
  {
    m_versionHandler.buildBindIndStandards(is, bindIndEvent);
  }

  public byte[] buildItuTtcStateIndSpc(InputStream is) throws IOException
  {
    return m_versionHandler.buildItuTtcStateIndSpc(is);
  }

  public void buildContinueIndAddress(InputStream is, ContinueIndEvent continueIndEvent) throws IOException
  {
    m_versionHandler.buildContinueIndAddress(is, continueIndEvent);
  }

  public void buildRejectIndOpCode(InputStream is, RejectIndEvent rejectIndEvent) throws IOException
  {
    m_versionHandler.buildRejectIndOpCode(is, rejectIndEvent);
  }

  public void writeInterfaceVersion(OutputStream os) throws IOException
  {
    m_versionHandler.writeInterfaceVersion(os);
  }

  public void writeBindReqFeatureBitmask(OutputStream os, BindReqEvent bindReqEvent) throws IOException,
                                                                                    MandatoryParameterNotSetException
  {
    m_versionHandler.writeBindReqFeatureBitmask(os, bindReqEvent);
  }

  public void writeEndReqOrigAddr(OutputStream os, EndReqEvent endReqEvent) throws IOException
  {
    m_versionHandler.writeEndReqOrigAddr(os, endReqEvent);
  }

  public void buildBindIndDialogLength(InputStream is, TcBindIndEvent bindIndEvent) throws IOException
  {
    m_versionHandler.buildBindIndDialogLength(is, bindIndEvent);
  }

  /**
   * The flag is passed straight through and not stored here, so a target set afterwards does not
   * receive it from this proxy.
   */
  public void setExtendedDialogId(boolean extended)
  {
    m_versionHandler.setExtendedDialogId(extended);
  }

  public int buildDialogueId(InputStream is) throws IOException
  {
    return m_versionHandler.buildDialogueId(is);
  }

  public void writeDialogueId(OutputStream os, int dialogueId) throws IOException, MandatoryParameterNotSetException
  {
    m_versionHandler.writeDialogueId(os, dialogueId);
  }

  public OptionalData buildOptionalParameters(final InputStream is) throws IOException
  {
    return m_versionHandler.buildOptionalParameters(is);
  }

  public void writeOptionalParameters(final OutputStream os, final OptionalData optData) throws IOException
  {
    m_versionHandler.writeOptionalParameters(os, optData);
  }
  /**
   * Target of every forwarded call; null until setVersionHandler runs.
   */
  private VersionHandler m_versionHandler;
  /**
   * Stored only so that it can be reapplied when the target changes.
   */
  private AddressHandler m_addressHandler;

}
