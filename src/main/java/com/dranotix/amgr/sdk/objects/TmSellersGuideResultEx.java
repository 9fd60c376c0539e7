package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Seller's guide reply through the request queue.
 */
public class TmSellersGuideResultEx extends TmErrorBase {
  public List<TmPostingPriceGuideLineItem> posting_price_guide_line_items = new ArrayList<>();
}
