package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Pending items grouped by transfer or posting, with the header row of the list.
 */
public class TmPendingItemsEx {
  public List<TmTransferIdAndPendingItems> data = new ArrayList<>();
  public TmPendingItems headerItem;
}
