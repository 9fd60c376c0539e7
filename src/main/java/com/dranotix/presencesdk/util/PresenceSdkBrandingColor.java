package com.dranotix.presencesdk.util;

import android.content.Context;

import com.dranotix.presencesdk.PresenceSDK;

public final class PresenceSdkBrandingColor {
    private PresenceSdkBrandingColor() {
    }

    /**
     * The colour given to PresenceSDK.setBrandingColor, or the SDK's brand blue when none was.
     */
    public static int getBrandingColor(Context context) {
        return PresenceSDK.getPresenceSDK(context).getBrandingColor();
    }
}
