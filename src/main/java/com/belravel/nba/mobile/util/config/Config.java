package com.belravel.nba.mobile.util.config;

import android.content.Context;

import com.belravel.nba.mobileapp.BuildConfig;
import com.belravel.nba.mobileapp.R;

import java.util.Locale;

/**
 * The app's configuration: its league and id (from the build flavor, e.g. "nfl_no"), its layout
 * style and feature flags.
 */
public class Config {
    public static boolean USE_REDESIGN_FEATURE_PAGES = false;
    public static boolean USE_HERO_PLAYER = false;
    public static String APP_ID;

    private static String league;
    private static boolean cardsStyleApp;

    /** Reads what the build gives: the league is the flavor's first part. */
    public static void loadStaticConfig() {
        String flavor = BuildConfig.FLAVOR.toUpperCase(Locale.US);
        int separator = flavor.indexOf('_');
        league = separator < 0 ? flavor : flavor.substring(0, separator);
        APP_ID = flavor;
        cardsStyleApp = true;
    }

    /** Reads what the app's resources give. */
    public static void loadContextConfig(Context context) {
        cardsStyleApp = context.getResources().getBoolean(R.bool.config_cards_style_app);
    }

    public static String getLeague() {
        return league;
    }

    public static boolean isCardsStyleApp() {
        return cardsStyleApp;
    }

    public static boolean isNFLApp() {
        return "NFL".equals(league);
    }

    public static boolean isNBAApp() {
        return "NBA".equals(league);
    }

    public static boolean isNBADLeagueApp() {
        return "NBADL".equals(league);
    }

    public static boolean isWNBAApp() {
        return "WNBA".equals(league);
    }

    /** The NBA's own leagues, which share its game stats screens. */
    public static boolean isNBAFeature() {
        return isNBAApp() || isNBADLeagueApp();
    }

    public static boolean isNHLApp() {
        return "NHL".equals(league);
    }

    public static boolean isNBLApp() {
        return "NBL".equals(league);
    }

    public static boolean isNCAAApp() {
        return "NCAA".equals(league);
    }

    public static boolean isAHLApp() {
        return "AHL".equals(league);
    }
}
