/*
 * A read-only holder for the nine lookup structures of the set-your-price screen. They are built
 * elsewhere, passed in once through the constructor, and each getter returns the stored object
 * itself. Because nothing is copied, a change a caller makes to a returned list, map, set or array
 * is seen by every other holder of this object.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The set-your-price screen's model: tickets, events and their positions.
 */
public class TmSetYourPriceData {
  /**
   * Ordered pairs of a ticket and its price-guide line items.
   */
  private final List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> mTicketsAndEvents;
  private final Map<Integer, TmEvent> mTicketPositionEventMap;
  private final Set<TmEvent> mEventSet;
  /**
   * Integer positions kept as a plain array, returned as is.
   */
  private final int[] mEventPositions;
  /**
   * Each entry pairs a string with its list of strings.
   */
  private final List<Map.Entry<String, List<String>>> mPreferences;
  private final Map<String, TmEvent> mTicketIdEventMap;
  /**
   * Integer group position to ticket id strings; the next map has the opposite key and value
   * types.
   */
  private final Map<Integer, List<String>> mGroupPositionTicketIdMap;
  private final Map<String, Integer> mTicketIdGroupPositionMap;
  private final List<TmSection> mPostingSections;

  /**
   * Stores every argument without checking for null or copying.
   */
  public TmSetYourPriceData(List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketsAndEvents, Map<Integer, TmEvent> ticketPositionEventMap, Set<TmEvent> eventSet, int[] eventPositions, List<Map.Entry<String, List<String>>> preferences, Map<String, TmEvent> ticketIdEventMap, Map<Integer, List<String>> groupPositionTicketIdMap, Map<String, Integer> ticketIdGroupPositionMap, List<TmSection> postingSections) {
    mTicketsAndEvents = ticketsAndEvents;
    mTicketPositionEventMap = ticketPositionEventMap;
    mEventSet = eventSet;
    mEventPositions = eventPositions;
    mPreferences = preferences;
    mTicketIdEventMap = ticketIdEventMap;
    mGroupPositionTicketIdMap = groupPositionTicketIdMap;
    mTicketIdGroupPositionMap = ticketIdGroupPositionMap;
    mPostingSections = postingSections;
  }

  public List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> getTicketsAndEvents() {
    return mTicketsAndEvents;
  }

  public Map<Integer, TmEvent> getTicketPositionEventMap() {
    return mTicketPositionEventMap;
  }

  public Set<TmEvent> getEventSet() {
    return mEventSet;
  }

  public int[] getEventPositions() {
    return mEventPositions;
  }

  public List<Map.Entry<String, List<String>>> getPreferences() {
    return mPreferences;
  }

  public Map<String, TmEvent> getTicketIdEventMap() {
    return mTicketIdEventMap;
  }

  public Map<Integer, List<String>> getGroupPositionTicketIdMap() {
    return mGroupPositionTicketIdMap;
  }

  public Map<String, Integer> getTicketIdGroupPositionMap() {
    return mTicketIdGroupPositionMap;
  }

  public List<TmSection> getPostingSections() {
    return mPostingSections;
  }
}
