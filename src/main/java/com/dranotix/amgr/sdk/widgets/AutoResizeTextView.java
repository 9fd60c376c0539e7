package com.dranotix.amgr.sdk.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;

/**
 * Text view that shrinks its text to fit within its bounds.
 * <p/>
 * Changes to the text return the view to the original text size.
 *
 */
public class AutoResizeTextView extends TextView {

    /**
     * Default for appMinTextSize, used as-is in pixels when the attribute is missing. Without any
     * attributes, minTextSize stays 0.
     */
    public static final int MIN_TEXT_SIZE_DEFAULT = 10;
    private boolean needsResize = false;
    private float maxTextSize = 0 ;
    private float minTextSize;
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    private OnTextResizeListener textResizeListener;
    private float textSize;

    public AutoResizeTextView(final Context context) {
        this(context, null);
        init(context, null);

    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);

    }

    /**
     * textSize is read only after super() returns. Any onTextChanged call made while TextView is
     * still being built sees textSize 0, and resetTextSize ignores it.
     */
    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        textSize = getTextSize();
    }

    private void init(Context context, AttributeSet attrs) {

        if(attrs == null){
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeTextView);
        minTextSize = (float) a.getDimensionPixelSize(R.styleable.AutoResizeTextView_appMinTextSize, MIN_TEXT_SIZE_DEFAULT);
        a.recycle();

    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // New text always starts from the stored size and is shrunk again on the next layout pass.
        needsResize = true;
        resetTextSize();
    }

    /**
     * This only flags the view. The real resize happens in onLayout, once the new bounds are
     * known.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * Set the listener notified when the text is resized
     *
     * @param onTextResizeListener the listener, or null
     */
    public void setOnResizeListener(OnTextResizeListener onTextResizeListener) {
        textResizeListener = onTextResizeListener;
    }

    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);
        textSize = getTextSize();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        textSize = getTextSize();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        // The stored values are also fed to the off-screen StaticLayout, so measured height
        // matches what is drawn.
        super.setLineSpacing(add, mult);
        spacingMult = mult;
        spacingAdd = add;
    }

    /**
     * Set the max size of the text
     *
     * @param maxTextSize the max text size in pixels
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return the max size of the text
     *
     * @return the max text size in pixels
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }


    /**
     * Set the min size of the text
     *
     * @param minTextSize the min text size in pixels
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return the min size of the text
     *
     * @return the min text size in pixels
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {

        if (textSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    /**
     * Resize the text size with default width and height
     */
    public void resizeText() {
        final int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        final int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * Resize the text size with specified width and height
     *
     * @param width available width in pixels
     * @param height available height in pixels
     */
    public void resizeText(int width, int height) {

        CharSequence text = getText();

        // Do not resize if the view does not have dimensions or there is no text or if textSize has not been initialized
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || textSize == 0) {
            return;
        }

        // Measure the text as it will be displayed, for example after a password transformation.
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }

        // Get the text view's paint object
        final TextPaint textPaint = getPaint();

        // Store the current text size
        final float oldTextSize = textPaint.getTextSize();

        // If there is a max text size set, use the lesser of that and the default text size
        float targetTextSize = maxTextSize > 0 ? Math.min(textSize, maxTextSize) : textSize;

        // Get the required text height
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while (((textHeight > height) && (targetTextSize > minTextSize))) {
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // Apply the new text size and restore the configured line spacing
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(spacingAdd, spacingMult);

        // Notify the listener if registered
        if (textResizeListener != null) {
            textResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        needsResize = false;
    }

    // Set the text size of the text paint object and use a static layout to render text off screen before measuring
    private int getTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {

        // Update the text paint object
        TextPaint textPaintCopy = new TextPaint(paint);
        textPaintCopy.setTextSize(textSize);

        StaticLayout staticLayout = new StaticLayout(source, textPaintCopy, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);

        // Return the measured height
        return staticLayout.getHeight();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Resize before super.onLayout so the text is laid out at the fitted size.
        if (changed || needsResize) {
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Interface definition for a callback to be invoked when the text size changes due to a resize event.
     */
    public interface OnTextResizeListener {

        /**
         * Called when the text size changes due to a resize event
         * @param textView The text view that experienced the change in text size
         * @param oldSize The previous text size
         * @param newSize The new text size
         */
        void onTextResize(TextView textView, float oldSize, float newSize);
    }
}
