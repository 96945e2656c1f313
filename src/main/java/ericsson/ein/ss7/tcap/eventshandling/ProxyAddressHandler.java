/*
 * Forwards every AddressHandler call to a replaceable target handler. It remembers the version
 * handler so that each new target is given it. setAddressHandler must run before setVersionHandler
 * or any forwarding method, because those use the target without a null check.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProxyAddressHandler implements AddressHandler
{
  public void setAddressHandler(AddressHandler addressHandler)
  {
    // Nesting proxies is refused, so each call passes through exactly one forwarding step.
    if (addressHandler instanceof ProxyAddressHandler)
    {
      throw new RuntimeException("Bug: you don't want to have two levels of proxies!");
    }

    m_addressHandler = addressHandler;
    // Reapplies a version handler given earlier, so swapping the target keeps that link.
    if (m_versionHandler != null)
    {
      m_addressHandler.setVersionHandler(m_versionHandler);
    }
  }

  public void setVersionHandler(final VersionHandler versionHandler)
  {
    m_versionHandler = versionHandler;
    m_addressHandler.setVersionHandler(m_versionHandler);
  }

  /**
   * Answers from the target, not from m_versionHandler.
   */
  public VersionHandler getVersionHandler()
  {
    return m_addressHandler.getVersionHandler();
  }

  public TcapUserAddress buildAddressFromData(final InputStream is) throws IOException
  {
    return m_addressHandler.buildAddressFromData(is);
  }

  public TcapUserAddress createAddress(final InputStream is, final int addressVersion) throws IOException
  {
    return m_addressHandler.createAddress(is, addressVersion);
  }

  public void writeAddress(final TcapUserAddress addr, final OutputStream os) throws IOException,
                                                                             MandatoryParameterNotSetException,
                                                                             ParameterNotSetException
  {
    m_addressHandler.writeAddress(addr, os);
  }

  public byte[] buildStateIndSpc(final InputStream is) throws IOException
  {
    return m_addressHandler.buildStateIndSpc(is);
  }
  private AddressHandler m_addressHandler;
  private VersionHandler m_versionHandler;
}
