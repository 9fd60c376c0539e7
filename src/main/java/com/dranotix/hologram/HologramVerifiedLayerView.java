package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The hologram's "verified" layer, drawn from the shared delegate's state.
 */
class HologramVerifiedLayerView extends View {

    public HologramVerifiedLayerView(Context context) {
        super(context);
        HologramViewDelegate.getInstance().init();
    }

    public HologramVerifiedLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HologramViewDelegate.getInstance().init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HologramViewDelegate.getInstance().drawVerifiedLayer(canvas);
    }
}
