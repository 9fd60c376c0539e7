package com.dranotix.amgr.sdk.objects;

/**
 * Payout preference reply through the request queue.
 */
public class TmPayoutPreferenceResultEx extends TmErrorBase {
  public TmPayoutPreference payout_preference;
}
