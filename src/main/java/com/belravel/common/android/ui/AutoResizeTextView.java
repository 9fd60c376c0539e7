/*
 * Fits one line of text to the view's width after each layout by stepping the paint's size down
 * one pixel at a time from the size the view was created with.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that shrinks its type, down to half its size, until it fits its width.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private final float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        float current = getTextSize();
        getPaint().setTextSize(size);
        // Stops at half the starting size even if the text still overflows; e.g. from 40px it
        // tries 39, 38 and so on, down to 20 at the least.
        while (size > maxTextSize / 2 && getPaint().measureText(text) > width) {
            size--;
            getPaint().setTextSize(size);
        }
        // Runs only when the fitted size differs; the paint first gets its old size back, then the
        // view takes the fitted size in pixels.
        if (size != current) {
            getPaint().setTextSize(current);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
