package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

// A group of items in an expandable list
public class TmExpandableGroupData {
  public String mHeading;
  public List<TmExpandableItemData> mItems;
  public boolean isExpanded; // Indicates whether this list is collapsed or expanded

  /**
   * A new group starts collapsed, with no items.
   */
  public TmExpandableGroupData(String theGroupHeading) {
    mItems = new ArrayList<>();

    isExpanded = false;

    mHeading = theGroupHeading;
  }

  public TmExpandableItemData get(int index) {
    // Throws IndexOutOfBoundsException for an index outside mItems.
    return mItems.get(index);
  }
}
