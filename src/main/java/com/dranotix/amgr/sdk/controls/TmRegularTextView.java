/*
 * A text view that, outside layout preview, sets mFontFile to the regular font from the AmgrGlobal
 * instance when that instance exists. The value is set only after the TmTextView constructor
 * returns.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.dranotix.amgr.sdk.app.AmgrGlobal;

public class TmRegularTextView extends TmTextView{
    public TmRegularTextView(Context context) {
        super(context);
        doLocalInit();
    }

    public TmRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doLocalInit();
    }

    public TmRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doLocalInit();
    }

    private void doLocalInit(){
        if (isInEditMode() == false) {
            if (AmgrGlobal.getInstance() != null)
                mFontFile= AmgrGlobal.getInstance().getRegularFont();
        }

    }
}
