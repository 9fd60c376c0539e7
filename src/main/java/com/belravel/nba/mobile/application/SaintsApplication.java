/*
 * Extends the base application with identity, sign-in, video channel and onboarding setup.
 * onCreate starts the NFL ID profile manager and the Gigya SDK before the base startup. After it,
 * onCreate initializes GalroTro, the channel network queue, a SMASHING_BOXES integration resolver,
 * Facebook and Fresco, two redesign config flags and modern onboarding. Onboarding queries are
 * answered from the ModernOnboardingManager instance. A shared-preferences flag drives a GalroTro
 * sign-out at startup, which runs when the flag is missing or true.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gigya.android.sdk.Gigya;
import com.gigya.android.sdk.GigyaLogger;
import com.syrevel.vp360.activities.ChannelsActivity;
import com.syrevel.vp360.sync.NetworkRequestManager;
import com.belravel.common.android.bus.events.GalroTroLogoutEvent;
import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;
import com.belravel.nfl.mobile.nflid.NFLIDProfileManager;
import com.belravel.galrotro.GalroTroIntegration;

/**
 * Adds Gigya, NFL ID, GalroTro, Smashing Boxes channels, Facebook/Fresco and modern onboarding on
 * top of the base application.
 */
public class SaintsApplication extends NBAMobileApplication implements ProvideOnboardingConfig {
    /**
     * These are the preference key and file name for the forced sign-out flag, and signOutUser
     * writes false under this key.
     */
    private static final String FORCE_SEAT_GEEK_LOG_OUT = "log out seat geek once";
    private static final String FORCE_SEAT_GEEK_LOG_OUT_ONCE_FILE = "log out seat geek once file";

    SharedPreferences preferences;

    @Override
    public void onCreate() {
        NFLIDProfileManager.init();
        initGigya();
        super.onCreate();

        // GalroTro is configured with the client id, redirect URI, instance name and OAuth scopes,
        // all read from resources.
        GalroTroIntegration.initGalroTro(this
                , getString(R.string.galrotro_client_id)
                , getString(R.string.galrotro_redirect_uri)
                , getString(R.string.galrotro_instance_name)
                , getResources().getStringArray(R.array.sg_oauth_scopes));


        NetworkRequestManager.initQueue(this);
        /*
         * Setup integration
         */
        YCUrlResolver.get().addIntegrationResolver(new IntegrationYCUrlResolver() {
            @Override
            public Intent resolve(YCUrl feature, Context activity) {
                // This resolver is registered after super.onCreate, which calls
                // YCUrlResolver.init. resolve ignores the requested URL and always builds a
                // ChannelsActivity intent carrying the API key, URL and scheme strings as extras.
                Intent intent = new Intent(activity, ChannelsActivity.class);
                intent.putExtra("apiKey", getString(R.string.smashing_boxes_api_key));
                intent.putExtra("apiUrl", getString(R.string.smashing_boxes_api_url));
                intent.putExtra("apiScheme", getString(R.string.smashing_boxes_api_scheme));
                return intent;
            }

            @Override
            public String[] getFeatures() {
                return new String[]{"SMASHING_BOXES"};
            }
        });

        // Make sure Facebook SDK is initialized if it hasn't been yet
        try {
            // Facebook SDK setup is skipped when it is already initialized. Any exception from it
            // or from Fresco is printed and logged, so startup still finishes.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(this);
            }
            Fresco.initialize(this);
        } catch(Exception e) {
            e.printStackTrace(); Log.d("TAG", "Handle FB sdk crash");
        }

        // These flags are set after super.onCreate, so the base startup runs with their prior
        // values.
        Config.USE_REDESIGN_FEATURE_PAGES = true;
        Config.USE_HERO_PLAYER = true;

        ModernOnboardingManager.init(this, getString(R.string.config_base_url));

        // Must be assigned before signOutGalroTro(), which reads it.
        preferences = getSharedPreferences(FORCE_SEAT_GEEK_LOG_OUT_ONCE_FILE, MODE_PRIVATE);
        signOutGalroTro();

    }

    private void initGigya() {

        /*
         * Initialize Gigya SDK.
         */
        GigyaLogger.setDebugMode(true);
        GigyaLogger.enableSmartLog(this);
        Gigya.setApplication(this);
        Gigya.secureActivityWindow(true);
        Gigya.setErrorReporting(true);
        Gigya.getInstance();

    }

    @Override
    public boolean onboardingNeedsShown() {
        // A null manager counts as having no pages to show.
        ModernOnboardingManager manager = ModernOnboardingManager.getInstance().getValue();
        if (manager == null) return false;
        return manager.hasOnBoardingPagesToShow();
    }

    @Override
    public Intent getOnboardingIntent(Context activity) {
        return ModernOnboardingActivity.createIntent(activity);
    }

    @Override
    public OnboardingConfig provideInstance() {
        // This may return null, which onboardingNeedsShown above treats as nothing to show.
        return ModernOnboardingManager.getInstance().getValue();
    }

    private void signOutGalroTro() {

        // Signs out when the key is missing or holds true. For example, a fresh install has no
        // key, so signOutUser runs and stores false, and later launches skip the sign-out unless
        // true is written again.
        if (!preferences.contains(FORCE_SEAT_GEEK_LOG_OUT)) //does not exist
        {
            signOutUser();
        } else {
            if (preferences.contains(FORCE_SEAT_GEEK_LOG_OUT)
                    && preferences.getBoolean(FORCE_SEAT_GEEK_LOG_OUT, false)) //does exist and is set to true
            {
                //signout user
                signOutUser();
            }

        }

    }

    private void signOutUser() {
        GalroTroIntegration.logout();
        // The logout is announced on RxBus so subscribers can react, and the false flag is then
        // written asynchronously through apply.
        RxBus.getInstance().post(new GalroTroLogoutEvent());
        preferences.edit().putBoolean(FORCE_SEAT_GEEK_LOG_OUT,false).apply();
    }
}
