/*
 * Button that switches between an enabled look and a disabled look whenever its enabled state or
 * its background colour changes. The enabled look uses the enabled text appearance plus the stored
 * background colour. The disabled look uses the disabled text appearance plus a drawable and text
 * colour loaded at construction. applyTextColor also applies the global medium font through
 * TmFontCache.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmFontCache;

public class TmButton extends Button {
    private int mBackgroundColor;
    Drawable mTransparentBackground;
    private int mTransparentButtonTxtColor;
    private boolean mTransparent = true;

    /**
     * This constructor skips doInit, so mTransparentBackground stays null and
     * mTransparentButtonTxtColor stays 0 for the disabled look.
     */
    public TmButton(Context context) {
        super(context);
    }

    public TmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            mTransparentBackground =
                    getResources().getDrawable(R.drawable.tm_general_button_unselected);
            mTransparentButtonTxtColor =
                    getResources().getColor(R.color.tm_general_button_unselected_text);
        }
    }

    public boolean isTransparent() {
        return mTransparent;
    }

    public void setTransparent(boolean transparent) {
        mTransparent = transparent;
    }

    public void applyTextColor(int color) {
        setTextColor(color);
        // The font is looked up on each call; an empty or null name keeps the current typeface.
        String font = AmgrGlobal.getInstance().getMediumFont();
        if (!TextUtils.isEmpty(font)) {
            // A font name such as "x.ttf" becomes the path "fonts/x.ttf" passed to the cache.
            font = String.format("fonts/%s", font);
            setTypeface(TmFontCache.getFont(getContext(), font));
        }
    }

    public void applyBackgroundColor(int color) {
        mBackgroundColor = color;
        // The colour is stored in every case but shown only while the button is enabled; a
        // disabled button shows it once setEnabled(true) runs.
        if (isEnabled())
            applyEnabledStyle();
        else
            applyDisabledStyle();
    }

    public void applyBackgroundDrawable(Drawable draw) {
        setBackground(draw);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The editor preview skips both looks because doInit loaded no resources there.
        if (!isInEditMode()) {
            if (enabled)
                applyEnabledStyle();
            else
                applyDisabledStyle();
        }
    }


    private void applyEnabledStyle() {
        setTextAppearance(getContext(), R.style.tmCommonButton_enabled);
        // Runs after setTextAppearance so the background is not tied to the style;
        // mBackgroundColor is 0 until applyBackgroundColor is called.
        setBackgroundColor(mBackgroundColor);
    }

    private void applyDisabledStyle() {
        setTextAppearance(getContext(), R.style.tmCommonButton_disabled);
        setBackground(mTransparentBackground);
        setTransparent(mTransparent);
        // Set last so it overrides the text colour from the disabled text appearance.
        setTextColor(mTransparentButtonTxtColor);
    }
}
