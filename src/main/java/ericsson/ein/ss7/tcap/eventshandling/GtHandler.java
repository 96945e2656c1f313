package ericsson.ein.ss7.tcap.eventshandling;

import jain.protocol.ss7.tcap.GlobalTitle;
import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface GtHandler{


  /**
   * gtLength is the number of global title octets to read from the stream.
   */
  public abstract GlobalTitle buildGtFromData(InputStream in, int gtLength)
    throws java.io.IOException;

    /**
     *
     * @param gt GlobalTitle
     * @param os OutputStream
     * @return byte
     * @throws IOException
     * @throws MandatoryParameterNotSetException
     * @throws ParameterNotSetException
     */
    public abstract byte writeGT(
      final GlobalTitle gt,
      final OutputStream os)
    throws java.io.IOException,
    jain.protocol.ss7.tcap.MandatoryParameterNotSetException,
    ParameterNotSetException;
}
