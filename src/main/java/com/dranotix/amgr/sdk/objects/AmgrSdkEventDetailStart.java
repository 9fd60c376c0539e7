/*
 * An event with no payload; its only public constructor tags it EVENT_DETAIL_START.
 */
package com.dranotix.amgr.sdk.objects;

public class AmgrSdkEventDetailStart extends AmgrSdkEvent {
  public AmgrSdkEventDetailStart() {
    super(EVENT_TYPE.EVENT_DETAIL_START);
  }

  private AmgrSdkEventDetailStart(EVENT_TYPE type) {
    super(type);
  }
}
