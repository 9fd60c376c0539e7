/*
 * Tints the background of the view it is attached to with one color while the view holds focus and
 * another once focus leaves. SRC_ATOP paints the color only over the drawable's existing pixels.
 */
package com.dranotix.amgr.sdk.helpers;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public class EditTextColorFocusChangeListener implements View.OnFocusChangeListener {
    private int defaultColor;
    private int focusColor;

    public EditTextColorFocusChangeListener(int defaultColor, int focusColor) {
        this.defaultColor = defaultColor;
        this.focusColor = focusColor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Drawable background = view.getBackground();

        if (hasFocus) {
            background.setColorFilter(focusColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            background.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
        }

        view.setBackground(background);
    }
}
