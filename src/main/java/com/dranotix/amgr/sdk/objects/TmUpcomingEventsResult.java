/*
 * Service reply with upcoming events and list links.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Upcoming events reply.
 */
public class TmUpcomingEventsResult extends TmErrorBase {
  public TmLinks links;
  /**
   * Starts empty, so it is never null.
   */
  public List<TmEvent> events = new ArrayList<>();
}
