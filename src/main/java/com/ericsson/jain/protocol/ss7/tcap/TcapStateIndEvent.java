package com.ericsson.jain.protocol.ss7.tcap;

import com.ericsson.einss7.jtcap.internal.BlockingTcapProvider;

import ericsson.ein.ss7.commonparts.CpMessage;
import ericsson.ein.ss7.tcap.eventshandling.AddressHandler;

import jain.protocol.ss7.tcap.TcapUserAddress;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * The source must be a BlockingTcapProvider and the exception a CpMessage, or the constructor
 * casts throw.
 */
public class TcapStateIndEvent  extends EinTcapErrorEvent {

  /**
   * User Status Indication, values:
   *
   * USER_AVAILABLE_CONGESTION_LEVEL_0,
   * USER_UNAVAILABLE, Remote TCAP unavailable
   * USER_AVAILABLE_CONGESTION_LEVEL_1,
   * USER_AVAILABLE_CONGESTION_LEVEL_2,
   * USER_AVAILABLE_CONGESTION_LEVEL_3
   */
  public static final int USER_AVAILABLE_CONGESTION_LEVEL_0 = 0;
  /**
   * These values are compared with the user status octet read in init.
   */
  public static final int USER_UNAVAILABLE = 1;
  public static final int USER_AVAILABLE_CONGESTION_LEVEL_1 = 2;
  public static final int USER_AVAILABLE_CONGESTION_LEVEL_2 = 3;
  public static final int USER_AVAILABLE_CONGESTION_LEVEL_3 = 4;

  /**
   * Constructor
   * @param source the Connection Provider
   * @param exception error
   */
  public TcapStateIndEvent(Object source, Object exception) {
    super(source, exception);
    // The address handler must be set before init, which decodes both addresses with it.
    m_addressHandler = ((BlockingTcapProvider) source).getAddressHandler();
    init((CpMessage) exception);
  }

  public TcapUserAddress getLocalAddress() {
    return m_localAddress;
  }

  public TcapUserAddress getAffectedAddress() {
    return m_affectedAddress;
  }

  public int getUserStatus() {
    return m_userStatus;
  }

  /**
   * Indication of subsystem multiplicity.
   * @return The subsystem multiplicity indicator read from the message.
   */
  public int getSubsystemMultiplicyInd() {
    return m_subsystemMultiplicityInd;
  }

  /**
   * Constructs the class fields from the CpMessage context.
   * @param cpMessage CpMessage
   */
  private void init(CpMessage cpMessage) {
    ByteArrayInputStream inputStream = new ByteArrayInputStream(cpMessage.getData());

    m_remoteInstanceId = cpMessage.getRemoteInstanceId();
    try {
      // Byte layout: primitive, local SSN, user status, affected SSN, affected SPC, local SPC,
      // multiplicity indicator; the SPCs as long as the interface version makes them.
      Tools.readUOctet(inputStream); // primitive.
      int localSsn = Tools.readUOctet(inputStream);
      m_userStatus = Tools.readUOctet(inputStream);
      int affectedSsn = Tools.readUOctet(inputStream);
      m_affectedAddress = new TcapUserAddress(m_addressHandler.buildStateIndSpc(inputStream), (short) affectedSsn);
      m_localAddress = new TcapUserAddress(m_addressHandler.buildStateIndSpc(inputStream), (short) localSsn);
      m_subsystemMultiplicityInd = Tools.readUOctet(inputStream);
    } catch (IOException ex) {
      throw new RuntimeException("BUG, got exception: " +
                                 Tools.getStackTrace(ex));
    }
  }

  private TcapUserAddress m_localAddress;
  private TcapUserAddress m_affectedAddress;
  private int m_userStatus;
  private int m_subsystemMultiplicityInd;
  private AddressHandler m_addressHandler;
}
