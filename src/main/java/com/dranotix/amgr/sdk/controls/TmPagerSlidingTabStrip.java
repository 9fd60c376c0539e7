/*
 * A TabLayout whose methods pass settings straight to TabLayout: setViewPager builds one tab per
 * adapter page, and setAllCaps then rewrites the titles of whatever tabs exist at that moment.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import java.util.Locale;

/**
 * Tabs for a view pager, titled by its adapter, with a coloured indicator.
 */
public class TmPagerSlidingTabStrip extends TabLayout {
  private int mIndicatorColor;

  public TmPagerSlidingTabStrip(Context context) {
    super(context);
  }

  public TmPagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Tabs are created here, so setAllCaps must be called afterwards to affect them.
   */
  public void setViewPager(ViewPager pager) {
    setupWithViewPager(pager);
  }

  public void setIndicatorColor(int color) {
    mIndicatorColor = color;
    setSelectedTabIndicatorColor(color);
  }

  public void setIndicatorHeight(int height) {
    setSelectedTabIndicatorHeight(height);
  }

  /**
   * Skips null tabs and tabs without text; false sets each title back to its current text, and
   * tabs added later are not touched.
   */
  public void setAllCaps(boolean allCaps) {
    for (int i = 0; i < getTabCount(); i++) {
      Tab tab = getTabAt(i);
      if (tab != null && tab.getText() != null) {
        String text = tab.getText().toString();
        tab.setText(allCaps ? text.toUpperCase(Locale.getDefault()) : text);
      }
    }
  }

  /**
   * Colours the whole strip's background.
   */
  public void setUnderlineColor(int color) {
    setBackgroundColor(color);
  }
}
