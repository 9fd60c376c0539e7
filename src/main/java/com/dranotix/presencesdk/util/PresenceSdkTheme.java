package com.dranotix.presencesdk.util;

import android.graphics.Color;

/**
 * The SDK's themes, each with the colour of the text on branded buttons.
 */
public enum PresenceSdkTheme {
    LIGHT(Color.WHITE),
    DARK(Color.BLACK);

    private final int mColor;

    PresenceSdkTheme(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
