/*
 * A LOGOUT event carrying the outcome and account details; the constructor sets none of them, so
 * the strings start null and isSuccess starts false.
 */
package com.dranotix.amgr.sdk.objects;

public class AmgrSdkLogoutEvent extends AmgrSdkEvent {
  public AmgrSdkLogoutEvent() {
    super(EVENT_TYPE.LOGOUT);
  }

  private AmgrSdkLogoutEvent(EVENT_TYPE type) {
    super(type);
  }

  public boolean isSuccess;
  public String clientId;
  public String email;
  public String firstName;
  public String accountNumber;
}
