/*
 * Tints the image with the given colour in SRC_ATOP mode, which keeps the icon's alpha shape and
 * replaces its colours.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.PorterDuff;
import androidx.appcompat.widget.AppCompatImageView;
import com.dranotix.amgr.sdk.app.TmBaseContext;

/**
 * An icon drawn in the brand colour.
 */
public class TmImageView extends AppCompatImageView {
  public TmImageView(Context context) {
    super(context);
  }

  public TmImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void applyColor(TmBaseContext tmContext, int primaryColor) {
    // Example: a white icon on a transparent background turns the given colour only where it was
    // opaque.
    setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
  }
}
