package com.dranotix.amgr.sdk.objects;

/**
 * Base of the events the SDK hands to its host (OnAmgrSdkEventListener); each subclass names its type.
 */
public abstract class AmgrSdkEvent {
  public enum EVENT_TYPE {
    ACTION_BAR,
    EVENT_DETAIL_START,
    EVENT_DETAIL_END,
    LOGIN,
    LOGOUT
  }

  public final EVENT_TYPE type;
  public String message;

  protected AmgrSdkEvent(EVENT_TYPE type) {
    this.type = type;
  }
}
