/*
 * Text view that, outside the layout editor and only when the AmgrGlobal instance exists,
 * overwrites the inherited mFontFile with the global bold font after the parent constructor has
 * run.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.dranotix.amgr.sdk.app.AmgrGlobal;

public class TmBoldTextView extends TmTextView {

    public TmBoldTextView(Context context) {
        super(context);
        doLocalInit();
    }

    public TmBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doLocalInit();
    }

    public TmBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doLocalInit();
    }

    private void doLocalInit() {
        if (!isInEditMode()) {
            // Without a global instance, mFontFile keeps whatever TmTextView set.
            if (AmgrGlobal.getInstance() != null)
                mFontFile = AmgrGlobal.getInstance().getBoldFont();
        }
    }
}
