/*
 * LinearLayout whose background is replaced on request by a transparent drawable with a stroke of
 * the given colour.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * A container with a coloured border.
 */
public class TmLinearLayout extends LinearLayout {
  private static final int BORDER_DP = 1;

  public TmLinearLayout(Context context) {
    super(context);
  }

  public TmLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void applyBorderColor(int color) {
    GradientDrawable border = new GradientDrawable();
    border.setColor(Color.TRANSPARENT);
    // The width in dp is turned into pixels and rounded: density 2.0 gives 2 px and density 1.5
    // gives round(1.5) = 2 px. This replaces any background already set.
    border.setStroke(Math.round(BORDER_DP * getResources().getDisplayMetrics().density), color);
    setBackground(border);
  }
}
