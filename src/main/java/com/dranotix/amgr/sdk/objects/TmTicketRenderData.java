package com.dranotix.amgr.sdk.objects;

/**
 * What the service gives to show tickets (barcodes) of an event.
 */
public class TmTicketRenderData {
  public TmEvent event;
  public TmTicketRenderDataLineItem[] ticket_render_data_line_items;
  public String terms_and_conditions;
}
