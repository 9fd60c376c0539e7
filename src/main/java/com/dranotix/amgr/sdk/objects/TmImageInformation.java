package com.dranotix.amgr.sdk.objects;

/**
 * An image of an event or a barcode: its URL, or a drawable id when the SDK supplies the picture.
 */
public class TmImageInformation {
  public String url;
  public int image_id_internal;
}
