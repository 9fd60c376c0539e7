/*
 * Plain data for one ticket's render values, without logic.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.Date;

/**
 * Render data of one ticket.
 */
public class TmTicketRenderDataLineItem {
  public String ticket_id;
  /**
   * Named links, each with its own value map.
   */
  public TmLinksEx _links;
  public String barcode_url;
  public String barcode;
  public boolean is_deferred_delivery;
  public Date deferred_delivery_offset_datetime;
  public String vip_text;
  public String vip_color;
  public String entry_gate;
  public String ticket_type_price_code;
  public String account_number_id;
  /**
   * The seat locator text is split over three separate fields.
   */
  public String seat_locator_line_1;
  public String seat_locator_line_2;
  public String seat_locator_line_3;
}
