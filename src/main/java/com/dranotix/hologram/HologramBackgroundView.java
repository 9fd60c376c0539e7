/*
 * Hands all its drawing to the shared HologramViewDelegate singleton, which paints the background
 * layer from the state it holds.
 */
package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

class HologramBackgroundView extends View {

    public HologramBackgroundView(Context context) {
        super(context);
        init();
    }

    public HologramBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HologramBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Runs from every constructor, so the delegate is initialized whichever way the view is
        // built or inflated.
        HologramViewDelegate.getInstance().init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HologramViewDelegate.getInstance().drawBackground(canvas);
    }
}
