package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An input field that keeps its own look (TmUiUtils.applyTmStyle styles TmEditText only).
 */
public class TmNotStyledEditText extends TmEditText {
  public TmNotStyledEditText(Context context) {
    super(context);
  }

  public TmNotStyledEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TmNotStyledEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
