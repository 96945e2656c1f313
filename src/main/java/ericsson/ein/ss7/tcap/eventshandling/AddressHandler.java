/*
 * Declares how TcapUserAddress objects are read from and written to the byte stream, how the point
 * code of a state indication is read, and the link to the VersionHandler this handler works with.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface AddressHandler{

  /**
   * AbstractVersionHandler treats a null return as no originating address and leaves the continue
   * indication unchanged.
   */
  public TcapUserAddress buildAddressFromData(
          final InputStream inputStream)
          throws java.io.IOException;

  public TcapUserAddress createAddress(
          final InputStream inputStream,
          final int addressVersion)
          throws java.io.IOException;

  /**
   * Used when an end request carries an originating address.
   */
  public void writeAddress(
          final TcapUserAddress address,
          final OutputStream socketOutputStream)
          throws java.io.IOException,
          jain.protocol.ss7.tcap.MandatoryParameterNotSetException,
          ParameterNotSetException;

  public abstract byte[] buildStateIndSpc(InputStream in) throws java.io.IOException;

  /**
   * This method allows to set the versionHandler associated to this
   * address handler.
   */
  public void setVersionHandler(VersionHandler handler);
  public VersionHandler getVersionHandler();

}
