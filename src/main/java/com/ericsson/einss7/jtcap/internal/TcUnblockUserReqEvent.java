package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.VendorReqEvent;

/**
 * Primitive for unblock user req event.
 */
public class TcUnblockUserReqEvent extends VendorReqEvent {
  /**
   * This is the value returned by getPrimitiveType. It differs from the indication's 203, so
   * request and indication are told apart.
   */
  public static final int PRIMITIVE_TC_UNBLOCK_USER_REQ = 202;

  /**
   * Supply the source object. This is mandatory to initialise the event
   * correctly.
   * @param source
   *          The source of the UnBlockUserReq event
   */
  public TcUnblockUserReqEvent(Object source) {
    super(source);
  }

  @Override
  public int getPrimitiveType() {
    return PRIMITIVE_TC_UNBLOCK_USER_REQ;
  }
}
