/*
 * Request body of a posting; its lists and amounts start empty rather than null.
 */
package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.objects.base.TmEventBase;
import com.dranotix.amgr.sdk.objects.base.TmSectionBaseEx;
import java.util.List;
import java.util.ArrayList;

/**
 * A posting request body.
 */
public class TmPostingBase {
  public int posting_id;
  public TmEventBase event;
  /**
   * False unless set, since it is a plain boolean.
   */
  public boolean is_allow_splits;
  public int expiration_offset;
  public TmPricingMethod pricing_model;
  public TmPayoutMethod payout_method;
  public List<TmSeatDescription> seat_descriptions = new ArrayList<>();
  public List<TmSectionBaseEx> sections = new ArrayList<>();
  /**
   * Both amounts start as fresh TmAmount objects, so a caller fills them in rather than replacing
   * them.
   */
  public TmAmount payout_price = new TmAmount();
  public TmAmount minimum_declining_price = new TmAmount();
}
