/*
 * Drives an arc view's sweep angles by linear interpolation between start and end values. The
 * platform calls applyTransformation on each frame with the interpolated time, and each call
 * pushes both angles to the view, which invalidates and redraws.
 */
package com.belravel.common.android.ui.animationj;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belravel.common.android.ui.NBAShootingStatsArcView;

/**
 * Turns the arcs of an NBAShootingStatsArcView from their start to their end angles.
 */
public class NBAShootingPercentArcViewAnimation extends Animation {
    private final NBAShootingStatsArcView arcView;
    private final float innerStartAngle;
    private final float innerEndAngle;
    private final float outerStartAngle;
    private final float outerEndAngle;

    public NBAShootingPercentArcViewAnimation(NBAShootingStatsArcView arcView, float innerStartAngle, float innerEndAngle,
                                              float outerStartAngle, float outerEndAngle) {
        this.arcView = arcView;
        this.innerStartAngle = innerStartAngle;
        this.innerEndAngle = innerEndAngle;
        this.outerStartAngle = outerStartAngle;
        this.outerEndAngle = outerEndAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, an inner arc going from 0 to 180 at time 0.5 gets 90. The inner value is
        // passed first to match setSweepAngles.
        arcView.setSweepAngles(innerStartAngle + (innerEndAngle - innerStartAngle) * interpolatedTime,
                outerStartAngle + (outerEndAngle - outerStartAngle) * interpolatedTime);
    }
}
