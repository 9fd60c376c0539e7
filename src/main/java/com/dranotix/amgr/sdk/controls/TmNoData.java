/*
 * A vertical pair of centred TextViews built in code. updateView fills them and hides whichever
 * one has empty text, so a title-only or a message-only state still looks right.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of a list that has nothing to show: a title and a message.
 */
public class TmNoData extends LinearLayout {
  private final TextView mTitle;
  private final TextView mMessage;

  public TmNoData(Context context) {
    this(context, null);
  }

  public TmNoData(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    mTitle = new TextView(context);
    // The title is 18sp; the message keeps the default text size.
    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    mTitle.setGravity(Gravity.CENTER);
    mMessage = new TextView(context);
    mMessage.setGravity(Gravity.CENTER);
    addView(mTitle);
    addView(mMessage);
  }

  public void updateView(String title, String message) {
    mTitle.setText(title);
    // GONE rather than INVISIBLE, so the other text re-centres with no gap. A null text counts as
    // empty.
    mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    mMessage.setText(message);
    mMessage.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
  }
}
