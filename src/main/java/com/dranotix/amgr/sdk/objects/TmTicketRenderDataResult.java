package com.dranotix.amgr.sdk.objects;

/**
 * Render data reply.
 */
public class TmTicketRenderDataResult extends TmErrorBase {
  public TmTicketRenderData data;
}
