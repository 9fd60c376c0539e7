package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class UiUtils
{
    /**
     * The colour of a hex string such as "#E03A3E", or the colour resource when the string is
     * empty or not a colour.
     */
    public static int colorFromHex(Context context, String hex, @ColorRes int fallback)
    {
        if (hex != null && !hex.isEmpty()) {
            try {
                return Color.parseColor(hex);
            } catch (IllegalArgumentException e) {
                // not a colour: the resource is used
            }
        }
        return ContextCompat.getColor(context, fallback);
    }

    /**
     * The pixels of a length in dp on this device's screen, rounded.
     */
    public static int dpToPixels(int dp)
    {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The pixels of a length in dp on the context's screen, rounded.
     */
    public static int pixelsFromDips(int dips, Context context)
    {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }
}
