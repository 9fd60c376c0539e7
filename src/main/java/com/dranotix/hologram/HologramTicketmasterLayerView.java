/*
 * A plain View that hands its drawing to the shared HologramViewDelegate. Every constructor calls
 * the delegate's init, which builds the paints and matrix only once, and onDraw paints the
 * mask-cut ticketmaster gradient layer through it.
 */
package com.dranotix.hologram;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

class HologramTicketmasterLayerView extends View {

    public HologramTicketmasterLayerView(Context context) {
        super(context);
        init();
    }

    public HologramTicketmasterLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HologramTicketmasterLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        HologramViewDelegate.getInstance().init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HologramViewDelegate.getInstance().drawTicketmasterLayer(canvas);
    }
}
