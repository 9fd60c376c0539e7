/*
 * An ImageView whose height follows its width. onMeasure takes the width from the incoming spec
 * and forces an exact height of width × aspectRatio. The ratio defaults to 1 (square) unless the
 * aspectRatio XML attribute or setAspectRatio gives another value.
 */
package com.dranotix.amgr.sdk.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dranotix.amgr.sdk.R;

public class FitWidthImageView extends ImageView {
    private float aspectRatio = 1;

    public FitWidthImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FitWidthImageView);
            aspectRatio = a.getFloat(R.styleable.FitWidthImageView_aspectRatio, aspectRatio);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates toward zero. For example, a width of 333 px at a ratio of 0.5 gives
        // 166.5, which becomes 166 px.
        int height = (int) (width * aspectRatio);

        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * No requestLayout is made here, so a new ratio only shows up on the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
