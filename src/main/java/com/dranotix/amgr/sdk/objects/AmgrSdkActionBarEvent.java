/*
 * An ACTION_BAR event with one visibility flag, which toString renders as "Visible = true" or
 * "Visible = false".
 */
package com.dranotix.amgr.sdk.objects;

public class AmgrSdkActionBarEvent extends AmgrSdkEvent {
  public AmgrSdkActionBarEvent() {
    super(EVENT_TYPE.ACTION_BAR);
  }

  private AmgrSdkActionBarEvent(EVENT_TYPE type) {
    super(type);
  }

  public boolean isVisible;

  @Override
  public String toString() {
    return "Visible = " + Boolean.toString(isVisible);
  }
}
