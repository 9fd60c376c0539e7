/*
 * Draws two concentric open arcs starting at twelve o'clock, each sized to the view and stroked
 * with its own paint. The setters change the colours, the stroke width or the sweep angles and
 * invalidate, so onDraw repaints. The angles are in degrees: 360 closes a ring and 180 draws half
 * of it.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two rings of a shooting percentage: the outer one (e.g. the league's) around the inner one (the
 * team's), each drawn from the top clockwise over its sweep angle.
 */
public class NBAShootingStatsArcView extends View {
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float outerSweepAngle;
    private float innerSweepAngle;

    public NBAShootingStatsArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeWidth(int width) {
        outerPaint.setStrokeWidth(width);
        innerPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setOuterArcColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setInnerArcColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    /**
     * Note the order: the inner angle comes first, then the outer.
     */
    public void setSweepAngles(float innerSweepAngle, float outerSweepAngle) {
        this.innerSweepAngle = innerSweepAngle;
        this.outerSweepAngle = outerSweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = outerPaint.getStrokeWidth();
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(bounds, -90, outerSweepAngle, false, outerPaint);
        bounds.inset(stroke * 1.5f, stroke * 1.5f);
        canvas.drawArc(bounds, -90, innerSweepAngle, false, innerPaint);
    }
}
