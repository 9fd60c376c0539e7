/*
 * A LOGIN event carrying the outcome and account details; the constructor sets none of them, so
 * the strings start null and isSuccess starts false.
 */
package com.dranotix.amgr.sdk.objects;

public class AmgrSdkLoginEvent extends AmgrSdkEvent {

  public AmgrSdkLoginEvent() {
    super(EVENT_TYPE.LOGIN);
  }

  private AmgrSdkLoginEvent(EVENT_TYPE type) {
    super(type);
  }

  public boolean isSuccess;
  public String clientId;
  public String email;
  public String firstName;
  public String accountNumber;
}
