package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hologram's background, drawn from the shared delegate's state.
 */
class HologramBackgroundView extends View {

    public HologramBackgroundView(Context context) {
        super(context);
        HologramViewDelegate.getInstance().init();
    }

    public HologramBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HologramViewDelegate.getInstance().init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HologramViewDelegate.getInstance().drawBackground(canvas);
    }
}
