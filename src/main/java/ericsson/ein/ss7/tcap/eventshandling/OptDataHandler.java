/*
 * Reads the optional-parameter block of a begin indication from a stream. The block is a count,
 * then for each entry a type code followed by that parameter's encoding, and the result is a
 * BeginIndOptData holding the parameters in stream order. For example, count 2 with types 1 then 2
 * yields a NetworkId followed by a NodeId.
 */
package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.japi.ParameterException;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginIndOptData;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.BeginIndParam;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.NetworkId;
import com.ericsson.einss7.japi.jtcapinternal.param.dialogue.NodeId;

import java.io.IOException;
import java.io.InputStream;

class OptDataHandler
{
  public static BeginIndOptData create(InputStream is) throws IOException
  {
    int numOptData = Asn1Tools.getInteger(is);
    // A zero count returns null rather than an empty container, so callers must check for null.
    if (numOptData == 0)
    {
      return null;
    }
    if (numOptData < 0)
    {
      throw new IOException("Invalid number of optional parameters: " + numOptData);
    }

    BeginIndOptData optData = new BeginIndOptData(numOptData);
    for (int i = 0; i < numOptData; ++i)
    {
      // Read outside the try block, so a stream failure here still reaches the caller as
      // IOException.
      int optParameterType = Asn1Tools.getInteger(is);

      // Any failure while building one parameter is printed and rethrown unchecked. This covers an
      // IOException from the stream and an unknown type code, so callers see a RuntimeException in
      // those cases.
      try
      {
        BeginIndParam optParam = createOptParameter(optParameterType, is);
        optData.add(optParam);
      } catch (Exception e)
      {
        e.printStackTrace();
        throw new RuntimeException("Failed to parse optional parameter.", e);
      }
    }
    return optData;
  }

  private static BeginIndParam createOptParameter(int optParameterType, InputStream is) throws ParameterException,
                                                                                       IOException
  {
    switch (optParameterType)
    {
      case 1:
        return NetworkId.create(is, false);

      case 2:
        return NodeId.create(is, false);

      // No length precedes the body, so an unknown type cannot be skipped and parsing stops here.
      default:
        throw new RuntimeException("Unknown optional parameter: " + optParameterType);
    }
  }
}
