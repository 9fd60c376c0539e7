/*
 * Shared renderer for the hologram views: it owns the paints, three vertical gradients, two tiled
 * mask bitmaps and one transform matrix, and each layer view calls into it to draw. The expected
 * order is init, then onMeasure to store the size, then onLayout to rebuild the gradients and
 * masks when the size differs from the last one; only after that can the draw methods run.
 * updateDrawingMatrix turns shiftX and shiftY into the matrix that is applied to every gradient.
 * Because one instance serves all views, they share one size and one set of masks.
 */
package com.dranotix.hologram;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.util.Pair;

final class HologramViewDelegate {

    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static HologramViewDelegate instance;

    private Paint verifiedPaint;
    private Paint ticketmasterPaint;
    private Paint maskPaint;
    private Paint backgroundPaint;

    private LinearGradient verifiedGradient;
    private LinearGradient ticketmasterGradient;
    private LinearGradient backgroundGradient;

    private Bitmap tiledVerifiedMask;
    private Bitmap tiledTicketmasterMask;
    private int width;
    private int height;
    private Matrix matrix;
    /**
     * Both shifts start at the midpoint; setShiftX stores its input as given, while setShiftY
     * stores it remapped by normalizeForFrameOfReference.
     */
    private float shiftY = .5f;
    private float shiftX = .5f;
    /**
     * Guards init so the paints and matrix are built once; onDestroy clears it so the next init
     * rebuilds them.
     */
    boolean hasBeenInit;
    /**
     * Starts at (0,0), so the first layout with a real size always rebuilds the gradients and
     * masks.
     */
    private Pair<Integer, Integer> lastDimension = new Pair<>(0, 0);
    private Pair<Integer, Integer> tmpDimension = new Pair<>(0, 0);

    private HologramViewDelegate() { }

    static HologramViewDelegate getInstance() {
        if (instance == null) {
            instance = new HologramViewDelegate();
        }

        return instance;
    }

    void init() {
        if (!hasBeenInit) {
            ticketmasterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OVER paints the gradient behind what is already on the canvas; the Paint copy
            // below gives the verified paint the same flag and transfer mode.
            ticketmasterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            verifiedPaint = new Paint(ticketmasterPaint);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Used to draw the tiled mask with DST_OUT before the DST_OVER gradient. Swapping the
            // two draws changes what shows through.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            hasBeenInit = true;
            matrix = new Matrix();
        }
    }

    void onLayout(int viewWidth, int viewHeight, Resources resources) {
        tmpDimension = new Pair<>(viewWidth, viewHeight);
        // Gradients and bitmaps depend on the size stored by onMeasure, so they are rebuilt only
        // when the laid-out size changes, for example from 400x800 to 800x400.
        if (!lastDimension.equals(tmpDimension)) {
            createGradients();
            tileMasks(resources);
        }
        lastDimension = new Pair<>(viewWidth, viewHeight);
    }

    void onMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void drawBackground(Canvas canvas) {
        canvas.save();
        // The matrix is applied to the shader at draw time, so updateDrawingMatrix plus invalidate
        // is enough to move the colours without rebuilding the gradient.
        backgroundGradient.setLocalMatrix(matrix);
        if (backgroundPaint == null) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.restore();
    }

    void drawTicketmasterLayer(Canvas canvas) {
        canvas.save();
        // Needs onLayout to have run first, because the tiled mask and the gradient are created
        // there and are null before it.
        canvas.drawBitmap(tiledTicketmasterMask, 0, 0, maskPaint);
        ticketmasterGradient.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, width, height, ticketmasterPaint);
        canvas.restore();
    }

    void drawVerifiedLayer(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(tiledVerifiedMask, 0, 0, maskPaint);
        verifiedGradient.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, width, height, verifiedPaint);
        canvas.restore();
    }

    void updateDrawingMatrix() {
        matrix.reset();
        // Example with width 400, height 800 and both shifts at 0.5: translate by (50, 100), then
        // rotate 45 degrees about (200, 400). width / 2 and height / 2 are integer divisions, so
        // an odd size rounds the pivot down.
        matrix.postTranslate(shiftX * width / 4, shiftY * height / 4);
        matrix.postRotate(shiftX * 90f, width / 2, height / 2);
    }

    void setShiftX(float normalizedX) {
        shiftX = normalizedX;
    }

    void setShiftY(float normalizedY) {
        shiftY = normalizeForFrameOfReference(normalizedY);
    }

    void onDestroy() {
        hasBeenInit = false;
        // (1,1) differs from any normal laid-out size, so the next onLayout rebuilds the recycled
        // masks and sets the shaders on the paints that init creates again.
        lastDimension = new Pair<>(1, 1);
        if (tiledVerifiedMask != null) {
            tiledVerifiedMask.recycle();
            tiledVerifiedMask = null;
        }
        if (tiledTicketmasterMask != null) {
            tiledTicketmasterMask.recycle();
            tiledTicketmasterMask = null;
        }
        maskPaint = null;
        ticketmasterPaint = null;
        verifiedPaint = null;
        backgroundPaint = null;
    }

    private void createGradients() {
        // All three gradients run top to bottom over the view height with REPEAT, so shifting them
        // by the matrix wraps the colour bands around instead of running off the end. Each colour
        // array must match its position array in length.
        backgroundGradient = new LinearGradient(0, 0, 0, height,
                new int[]{0xFFA59AD1, 0xFF85A2BA, 0xFF86B29B, 0xFFB7AE87, 0xFFCB989C, 0xFFA59AD1},
                new float[]{0.0f, 0.1f, 0.3f, 0.5f, 0.7f, 1.0f}, Shader.TileMode.REPEAT
        );

        ticketmasterGradient = new LinearGradient(
                0, 0, 0, height,
                new int[]{0xFFA59AD1, 0xFF9484DB, 0xFF71B7DE, 0xFF95FFDD, 0xFFFFFFA1, 0xFFFEA19C, 0xFF9484DB, 0xFFA59AD1},
                new float[]{0.0f, 0.14f, 0.29f, 0.43f, 0.57f, 0.71f, 0.85f, 1.0f}, Shader.TileMode.REPEAT
        );
        verifiedGradient = new LinearGradient(
                0, 0, 0, height,
                new int[]{0xFF71B7DE, 0xFF71B7DE, 0xFF95FFDD, 0xFFFFFFA1, 0xFFFEA19C, 0xFF9484DB, 0xFF71B7DE, 0xFF71B7DE},
                new float[]{0.0f, 0.14f, 0.29f, 0.43f, 0.57f, 0.71f, 0.85f, 1.0f}, Shader.TileMode.REPEAT
        );

        backgroundPaint.setShader(backgroundGradient);
        ticketmasterPaint.setShader(ticketmasterGradient);
        verifiedPaint.setShader(verifiedGradient);
    }

    private void tileMasks(Resources resources) {

        // The decoded sources are needed only to paint the tiled copies, and they are recycled at
        // the end.
        Bitmap verifiedMask = BitmapFactory.decodeResource(resources, R.drawable.clip_first);
        Bitmap ticketmasterMask = BitmapFactory.decodeResource(resources, R.drawable.clip_second);

        final Rect bound = new Rect(0, 0, width, height);

        final BitmapDrawable firstMaskDrawable = new BitmapDrawable(resources, verifiedMask);
        final BitmapDrawable secondMaskDrawable = new BitmapDrawable(resources, ticketmasterMask);

        firstMaskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        secondMaskDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        firstMaskDrawable.setBounds(bound);
        secondMaskDrawable.setBounds(bound);

        // createBitmap throws for a zero width or height, so this relies on onMeasure having
        // stored a non-zero size; ARGB_8888 keeps the alpha that DST_OUT uses to cut the layers.
        tiledVerifiedMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        tiledTicketmasterMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas verifiedCanvas = new Canvas(tiledVerifiedMask);
        Canvas ticketmasterCanvas = new Canvas(tiledTicketmasterMask);

        firstMaskDrawable.draw(verifiedCanvas);
        secondMaskDrawable.draw(ticketmasterCanvas);

        verifiedMask.recycle();
        ticketmasterMask.recycle();
    }

    private float normalizeForFrameOfReference(float value) {
        // Maps the 0..1 input onto -1..1 and clamps only the low end: 0.75 gives 0.5, 0 gives -1,
        // and -0.2 gives -1.4, which is clamped to -1, while 1.2 passes through as 1.4.
        value = (value - 0.5f) * 2f;
        return value < -1f ? -1f : value;
    }
}
