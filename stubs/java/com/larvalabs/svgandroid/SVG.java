package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * Stand-in for svg-android's SVG (not served by any registry): a parsed picture.
 */
public class SVG {
  private final Picture picture;

  SVG(Picture picture) {
    this.picture = picture;
  }

  public PictureDrawable createPictureDrawable() {
    return new PictureDrawable(picture);
  }
}
