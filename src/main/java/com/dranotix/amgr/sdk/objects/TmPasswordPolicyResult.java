/*
 * Service reply with password length limits.
 */
package com.dranotix.amgr.sdk.objects;

/**
 * Password length policy.
 */
public class TmPasswordPolicyResult extends TmErrorBase {
  /**
   * Left at 0 when the reply doesn't set it.
   */
  public int minimum;
  public int maximum;
}
