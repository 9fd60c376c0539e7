/*
 * Event record for display and ticket handling, with flags about its tickets, plus date, venue,
 * images, type and related event ids. Identity rests on event_id alone: equals and hashCode ignore
 * every other field, so two events with the same id match even when their names or dates differ.
 */
package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.objects.base.TmEventBase;

import java.util.ArrayList;
import java.util.List;

public class TmEvent extends TmEventBase {
  public boolean hasTransferableTickets;
  public boolean hasSaleableTickets;
  public boolean hasMobileEnabledTickets;
  public boolean hasRenderableTickets;
  public boolean has_too_many_tickets_to_render_all;
  public int sort_order;
  public TmEventDateTime event_date;
  public TmVenue venue;
  public int parent_event_id;
  public TmImageInformation event_image;
  public TmImageInformation event_image_high_resolution;
  public TmDisplayItemType display_item_type;
  public boolean is_scheduled;
  public boolean is_large;
  public TmEventType event_type_name;
  public String description;
  public List<String> related_event_ids;
  public TmEventTicketsType eventTicketsType;
  public TmLinksEx _links;
  public boolean isSelectedOnNextEventScreen;

  public String line3Text;

  public String name; // event_name

  /**
   * event_date, venue, both images and related_event_ids start as empty objects rather than null.
   * The display type starts as Data, the event type as single_event, and is_scheduled as true.
   */
  public TmEvent() {
    hasTransferableTickets = false;
    hasSaleableTickets = false;
    hasMobileEnabledTickets = false;
    hasRenderableTickets = false;

    event_date = new TmEventDateTime();
    venue = new TmVenue();
    event_image = new TmImageInformation();

    event_image_high_resolution = new TmImageInformation();
    display_item_type = TmDisplayItemType.Data;
    is_scheduled = true;
    event_type_name = TmEventType.single_event;
    related_event_ids = new ArrayList<>();
  }

  @Override
  public int hashCode() {
    int hash = 17;

    // A null event_id leaves the hash at 17.
    if (this.event_id != null) {
      hash = 31 * hash + this.event_id.hashCode();
    }
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (obj instanceof TmEvent) {
      TmEvent event = (TmEvent) obj;

      // A null id on either side makes the result false, even when obj is this same instance.
      if ((event.event_id == null) || (this.event_id == null)) {
        return false;
      }

      return event.event_id.equals(this.event_id);
    } else {
      return false;
    }
  }
}
