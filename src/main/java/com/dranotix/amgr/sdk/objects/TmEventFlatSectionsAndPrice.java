package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * An event with its flattened seats and their prices.
 */
public class TmEventFlatSectionsAndPrice {
  public TmEvent mEvent;
  public List<TmFlattenedSectionRowSeatAndPrice> mSectionsAndPrice = new ArrayList<>();
}
