/*
 * A plain View whose applyBackgroundColor sets the background to the given color, unless
 * setDontApplyBrandColor(true) was called first.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TmView extends View {
    private boolean dontApplyBrandColor = false;

    public TmView(Context context) {
        super(context);
    }

    public TmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDontApplyBrandColor(boolean dontApplyBrandColor) {
        this.dontApplyBrandColor = dontApplyBrandColor;
    }

    public void applyBackgroundColor(int color) {
        if(dontApplyBrandColor) {
            return;
        }

        setBackgroundColor(color);
    }
}
