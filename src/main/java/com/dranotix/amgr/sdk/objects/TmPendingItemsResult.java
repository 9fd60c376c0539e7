package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Transfers, invites and postings that wait for an action.
 */
public class TmPendingItemsResult extends TmErrorBase {
  public List<TmPendingItems> data = new ArrayList<>();
}
