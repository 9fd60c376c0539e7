/*
 * Wraps a PopupWindow that wraps its content and is anchored to the view given at construction.
 * Callers set the content, show it as a drop-down below the anchor with optional pixel offsets,
 * and dismiss it.
 */
package com.dranotix.amgr.sdk.controls;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup shown below the view it is anchored to.
 */
public class TmBetterPopupWindow {
  private final View mAnchor;
  private final PopupWindow mWindow;

  public TmBetterPopupWindow(View anchor) {
    mAnchor = anchor;
    mWindow = new PopupWindow(anchor.getContext());
    mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
    mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    // Outside-touchable plus focusable means a touch outside dismisses the popup and it receives
    // key events such as Back.
    mWindow.setOutsideTouchable(true);
    mWindow.setFocusable(true);
  }

  public void setContentView(View content) {
    mWindow.setContentView(content);
  }

  public void showLikePopDownMenu() {
    showLikePopDownMenu(0, 0);
  }

  public void showLikePopDownMenu(int xOffset, int yOffset) {
    mWindow.showAsDropDown(mAnchor, xOffset, yOffset);
  }

  public void dismiss() {
    mWindow.dismiss();
  }
}
