package com.ericsson.jain.protocol.ss7.tcap;

public class JainSpcConverter {

  /**
   * Command line converter between an int SPC and a JainSPC, using TOOLS.
   */
  public static void main(String args[]) {
    // 1To3 needs args[1], and 3To1 needs args[1] to args[3]; with fewer, usage is printed.
    if (args.length<1) {
      printUsage();
      System.exit(1);
    }
    if (args[0].equals("1To3") && args.length>1) {
      // Example: 3342 is 0x0D0E, which prints as spcId 6, area 161, zone 1. This matches example2
      // in the usage text.
      byte[] bSpcFull=Tools.convertIntToJainSPC(Integer.parseInt(args[1]));
      int iSPCId=Tools.setLoByteOf2(0,bSpcFull[0]);
      int iArea=Tools.setLoByteOf2(0,bSpcFull[1]);
      int iZone=Tools.setLoByteOf2(0,bSpcFull[2]);
      System.out.println("\n{SPC(base10):"+args[1]+"} "+" = "+" {JainSPC(base10): [spcId:"+
                         iSPCId+"]"
                         +"[area:"+iArea+"]"
                         +"[zone:"+iZone+"]}");
      return;
    }
    if (args[0].equals("3To1") && args.length>3) {
      byte[] bTriplet=new byte[3];
      // The byte cast keeps only the low 8 bits. Area 161 becomes a negative byte but keeps its
      // bit pattern, and values above 255 are truncated.
      bTriplet[0]=(byte)Integer.parseInt(args[1]);
      bTriplet[1]=(byte)Integer.parseInt(args[2]);
      bTriplet[2]=(byte)Integer.parseInt (args[3]);
      int iSPC=Tools.convertJainSPCToInt(bTriplet);
      System.out.println("\n{JainSPC(base10): [spcId:"+
                         args[1]+"]"
                         +"[area:"+args[2]+"]"
                         +"[zone:"+args[3]+"]}"+
                         " = "+" {SPC(base10):"+iSPC+"}");
      return;
    }
    // An unknown function name, or too few numbers, prints usage and exits with status 1.
    printUsage();
    System.exit(1);
  }

  private static void printUsage() {
    System.out.println("Parameters:\n {Function (1To3/3To1)} [SPC or JainSPC]\n"+
                       " where SPC is an integer containing a two octet SPC "+
                       "(from ss7.cnf);\n"+
                       " and JainSPC is a tripplet integers: spcId (7) area "+
                       "(255) zone (7)\n"+
                       " (max values shown last) "+
                       "according to ITU Q.708.\n"+
                       " example1: classname 1To3 3342\n"+
                       " example2: classname 3To1 6 161 1");
  }
}
