package com.ericsson.einss7.jtcap.internal;

import com.ericsson.einss7.japi.UnblockUserIndEvent;

/**
 * This class is to notify the user that the BackEnd is unblocked.
 */
public class TcUnblockUserIndEvent extends UnblockUserIndEvent {
  /**
   * This is the value returned by getPrimitiveType. The matching request event uses 202, so the
   * two stay distinguishable.
   */
  public static final int PRIMITIVE_TC_UNBLOCK_USER_IND = 203;

  /**
   * Supply the source object. This is mandatory to initialise the event
   * correctly.
   * @param source
   *          The source of the unblockUser event
   */
  public TcUnblockUserIndEvent(Object source) {
    super(source);
  }

  @Override
  public int getPrimitiveType() {
    return PRIMITIVE_TC_UNBLOCK_USER_IND;
  }
}
