package com.dranotix.amgr.sdk.objects;

/**
 * Current terms of use: version and link.
 */
public class TmGetTermsOfUseResult extends TmErrorBase {
  public String version;
  public TmSubLinks link;
}
