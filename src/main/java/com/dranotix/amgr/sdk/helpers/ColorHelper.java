package com.dranotix.amgr.sdk.helpers;

import android.graphics.Color;

public final class ColorHelper {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final double DEFAULT_ALPHA = 0.3;

/*********************************************************************************************************************
 * CONSTRUCTORS
 *********************************************************************************************************************/

    private ColorHelper() {
    }



/*********************************************************************************************************************
 * PUBLIC ACCESSORS & METHODS
 *********************************************************************************************************************/

    public static int getTransparentColor(int solidColor) {
        // Drops the colour's own alpha and applies 30% opacity. For example, 0xFF336699 gives
        // round(255 * 0.3) = 77 = 0x4d, so the result is "#4d336699".
        return Color.parseColor(addAlpha(convertIntColorToHexColor(solidColor), DEFAULT_ALPHA));
    }

    /**
     * This can be used to add an alpha to a given color, as String.
     *
     * @param color Supplied in "#RRGGBB" form.
     * @param alpha The alpha value (0.0 - 1.0)
     * @return String in "#AARRGGBB" form.
     */
    public static String addAlpha(String color, double alpha) {
        String alphaHex = Long.toHexString(Math.round(255 * alpha));            // alpha expected in double, so it is converted into a 0-255 value as a hex string
        // Pads a single hex digit so the alpha always takes two characters. For example, an alpha
        // of 0.01 gives round(2.55) = 3, which becomes "03".
        alphaHex = alphaHex.length() == 1 ? "0" + alphaHex : alphaHex;

        // Every '#' gets the alpha inserted after it, so color needs exactly one leading '#'.
        // Without a '#' the string comes back unchanged.
        String finalColor = color.replace("#", "#" + alphaHex);

        return finalColor;
    }

    private static String convertIntColorToHexColor(int color) {
        color = color & 0x00FFFFFF;        // Bitwise 'and' removes the alpha

        // %06X keeps leading zeros, so 0x0000FF becomes "#0000FF" and stays six digits long.
        return String.format("#%06X", color);
    }

}
