package com.dranotix.amgr.sdk.objects;

/**
 * Title and text of an error shown to the user, with a detail for developers.
 */
public class TmErrorMessageDetails {
  public String mTitle;
  public String mMessage;
  public String mDevMessage;
}
