package com.dranotix.amgr.sdk.objects;

/**
 * Fonts the SDK applies to its views.
 */
public class TmFonts {
  public enum FontType {
    DEFAULT,
    HINT
  }
}
