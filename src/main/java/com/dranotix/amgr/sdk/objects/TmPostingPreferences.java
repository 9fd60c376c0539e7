/*
 * A seller's posting choices; the payout method is read through the nested payment preference.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * A seller's saved posting preferences.
 */
public class TmPostingPreferences {
  public TmPricingMethod mPricingMethod;
  public String mWhenToEndSaleId;
  public TmPaymentPreference mPaymentPreference;
  public boolean mAllowSplits;
  public List<TmSeatDescription> mSeatDescriptions = new ArrayList<>();
  /**
   * New instances count as defaults until a caller clears this flag.
   */
  public boolean mIsDefault = true;
  public boolean mIsSaved;
  public boolean mLinkAccountRequired;

  /**
   * Null when there is no payment preference or it has no payment info.
   */
  public TmPayoutMethod getPayoutMethod() {
    return mPaymentPreference == null ? null : mPaymentPreference.getPayoutMethod();
  }
}
