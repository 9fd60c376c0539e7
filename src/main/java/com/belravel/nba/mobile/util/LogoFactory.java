package com.belravel.nba.mobile.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.nba.mobileapp.R;

import java.util.Locale;

/**
 * Team logos, by tricode, from the content server's logos folder (logo_base_url).
 */
public class LogoFactory {
    /** The background a logo is drawn for. */
    public enum BackgroundType {
        LIGHT, DARK
    }

    /** E.g. ".../logos/no_light.png" for "NO"; null without a tricode. */
    public static String logoUrl(String triCode, BackgroundType backgroundType) {
        if (TextUtils.isEmpty(triCode)) {
            return null;
        }
        return BaseApplication.getInstance().getString(R.string.logo_base_url)
                + triCode.toLowerCase(Locale.US) + "_" + backgroundType.name().toLowerCase(Locale.US) + ".png";
    }

    /**
     * The team's colour behind its logo. The teams' colours are art this build does not have, so
     * every team gets the same plain grey.
     */
    public static int primaryColorIntForTriCode(String triCode) {
        return Color.GRAY;
    }
}
