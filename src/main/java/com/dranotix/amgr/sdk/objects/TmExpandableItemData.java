package com.dranotix.amgr.sdk.objects;

// An item in an expandable list
public class TmExpandableItemData {
  // The following three can store anything: e.g. event_id, ticket_id, etc
  public String mId; // The id or key associated with this item
  public String mLine1; // This is the display string for the item
  public String mLine2; // This is the second display string for the item

  public TmExpandableItemData(String theId, String theLine1, String theLine2) {
    mId = theId;
    mLine1 = theLine1;
    mLine2 = theLine2;
  }

  /**
   * mLine2 is set to "" rather than null when no second line is given.
   */
  public TmExpandableItemData(String theId, String theLine1) {
    mId = theId;
    mLine1 = theLine1;
    mLine2 = "";
  }

  @Override
  public String toString() {
    // mLine2 is not part of the output.
    return String.format("'%s' : '%s'", mId, mLine1);
  }
}
