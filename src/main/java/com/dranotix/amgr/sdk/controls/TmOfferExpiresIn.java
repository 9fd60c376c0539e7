/*
 * Shows one expiry line: each update method turns a Date or a date string into text through
 * TmUiUtils, and show() then hides the layout or fills its single TextView with prefix, text and
 * colour.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import java.util.Date;

/**
 * When an offer expires, in the brand colour; hidden when there is no date.
 */
public class TmOfferExpiresIn extends LinearLayout {
  private final TextView mText;

  public TmOfferExpiresIn(Context context) {
    this(context, null);
  }

  public TmOfferExpiresIn(Context context, AttributeSet attrs) {
    super(context, attrs);
    mText = new TextView(context);
    addView(mText);
  }

  public void updateView(Date expires, String prefix, int color) {
    show(expires == null ? null : TmUiUtils.getExpiresOnString(getContext(), expires), prefix, color);
  }

  public void updateViewEx(String expires, String prefix, int color) {
    show(TextUtils.isEmpty(expires) ? null : TmUiUtils.getExpiresOnStringEx(getContext(), expires), prefix, color);
  }

  /**
   * Null text, from a null or empty input or a null TmUiUtils result, sets GONE so no space is
   * kept; an empty prefix shows the text alone, otherwise "Ends" and "Fri 8pm" become "Ends Fri
   * 8pm".
   */
  private void show(String text, String prefix, int color) {
    if (text == null) {
      setVisibility(GONE);
      return;
    }
    setVisibility(VISIBLE);
    mText.setText(TextUtils.isEmpty(prefix) ? text : prefix + " " + text);
    mText.setTextColor(color);
  }
}
