package com.ericsson.jain.protocol.ss7.tcap;

import jain.protocol.ss7.tcap.TcapException;

/**
 * SPC conversion helpers, including ITU 24 Bit SPC.
 */
public class Tools extends ericsson.ein.ss7.commonparts.util.Tools {


  /**
   * Converts an int represented two octet Signaling Point Code to a JainSPC.
   *
   * @param spc int The Signaling Point Code
   * @return    byte[] The jainSPC in a 3 byte array
   */
  public static byte[] convertIntToJainSPC(int spc) {
    // Low byte first, which is the order convertBytesToJainSPC expects.
    byte[] spcBits = new byte[2];
    spcBits[0] = ericsson.ein.ss7.commonparts.util.Tools.getLoByteOf2(spc);
    spcBits[1] = ericsson.ein.ss7.commonparts.util.Tools.getHiByteOf2(spc);
    return Tools.convertBytesToJainSPC(spcBits);
  }

  /**
   * Converts an int represented SPC to a JainSPC according to the
   * address version.
   * @param spc int A signalingPointCode.
   * @param addressVersion. valid values are 1 or 3 for 24 bit and 2 or 4 for 16 bit.
   * @return byte[] The jainSPC corresponding to 'spc'.
   * @throws TcapException, if an incorrect value of param 'addressVersion' is set.
   */
public static byte[] convertIntToJainSPC(int spc, int addressVersion) throws TcapException{
  byte[] jainSPC = null;
  switch (addressVersion){
    // ANSI 24-bit shares the ITU 24-bit byte order.
    case 1: // 24 bit ANSI, use 24 bit ITU routines.
    case 3: // 24 bit ITU, use 24 bit ITU routines.
        jainSPC = convert24BitIntToJainSPC(spc);
        break;
    case 2: // 16 bit ITU. Use default routines.
         // Version 2 gives a 3-byte spcId/area/zone triplet. Version 4 below gives the raw two
         // bytes.
         jainSPC = convertIntToJainSPC(spc);
         break;
    case 4: // 16 bit ITU -99.
         jainSPC = convert16BitIntToJainSPC(spc);
         break;
     default:
         throw new TcapException("Unknown Address Version: "+addressVersion);
  }
return jainSPC;
}

    /**
     * Converts an int represented SPC to a JainSPC, which is a array of 2 bytes.
     * @param spc int A signalingPointCode.
     * @return byte[] The jainSPC corresponding to 'spc'.
     */
   private static byte[] convert16BitIntToJainSPC(int spc) {
     // No field split here. Example: 3342 gives [14, 13], low byte first.
     byte[] theSPC = new byte[2];
     theSPC[0] = ericsson.ein.ss7.commonparts.util.Tools.getLoByteOf2(spc);
     theSPC[1] = ericsson.ein.ss7.commonparts.util.Tools.getHiByteOf2(spc);
     return theSPC;
}

/*
 * Converts an int represented SPC to a JainSPC, which is a array of 3 bytes.
 */

  private static byte[] convert24BitIntToJainSPC(int spc) {
    // The low three bytes are stored, lowest first, and the top byte is dropped. Example: 0x123456
    // gives [0x56, 0x34, 0x12].
    byte[] analyzeSubSpc = new byte[3];
    analyzeSubSpc[0] = ericsson.ein.ss7.commonparts.util.Tools.getLoByteOf4(
                           spc);
    analyzeSubSpc[1] = ericsson.ein.ss7.commonparts.util.Tools.
                       getNextToLoByteOf4(spc);
    analyzeSubSpc[2] = ericsson.ein.ss7.commonparts.util.Tools.
                       getNextToHiByteOf4(spc);
    return analyzeSubSpc;
  }
  /**
   * Converts a spc represented as a two byte array to Jain specified 3 byte array.
   *
   * @param spc byte[]. SPC in two byte array.
   * @return byte[]. SPC in 3 byte array.
   */
public static byte[] convertBytesToJainSPC(byte[] spc){
  // Bits 0-2 become spcId, bits 3-10 area, and bits 11-13 zone; bits 14-15 are dropped. Example:
  // [14, 13] (3342) gives [6, 161, 1].
  byte[] theSPC = new byte[3];
  theSPC[0] = (byte) (spc[0] & 0x7);
  // The & 0xFF mask stops a negative byte from sign-extending into the shifted bits.
  theSPC[1] = (byte) ((spc[0] & 0xFF) >> 3);
  // The low three bits of the high byte supply area bits 5-7. The byte cast drops everything above
  // bit 7.
  theSPC[1] =  (byte) ( theSPC[1] | ((spc[1] & 0xFF) << 5));
  theSPC[2] = (byte) (( (spc[1] & 0xFF) >> 3) & 0x7);
   return theSPC;
 }

  /**
   * Converts a JAIN specified signaling point code (zone, area and spID)
   * to a 14 bit SPC as an integer value.
   *
   * @param spc byte[]. SPC according to ITU Q.708.
   * @return int. SPC as an integer.
   */
  public static int convertJainSPCToInt(byte[] spc) {
    int tmp = 0;
    byte[] tmp_byte = convertJainSPCToBytes(spc);
    // The first byte is the low byte, mirroring convertIntToJainSPC. Example: [6, 161, 1] gives
    // 3342.
    tmp = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf2(tmp, tmp_byte[0]);
    tmp = ericsson.ein.ss7.commonparts.util.Tools.setHiByteOf2(tmp, tmp_byte[1]);
    return tmp;
  }

  /**
   * Converts a JAIN specified signaling point code (zone, area and spID)
   * to a int represented SPC.
   * @param spc byte[]. SPC according to ITU Q.708.
   * @param addressVersion. valid values are 1 or 3 for 24 bit and 2 or 4 for 16 bit.
   * @return int. SPC as an integer.
   */

  public static int convertJainSPCToInt(byte[] spc, int addressVersion) throws TcapException{
    int convSPC = 0;
    switch (addressVersion){
      case 1: // 24 bit ANSI, use 24 bit ITU routines.
      case 3: // 24 bit ITU, use 24 bit ITU routines.
          convSPC = convertJainSPCTo24BitInt(spc);
          break;
      case 2: // 16 bit ITU. Use default routines.
           convSPC = convertJainSPCToInt(spc);
           break;
      case 4: // 16 bit ITU -99.
           convSPC = convertJainSPCTo16BitInt(spc);
           break;
      default:
           throw new TcapException("Unknown Address Version: "+addressVersion);
    }
    return convSPC;
  }

  /**
   * Converts a 16 bit SPC (ITU -99) from ITU byte array to Int.
   */
  private static int convertJainSPCTo16BitInt(byte[] spc) {
    int spcId = 0;
    spcId = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf2(spcId,spc[0]);
    spcId = ericsson.ein.ss7.commonparts.util.Tools.setHiByteOf2(spcId, spc[1]);
    return spcId;
}

/**
 * Converts a 24 bit SPC (ITU -92) from ITU byte array to Int.
 */
private static int convertJainSPCTo24BitInt(byte[] spc){
  long tmpLong = 0;
  // The highest byte is never set here.
  tmpLong = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf4(tmpLong, spc[0]);
  tmpLong = ericsson.ein.ss7.commonparts.util.Tools.setNextToLoByteOf4(tmpLong, spc[1]);
  tmpLong = ericsson.ein.ss7.commonparts.util.Tools.setNextToHiByteOf4(tmpLong, spc[2]);
  return (int)tmpLong;
}


  /**
   * Converts a JAIN specified signal point code (zone, area and spID) to
   * a two byte array
   *
   * @param spc byte[]. SPC according to ITU Q.708.
   * @return byte[]. SPC in two byte array.
   */
  public static byte[] convertJainSPCToBytes(byte[] spc) {
    // This is the inverse of convertBytesToJainSPC: [6, 161, 1] gives [14, 13].
    byte theSPC[] = new byte[2];
    int tmpWordZone = 0;
    int tmpWordArea = 0;
    int tmpWord = 0;
    int i = 0;

    tmpWordZone = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf2(
                      tmpWordZone, spc[2]);
    tmpWordArea = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf2(
                      tmpWordArea, spc[1]);
    tmpWord = ericsson.ein.ss7.commonparts.util.Tools.setLoByteOf2(tmpWord, spc[0]);
    tmpWord = tmpWord & 0x7;
    tmpWordArea = tmpWordArea & 0xFF;
    tmpWordZone = tmpWordZone & 0xFF;
    // Low byte = spcId | area << 3. Example: 6 | 161 << 3 = 1294 = 0x50E, whose low byte is 14.
    tmpWord = tmpWord | (tmpWordArea << 3);
    // High byte = area >> 5 | zone << 3. Example: 161 >> 5 = 5, and 5 | 1 << 3 = 13.
    tmpWordArea = tmpWordArea >> 5;
    tmpWordArea = tmpWordArea | tmpWordZone << 3;
    tmpWord = ericsson.ein.ss7.commonparts.util.Tools.getLoByteOf2(tmpWord);
    theSPC[i] = (byte) tmpWord;
    tmpWordZone = tmpWordArea;
    tmpWordZone = ericsson.ein.ss7.commonparts.util.Tools.getLoByteOf2(
                      tmpWordZone);
    theSPC[++i] = (byte) tmpWordZone;
    return theSPC;
  }
}
