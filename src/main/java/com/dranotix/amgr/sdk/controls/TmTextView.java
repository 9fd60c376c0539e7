/*
 * A TextView that can take the brand text color and a custom font. The applyBrandColor flag comes
 * from a styled attribute, and applyTextColor changes the color only when the flag is set. When
 * mFontFile is not empty, applyTextColor also loads that font from the fonts folder through
 * TmFontCache.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmFontCache;

public class TmTextView extends TextView {
    protected String mFontFile = "";
    private boolean dontApplyBrandColor = false;
    private boolean applyBrandColor = false;

    public TmTextView(Context context) {
        super(context);
    }

    public TmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    /**
     * The attribute defaults to false; in edit mode it is not read.
     */
    private void doInit(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TmTextView);
            applyBrandColor = a.getBoolean(R.styleable.TmTextView_applyBrandColor, applyBrandColor);
            a.recycle();
        }
    }

    public void applyTextColor(int color) {
        if(applyBrandColor) {
            setTextColor(color);
        }

        if (!TextUtils.isEmpty(mFontFile)) {
            // For example, an mFontFile of "a.ttf" becomes the asset path "fonts/a.ttf".
            setTypeface(TmFontCache.getFont(getContext(), String.format("fonts/%s", mFontFile)));
        }
    }

    /**
     * Stores the inverse of the argument, so passing true turns off brand coloring in
     * applyTextColor.
     */
    public void setDontApplyBrandColor(boolean dontApplyBrandColorFlag) {
        this.applyBrandColor = !dontApplyBrandColorFlag;
    }
}
