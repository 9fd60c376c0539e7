/*
 * Composite view that inflates a three-layer layout (background, ticketmaster layer, verified
 * layer) into itself and keeps the shared HologramViewDelegate in step with its size. Measuring
 * passes the measured size to the delegate, and layout lets the delegate rebuild its gradients and
 * masks when the size changes. update() recomputes the shared matrix before invalidating each
 * layer, so all of them redraw with the new shift.
 */
package com.dranotix.hologram;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class HologramView extends FrameLayout {

    private HologramBackgroundView backgroundView;
    private HologramTicketmasterLayerView ticketmasterLayerView;
    private HologramVerifiedLayerView verifiedLayerView;

    public HologramView(Context context) {
        super(context);
        init(context);
    }

    public HologramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HologramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this FrameLayout (true) makes the inflated layers its children, so
        // findViewById below can find them; the casts assume the layout uses these view classes
        // for those ids.
        layoutInflater.inflate(R.layout.layout_hologram, this, true);
        backgroundView = (HologramBackgroundView) findViewById(R.id.hologramBackgroundLayer);
        ticketmasterLayerView = (HologramTicketmasterLayerView) findViewById(R.id.hologramTicketmasterLayer);
        verifiedLayerView = (HologramVerifiedLayerView) findViewById(R.id.hologramVerifiedLayer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Must follow super.onMeasure, because getMeasuredWidth and getMeasuredHeight hold valid
        // values only after it; the delegate uses them as its drawing size.
        HologramViewDelegate.getInstance().onMeasure(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs after onMeasure, so the delegate already holds the width and height it
        // needs to size the gradients and mask bitmaps.
        HologramViewDelegate.getInstance().onLayout(getWidth(), getHeight(), getResources());
    }

    public void update() {
        // The matrix is rebuilt before any invalidate, so all three layers redraw with the same
        // transform.
        HologramViewDelegate.getInstance().updateDrawingMatrix();
        backgroundView.invalidate();
        ticketmasterLayerView.invalidate();
        verifiedLayerView.invalidate();
    }
}
