/*
 * Picasso transformation that centre-crops the source to a square of its shorter side, then paints
 * that square through a clamped BitmapShader as an anti-aliased circle on a new ARGB_8888 bitmap,
 * leaving the corners transparent. The source and the crop are recycled, so only the returned
 * bitmap stays usable.
 */
package com.belravel.nba.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a picture to the largest circle centred in it.
 */
public class ImageViewCircleTransformer implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 300x200 source gives size 200, an x offset of (300-200)/2 = 50 and a y offset
        // of 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // createBitmap can hand back the source itself when the crop covers all of it, as with a
        // square input, so the crop is recycled only when it is a separate bitmap.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return circle;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so it must differ from the keys of other
        // transformations.
        return "circle";
    }
}
