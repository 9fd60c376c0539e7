/*
 * An event with no payload; its public constructor tags it EVENT_DETAIL_END.
 */
package com.dranotix.amgr.sdk.objects;

public class AmgrSdkEventDetailEnd extends AmgrSdkEvent {
  public AmgrSdkEventDetailEnd() {
    super(EVENT_TYPE.EVENT_DETAIL_END);
  }

  private AmgrSdkEventDetailEnd(EVENT_TYPE type) {
    super(type);
  }
}
