package com.dranotix.amgr.sdk.objects;

/**
 * Reply to an account link call.
 */
public class TmAccountLinkResult extends TmErrorBase {
  public boolean is_validation_required;
}
