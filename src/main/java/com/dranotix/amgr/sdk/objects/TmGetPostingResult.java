/*
 * Service reply that carries a single posting.
 */
package com.dranotix.amgr.sdk.objects;

/**
 * One posting.
 */
public class TmGetPostingResult extends TmErrorBase {
  /**
   * Null when the reply holds no posting.
   */
  public TmPosting posting;
}
