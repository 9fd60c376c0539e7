/*
 * CheckBox that adds only applyTextColor, a direct pass-through to setTextColor; doInit is empty
 * and runs only from the two constructors that take attributes.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TmCheckBox extends CheckBox {

    public TmCheckBox(Context context) {
        super(context);
    }

    public TmCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {

    }

    public void applyTextColor(int color) {
        setTextColor(color);
    }
}
