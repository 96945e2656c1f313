package ericsson.ein.ss7.tcap.eventshandling;

import com.ericsson.einss7.japi.jtcapinternal.param.OptionalData;
import com.ericsson.einss7.jtcap.TcBindIndEvent;
import com.ericsson.einss7.jtcap.internal.BindReqEvent;

import ericsson.ein.ss7.commonparts.util.Tools;

import jain.protocol.ss7.tcap.MandatoryParameterNotSetException;
import jain.protocol.ss7.tcap.ParameterNotSetException;
import jain.protocol.ss7.tcap.TcapUserAddress;
import jain.protocol.ss7.tcap.component.RejectIndEvent;
import jain.protocol.ss7.tcap.dialogue.ContinueIndEvent;
import jain.protocol.ss7.tcap.dialogue.EndReqEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * Base for version handlers. The public hooks do nothing, return null or pick the two-byte form by
 * default, and subclasses switch behaviour by calling the protected final helpers below.
 */
public abstract class AbstractVersionHandler implements VersionHandler{

  // JAIN address and protocol types indexed by the TCAP type read from the bind indication
  private static final int[] jainAddressType = { 2, 2, 1, 4, 3 };
  private static final int[] jainProtocolType = { 6, 6, 4, 6, 1 };
  
  /**
   * Values outside 0..4 map to 2, including the -1 that InputStream.read returns at end of stream.
   * Example: 2 maps to 1.
   */
  public static int getJainAddressType(
      final int tcapAddressType) {
    int retval = 2;
    if ((tcapAddressType >= 0) && (tcapAddressType < 5)) {
      retval = jainAddressType[tcapAddressType];
    }
    return retval;
  }

  /**
   * Values outside 0..4, including -1 at end of stream, map to 1. Example: 2 maps to 4.
   */
  public static int getJainProtocolType(
      final int tcapProtocolType) {
    int retval = 1;
    if ((tcapProtocolType >= 0) && (tcapProtocolType < 5)) {
      retval = jainProtocolType[tcapProtocolType];
    }
    return retval;
  }

  public void setAddressHandler(AddressHandler handler) {
    m_addressHandler = handler;
  }

  public void setEventsHandlingManager(EventsHandlingManager eventsHandlingManager) {
    m_eventsHandlingManager = eventsHandlingManager;
  }

  public EventsHandlingManager getEventsHandlingManager() {
    return m_eventsHandlingManager;
  }

  /**
   * Example output: "Itu10VersionHandler [extended dialogues  enabled]". The double space comes
   * from the leading space in " enabled".
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getSimpleName());
    sb.append(" [");
    sb.append("extended dialogues ");
    sb.append(m_extendedDialogIds ? " enabled" : " disabled");
    sb.append("]");
    return sb.toString();
  }  

  public void initAddressHandling(TcBindIndEvent event) {

  }  

  public void buildBindIndStandards(InputStream in, TcBindIndEvent event)
    throws java.io.IOException {   
    
  }


  /**
   * Builds dialogue length from a bind indication. Does nothing by default.
   */
  public void buildBindIndDialogLength(InputStream in, TcBindIndEvent event)
    throws IOException {
    
  }  

  /**
   * The default reads two bytes. Subclasses may override it to read the three-byte form.
   */
  public byte[] buildItuTtcStateIndSpc(InputStream in) throws java.io.IOException{
    return buildItuTtcStateIndSpcLength2(in);
  }
  /**
   * Writes Interface Version, but is not implemented.
   */
  public void writeInterfaceVersion(OutputStream socketOutputStream)
    throws java.io.IOException {
    
  }  
  
  /**
   * Reads the originating address of a continue indication. Does nothing by default.
   */
  public void buildContinueIndAddress(InputStream in, ContinueIndEvent event)
    throws java.io.IOException {
    
  }  

  public void buildRejectIndOpCode(InputStream in, RejectIndEvent event)
    throws java.io.IOException {
    
  }
  
  /**
   * This method writes nothing.
   */
  public void writeEndReqOrigAddr(OutputStream out, EndReqEvent e)
    throws IOException {
    
  }
  
  public void writeBindReqFeatureBitmask(OutputStream out,
                                         BindReqEvent event)
    throws IOException, MandatoryParameterNotSetException {
  }

  public void setExtendedDialogId(boolean extendedDialogIds) {
    m_extendedDialogIds = extendedDialogIds;
  }
  public boolean isExtendedDialogueId() {
    return m_extendedDialogIds;
  }
  /**
   * Reads two bytes, low byte first, so the result is always in 0..65535.
   */
  public int buildDialogueId(InputStream in) throws IOException {
    return Asn1Tools.getInteger(in);
  }
  public void writeDialogueId(OutputStream out, int dialogueId) throws IOException,
    MandatoryParameterNotSetException {
    // Ids below 1 are rejected. Only the low two bytes of a larger id reach the stream.
    if (dialogueId < 1) {
      throw new MandatoryParameterNotSetException("Invalid dialogue id:" + dialogueId);
    }
    Asn1Tools.writeInteger(out, dialogueId);
  }

  /**
   * The default has no optional parameters.
   */
  public OptionalData buildOptionalParameters(java.io.InputStream in) throws IOException {
    return null;
  }

  public void writeOptionalParameters(java.io.OutputStream out, OptionalData optionalData) throws IOException {    
  }




  /**
   * Passes the address version of the bind indication to the events handling manager.
   */
  protected final void initAddressHandlingWithStandards(TcBindIndEvent event) {
    // The events handling manager must already be set, or this throws NullPointerException.
    try {
      getEventsHandlingManager().setAddressVersion(event.getAddressVersion());
    }
    catch (ParameterNotSetException e) {
      // The checked exception is rethrown unchecked, with its stack trace in the message.
      throw new RuntimeException("VendorException while initialization"
                                 + "of Address Handler " +
                                 Tools.getStackTrace(e));
    }
  }

  /**
   * Reads the address version and then the protocol version from the
   * stream and sets them on the bind indication.
   */
  protected final void buildBindIndWithStandards(InputStream in, TcBindIndEvent event)
    throws java.io.IOException {

    try {

      // The address version byte comes before the protocol version byte. At end of stream both
      // reads give -1 and so both take the default mapping.
      event.setAddressVersion(getJainAddressType(in.read()));
      event.setProtocolVersion(getJainProtocolType(in.read()));

    }
    catch (IOException e) {
      throw new RuntimeException ("Error while building optional part"+
                                  " of BindEvent (TCAP/SCCP standarts)" +
                                  Tools.getStackTrace(e));
    }
  }


  /**
   * This method reads 2 bytes from the input java data stream.
   * These bytes are the address of Originator PC (jointly with subsystem number)
   * included in StateIndication's optional part (second parameter). These two bytes
   * are returned.
   * @exception java.io.IOException
   */
  protected final byte[] buildItuTtcStateIndSpcLength2(InputStream in) throws java.io.IOException {
    return Asn1Tools.getNBytes(in, 2);
  }


  /**
   * This method reads 3 bytes from the input java data stream.
   * These bytes are the address of Originator PC (jointly with subsystem number)
   * included in StateIndication's optional part (second parameter). The first two
   * bytes are returned.
   * @exception java.io.IOException
   */
  protected final byte[] buildItuTtcStateIndSpcLength3(InputStream in) throws java.io.IOException {
    byte result[] = Asn1Tools.getNBytes(in, 2);
    // The third byte is read and dropped so that the next field starts at the right position.
    in.read();
    return result;
  }


  /**
   * Reads the originating address from the stream and sets it on the event
   * when one is present.
   * @exception java.io.IOException
   * @exception RuntimeException if the address cannot be built
   */
  protected final void buildContinueIndWithAddress(InputStream in, ContinueIndEvent event)
    throws java.io.IOException {
    
    try{
    // The address handler must have been set. A null result leaves the event's originating address
    // unset.
    TcapUserAddress origAddr = m_addressHandler.buildAddressFromData(in);
    if (origAddr != null) {
      event.setOriginatingAddress(origAddr);
    }
    }catch(Exception e){
      throw new RuntimeException("Error when building optional ContinueIndEvent " +
                                 "orig addr: " + Tools.getStackTrace(e));
    }     
  }

  protected void writeOptionalParametersInternally(OutputStream out, OptionalData optionalData)
    throws java.io.IOException {
    // Null optional data is written as a two-byte zero, low byte first, so the reader still finds
    // the field.
    if (optionalData == null) {
      out.write(Tools.getLoByteOf2(0));
      out.write(Tools.getHiByteOf2(0));
    } else {
      optionalData.write(out);
    }
  }

  protected OptionalData buildOptionalParametersInternally(InputStream in) throws IOException {
    OptionalData optionalParameters = null;
    try {
      // Any failure while parsing is rethrown unchecked.
      optionalParameters = OptDataHandler.create(in);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return optionalParameters;
  }

  /**
   * Writes the originating address of the EndRequestEvent to the stream,
   * or a single zero byte when no address is present.
   */
  protected final void writeEndReqWithOrigAddr(OutputStream out, EndReqEvent e)
          throws IOException {
    try {
      if (e.isOriginatingAddressPresent()) {
        m_addressHandler.writeAddress(e.getOriginatingAddress(), out);
      } else {
        // A single zero byte marks a missing address, so the field is always present in the
        // stream.
        out.write(0x00);
      }
    } catch (Exception ex) {
      throw new RuntimeException(
              "Error when building optional EndReqEvent " +
              "orig addr: " + Tools.getStackTrace(ex));
    }
  }


  /**
   * Writes the feature bitmask of the bind request to the stream.
   */
  protected final void writeBindReqWithFeatureBitmask(OutputStream out, BindReqEvent event) throws IOException, MandatoryParameterNotSetException {
    // OutputStream.write(int) writes only the low eight bits of the bitmask.
    out.write(event.getTcFeatureBitmask());   
  }
  
  /**
   * The class name must start with predefinedName and contain "VersionHandler" after the version
   * digits. Example: "Itu" on Itu10VersionHandler takes the substring 3..5, which is "10", and
   * returns 10. If that substring is not a number, NumberFormatException is thrown.
   */
  protected int getVersion(String predefinedName){
    String className = this.getSimpleName();
    if (className.indexOf(predefinedName) == -1){
      StringBuilder sb =  new StringBuilder();
      sb.append("Failed to find protocol name "+ predefinedName);
      sb.append(" in class " + className + ".\n");
      sb.append("Expected format of class name: <ProtocolName><Version>"+
          "VersionHandler\n");
      sb.append("Example: Itu10VersionHandler, Ansi5VersionHandler");
      throw new InvalidParameterException(sb.toString());
    }

    int preNameLength = predefinedName.length();
    int posPostName = className.indexOf("VersionHandler");

    if (posPostName == -1){
      StringBuilder sb = new StringBuilder();
      sb.append("Class name ");
      sb.append(className + " doens't match expected format.\n");
      sb.append("Expected format of class name: <ProtocolName><Version>"+
          "VersionHandler\n");
      sb.append("Example: Itu10VersionHandler, Ansi5VersionHandler");
      throw new InvalidParameterException(sb.toString());
    }

    String versionStrInfo = className.substring(
        preNameLength, posPostName);
    return Integer.parseInt(versionStrInfo);
  }
  
  /**
   * Returns the class name after the last dot. A nested class keeps its outer name and the '$'
   * separator.
   */
  private String getSimpleName(){
    String clName = this.getClass().getName();
    int pos = clName.lastIndexOf(".");
    return clName.substring(pos + 1);
  }

  private boolean m_extendedDialogIds;
  private AddressHandler m_addressHandler;
  private EventsHandlingManager m_eventsHandlingManager;
}
