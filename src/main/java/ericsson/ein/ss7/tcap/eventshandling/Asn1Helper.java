package ericsson.ein.ss7.tcap.eventshandling;

import ericsson.ein.ss7.commonparts.util.Tools;

public class Asn1Helper{
 
  /**
   * Write ASN.1 encode the input and write it to length and value
   * standard ASN.1 encoding.
   * Length could be 1(byte), 2 or 3 bytes long
   * @param h buffer
   * @param i start index in the buffer
   * @param data to which is written in length and value standard
   * @return int number of written bytes, or -1 if data is empty or too long.
   */
  public int setLengthAndValue(byte[] h, int i, byte[] data){
    // Example: 200 data bytes are written as 0x81 0xC8 followed by the data, and 202 is returned.
    // 300 bytes are written as 0x82 0x01 0x2C followed by the data, and 303 is returned. h needs
    // room for data.length + 3 bytes from i.
    int initVal = i;

    // Empty data writes nothing and returns -1.
    if (data.length == 0) {
      return -1;
    }

    if (data.length <= 127){//1 byte
      h[i++] = Tools.getLoByteOf2(data.length);
    }

    else if (data.length <= 255) {//2 bytes
      h[i++] = (byte) (0x81);
      h[i++] = Tools.getLoByteOf2(data.length);
    }

    else {
      // Lengths above 65535 would need more than two length bytes, so they write nothing and
      // return -1.
      if(data.length > 65535){
        return -1;
      }
      h[i++] = (byte) (0x82);// 3 bytes
      h[i++] = Tools.getHiByteOf2(data.length);
      h[i++] = Tools.getLoByteOf2(data.length);
    }

    System.arraycopy(data, 0, h, i, data.length);

    i = i + data.length;
    return i - initVal;
  }


  /**
   * Getting the encoded data from a byte array.
   * @param bb byte array
   * @param from index of the length field
   * @return bytes
   */
  public byte[] getLengthEncodedData(byte[] bb, int from)  {
    // bb[from] is the length field; any tag before it is not examined. For an indefinite length,
    // the result includes the two terminating zero bytes.
    int to = bb.length;
    byte[] ret = null;
    int len = getLength(bb,from);
    int i = from;

    if (len != -1) {
      switch (getNoLengthBytes(bb,i)) {
        case -1:
          // indefinite length
          i++;
          break;
        case 0:
          // tag + length
          i++;
          break;
        case 1:
          // tag + 81 + length
          i += 2;
          break;
        case 2:
          // tag + 82 + length length
          i += 3;
          break;
      }
      // Too few bytes after the length field leads to the IllegalArgumentException below, which
      // holds a hex dump of bb.
      if ((to - i) >= len) {
        ret = new byte[len];
        System.arraycopy(bb, i, ret, 0, len);
      }
    }

    if (ret == null) {
      StringBuffer allExcMsg = new StringBuffer();
      allExcMsg.append("Failed to get encoded data from provided " +
                       "arguments: [");
      String dataInString = new String(Tools.bytesToHex(bb, 0, to));
      allExcMsg.append(dataInString);
      allExcMsg.append("] and index ");
      allExcMsg.append(i);
      allExcMsg.append(". Data size to copy ");
      allExcMsg.append(len);
      allExcMsg.append(".");
      throw new IllegalArgumentException(allExcMsg.toString());
    }
    return ret;
  }

  /**
   * Returns the index just after the length-and-value encoded element
   * whose length field starts at the given index.
   * @param from index of the length field
   * @param bb byte array containing ASN.1 encoded byte data
   * @return int indexing
   */
  public int updateIndex(byte[] bb, int from){
    // Example: at from, 0x81 0xC8 gives from + 2 + 200.
    int i = from;

    switch (getNoLengthBytes(bb, i)) {
      case -1:
        // indefinite length
        i++;
        break;
      case 0:
        // ASN.1 object containing the value of length field
        i++;
        break;
      case 1:
        i += 2;
        break;
      case 2:
        i += 3;
        break;
      default:
        // Long forms with three or more length bytes are rejected here.
        throw new RuntimeException("Unknown ASN length");
    }
    return i + getLength(bb, from);
  }

  /**
   * Decodes the ASN.1 length field at the given index.
   * @param bb byte array contining ASN.1 encoded byte data
   * @param from index
   * @return int length, or -1 if it cannot be decoded
   */
  public int getLength(byte bb[], int from){
    // Example: 0x82 0x01 0x2C decodes to 300. An indefinite length returns -1 when bb ends after a
    // single zero byte, or when a zero byte is followed by a non-zero byte.
    int ret = 0;
    int i = from;

    switch (getNoLengthBytes(bb,i)) {
      case -1:
        // indefinite length
        i++;
        int start = i;
        boolean loop = true;
        while (loop) {
          // two zero bytes terminate the contents
          if (bb[i] == 0x00) {
            i++;
            if (i >= bb.length) {
              ret = -1;
              break;
            }

            if (bb[i] == 0x00) {
              i++;
              ret = i - start;
              break;
            }
            ret = -1;
            break;
          }
          // skipping each contained tag with its length and value
          i = i + getTagLength(bb,i);
          i = updateIndex(bb,i);
        }
        break;
      case 0:
        ret = Tools.setLoByteOf2(ret,bb[i++]);
        break;
      case 1:
        i++; // removing the lenght giving field
        ret = Tools.setLoByteOf2(ret,bb[i++]);
        break;
      case 2:
        i++; // first removing the lenght giving field
        ret = Tools.setHiByteOf2(ret,bb[i++]);
        ret = Tools.setLoByteOf2(ret,bb[i++]);
        break;
      default:
        ret = -1;
        break;
    }
    return ret;
  }

  /**
   * Returns 0 for the short form, -1 for 0x80 (indefinite length), or the number of length bytes
   * that follow. Example: 0x82 gives 2.
   */
  public int getNoLengthBytes(byte bb[], int from){
    int ret = 0;

    if ((bb[from] & 0x80) == 0) {
      ret = 0;
    } else if (bb[from] == (byte) 0x80) {
      ret = -1;
    } else {
      ret = bb[from] & 0x7f;
    }
    return ret;
  }


  /**
   * Five low tag bits all set mean a multi-byte tag, and each later byte with bit 8 set adds one
   * more. Example: 0x1F 0x81 0x01 gives 3.
   */
  protected int getTagLength(byte[] bb, int from){
    int ret = 1;

    if ((bb[from++] & 0x1F) == 0x1F) { // i.e. tag >= 31
      ret++;
      while ((bb[from++] & 0x80) == 0x80) { // i.e. bit 8 is set
        ret++;
      }
    }
    return ret;
  }

}
