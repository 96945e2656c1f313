package jain.protocol.ss7;

/**
 * Utility methods for the JAIN SS7 classes.
 */
public class JainSS7Utility {

 /**
 * Converts bytes to hex text. Each byte is written as two upper case hex
 * digits followed by a space.
 * @param b the byte array
 * @param start the starting position in the byte array
 * @param end the ending position (exclusive) in the byte array
 * @return the hex characters as bytes
 */
  public static byte[] bytesToHex(byte[] b, int start, int end)
  {
     // The 0xF0 and 0x0F masks make the byte's sign irrelevant: -1 gives nibbles 15 and 15. 48 is
     // '0' and 55 is 'A' minus 10. For example, 0x3C becomes "3C ".
     int posIn = 0, posOut = 0;
     int num;
     int highNibble = 0;
     int lowNibble = 0;
     int letterDifference = 55;
     int numDifference = 48;

     // Length of output is three times number of bytes to be received.
     byte[] out = new byte[(end - start) * 3];

     // Loop through each byte and convert to hex characters. Note that
     // each byte in the input stream results in 3 bytes in the output
     // stream. The first two bytes will hold the actual hex number, and
     // the third will hold a blank space.
     for (posIn=start; (posIn<b.length) && (posIn<end); posIn++) {
       // Separate the high and low nibble using mask.
       highNibble = (b[posIn] & 240) >> 4;
       // If end is past b.length, the loop stops early. The remaining output bytes stay 0, since
       // the array is sized from end minus start.
       lowNibble = (b[posIn] & 15);

       // If a nibble is greater than 9, we have to add 55.
       // i.e.:  0 = 0, 1 = 1, 2 = 2, ..., 9 = 9, 10 = A, 11 = B, etc.
       if (highNibble > 9) {
         // Add letterDifference if greater than 9.
         num = highNibble + letterDifference;
       } else {
         // Add numDifference if not greater than 9.
         num = highNibble + numDifference;
       }
       out[posOut++] = (byte) num;

       if (lowNibble > 9) {
         // Add letterDifference if greater than 9.
         num = lowNibble + letterDifference;
       } else {
         // Add numDifference if not greater than 9.
         num = lowNibble + numDifference;
       }
       out[posOut++] = (byte) num;

       // Add space between each letter/character for neatness purposes.
       out[posOut++] = (byte) (' ');
     }

     return out;
  }
}
