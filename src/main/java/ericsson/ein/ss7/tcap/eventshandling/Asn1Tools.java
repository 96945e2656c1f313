package ericsson.ein.ss7.tcap.eventshandling;

import ericsson.ein.ss7.commonparts.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *<p>Title: Asn1Tools</p>
 *<p>Description: Builds Java data stream from bytes.
 *
 */
public class Asn1Tools {

  public Asn1Tools() {
  }

  /**
   * This method reads a two byte integer from the stream, low byte first.
   */
  public static int getInteger(InputStream in)
      throws IOException {
    byte ret=(byte)0x0;
    int result=0;

    ret=(byte) in.read ();
    result=Tools.setLoByteOf2 (
                      result, ret);
    ret=(byte) in.read ();
    result=Tools.setHiByteOf2 (
                      result, ret);
    return result;
  }

  /**
   * Reads three bytes, low byte first, with the top byte forced to zero, so the result is in
   * 0..16777215.
   */
  public static int get3BytesInteger(InputStream in)
      throws IOException {

    byte ret = (byte)0x0;
    long result = 0;

    ret = (byte) in.read();
    result = Tools.setLoByteOf4(result, ret);
    ret = (byte) in.read();
    result = Tools.setNextToLoByteOf4(result, ret);
    ret = (byte) in.read();
    result = Tools.setNextToHiByteOf4(result, ret);
    return (int)Tools.setHiByteOf4(result, (byte)0x00);

  }

  /**
   * Read the next size bytes from the input stream.
   * @param in input stream
   * @param size number of bytes
   */
  public static byte[]getNBytes (InputStream in, int size)
      throws IOException {
    // The returned array always has size elements.
    byte[]rtnArray = new byte[size];
    in.read (rtnArray, 0, size);
    return rtnArray;
  }

  /**
   * Reads the next length-and-value encoded element from the stream and
   * returns its value.
   * The input Stream should have the mark function defined,
   * because the remaining data is loaded into a buffer
   * before the stream is reset and skipped past the element.
   */
  public static byte[] getAsn1EncodedData(InputStream in)
      throws IOException {

    // The stream must support mark. The mark limit equals the bytes available now, so reset still
    // works after they are all read. Only data already available is examined.
    int size = in.available();
    in.mark(size);

    byte[] buffer = new byte[size];
    in.read(buffer, 0, size);

    byte[] value = m_asn1helper.getLengthEncodedData(buffer, 0);
    size = m_asn1helper.updateIndex(buffer, 0);
    // Rewinding and then skipping past the element leaves the stream just after it, even though
    // more was read above.
    in.reset();
    in.skip(size);
    return value;
  }




  /**
   * Writes a two byte integer, low byte first.
   */
  public static void writeInteger(OutputStream out, int i)
      throws IOException {
    // Low byte first, matching getInteger.
    out.write(Tools.getLoByteOf2(i));
    out.write(Tools.getHiByteOf2(i));
  }

  /**
   * Low byte first. Bits above the low 24 are dropped.
   */
  public static void write3BytesInteger(OutputStream out, int i)
      throws IOException  {
    out.write(i & 0x000000FF);
    int j = i >> 8;
    out.write(j & 0x000000FF);
    j = j >> 8;
    out.write(j & 0x000000FF);
  }


  /**
   * Pass encoded data to output stream
   * @param data byte array
   * @throws IOException if any errors writing to the output stream
   */
  public static void writeAsn1EncodedData(OutputStream out, byte[] data) throws IOException {

    // Null or empty data is written as a single zero length byte.
    if (data == null || data.length == 0){
      out.write(0x00);
      return;
    }
    // The spare 100 bytes cover the at most three length bytes.
    byte[] d = new byte[data.length + 100];

    int i = 0;

    i = m_asn1helper.setLengthAndValue(d, i, data);

    out.write(d, 0, i);
  }


  protected static Asn1Helper m_asn1helper = new Asn1Helper();
}
