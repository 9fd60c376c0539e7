/*
 * This application class orders startup of shared services and answers per-league questions for
 * the rest of the app. Static config loads when the class loads. onCreate then sets up third-party
 * integrations, consent-driven Firebase collection, the URL resolver with the home and box-score
 * activity classes, and the vertical-video resolver. It also starts geofencing, live activities
 * and a process lifecycle observer. Consent changes arrive on RxBus and are fed back into Firebase
 * Analytics through updateThirdPartyAnalytics, and most remaining methods are boolean switches
 * built from Config league checks or empty hooks.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.consents.YCConsentManager;
import com.belravel.common.android.consents.events.YCConsentUpdate;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.recycler.countdownviewholders.G45AppLifecycleListener;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import rx.functions.Action1;

import verticalVideo.VerticalVideoActivity_Impl;
import verticalVideo.VerticalVideoActivity_Impl_nfl;
import verticalVideo.VerticalVideoResolver;

import yinzLiveActivities.LiveActivitiesHelper_impl;

public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {
    private static final String TAG = "NBAMobileApplication";
    /**
     * This static map is created afresh in each onCreate and stays null until onCreate has run.
     */
    public static HashMap<String, String> inlineVideosViewed;
    /**
     * The helper is kept in a field so it stays referenced for the life of the application object.
     */
    private LiveActivitiesHelper_impl helper;

    static {
        // This block runs once, when the class is loaded, so static config is ready before
        // onCreate and before any Config league check in this class.
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }

    public void onCreate() {

        Configuration cfg = new Configuration();
        cfg.setLocale(Locale.ENGLISH);
        YinzThirdPartyIntegrationManager.init();

        super.onCreate();

        inlineVideosViewed = new HashMap<>();

        //  Make sure that the third party libraries that wanted updates got them
        RxBus.getInstance().register(YCConsentUpdate.class, new Action1<YCConsentUpdate>() {
            @Override
            public void call(YCConsentUpdate ycConsentUpdate) {
                // Each YCConsentUpdate posted on RxBus re-applies the Firebase Analytics consent,
                // using the context carried by the event.
                updateThirdPartyAnalytics(ycConsentUpdate.context);
            }
        });

        YinzActivity.STATUS_BAR_COLOR =  ContextCompat.getColor(this, R.color.team_primary);
        // On API 28 and later, WebView needs a separate data directory per process. A secondary
        // process such as "app.pkg:remote" gets its process name as suffix, while the main
        // process, whose name equals the package name, keeps the default.
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName();
            if (!getPackageName()
                    .equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);

        try {
            // All Firebase setup sits in one try, so a failure here is logged and startup goes on
            // with the resolver setup below.
            FirebaseApp.initializeApp(this);
            //  Crashlytics collection is only enabled when the app allows it and the user consented
            if (shouldEnableCrashlyitcs() && YCConsentManager.getInstance(this).getFirebaseAnalyticsConsentStatus()) {
                Log.d(TAG, "onCreate() called crashlytics logging enabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                Log.d(TAG,"onCreate() called crashlytics logging disabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }

            // Analytics collection follows consent alone, unlike Crashlytics above, which also
            // needs shouldEnableCrashlyitcs to be true.
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(YCConsentManager.getInstance(this).getFirebaseAnalyticsConsentStatus());
        } catch (Exception exception) {
            DLog.v("Caught Firebase exception " + exception);
        }

        // The home and box-score activity classes chosen by the two methods below are fixed into
        // the resolver here, and the singleton is cached for later lookups.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        urlResolver = YCUrlResolver.get();

        // NFL builds get the NFL vertical video activity, and every other build gets the default
        // one.
        if (Config.isNFLApp()){
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl_nfl.class));
        } else {
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl.class));
        }

        // This call is skipped under Robolectric. The base hook is empty, so only an overriding
        // subclass does work here.
        if (!isUnitTesting())
            unitTestGatedInit();

        GeofenceManager.init(this, true);

        helper = new LiveActivitiesHelper_impl(this);

        setUpLifeCycleListener();
    }

    /**
     *  This method is here so that different apps can have the opporunity to turn off
     *  crash reporting via firebase. Subclasses can override to any custom
     *  implementation if need be.
     *
     * @return true if crash reporting may be enabled
     */
    protected boolean shouldEnableCrashlyitcs() {
        // This returns true for NBA, NBA D-League and WNBA builds. Any other league returns false,
        // which keeps Crashlytics off even when the user consented.
        return Config.isNBAApp() || Config.isNBADLeagueApp() || Config.isWNBAApp();
    }

    /**
     * Reloads both the static config and the config that needs this application as its context.
     */
    public void loadConfig() {
        DLog.v("Calling laodConfig()in NBAApplication");
        Config.loadStaticConfig();
        Config.loadContextConfig(this);
    }

    public boolean isUnitTesting() {
        //  Robolectric reports this build fingerprint
        return "robolectric".equals(Build.FINGERPRINT);
    }

    protected void unitTestGatedInit() {

    }

    /**
     * Resolves the package's launcher activity class by name. If there is no launch intent,
     * getLaunchIntentForPackage returns null and the resulting NPE is caught. Any failure, or a
     * Robolectric run, falls back to NBAHomeActivity for cards-style apps and HomeActivity
     * otherwise.
     */
    protected Class getHomeActivityClass() {
        if (!isUnitTesting()) {
            Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            try {
                Class<?> cls = Class.forName(launchIntent.getComponent().getClassName());
                return cls;
            } catch (ClassNotFoundException classCastEx) {
                Log.d("HomeClass", "getHomeActivityClass: Not found  ClassCastException");
            } catch (NullPointerException npe) {
                Log.d("HomeClass", "getHomeActivityClass: Not found NPE");
            } catch (Exception e) {
                Log.e("HomeClass", "getHomeActivityClass: Not found OTHER EXCEPTION", e);
            }
            return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
        } else {
            return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
        }
    }

    protected Class getBoxScoreActivityClass() {
        // NBA feature, WNBA and NHL builds use the tabbed game stats screen, and all other builds
        // use the plain box score screen.
        if(Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp())
            return GameStatsTabActivity.class;
        else
            return BoxScoreActivity.class;
    }

    public boolean includeScheduleDownloadOnCalendarActivity() {
        // This is false for D-League, WNBA and NBL builds and true for every other league. For
        // example, a WNBA build hides the schedule download on the calendar screen.
        return !(Config.isNBADLeagueApp() || Config.isWNBAApp() || Config.isNBLApp());
    }

    public boolean includeScheduelDownloadOnScheduleActivity(){
        // The schedule screen hides the download only for WNBA and NCAA builds.
        return !(Config.isWNBAApp() || Config.isNCAAApp());
    }

    public boolean noTabsOnPlayerStatsPage () {
        return Config.isNHLApp() || Config.isAHLApp() ;
    }

    //  The standings divider is used except in NFL and WNBA apps
    public boolean useStandingsDivider() {
        return !(Config.isNFLApp() || Config.isWNBAApp());
    }

    /**
     * This method and the four tracking methods below have empty bodies, so calls on this class do
     * nothing unless a subclass overrides them.
     */
    public void setLocation(Location location) {
    }

    public void trackMediaEvent(String id, String event, double time){
    }

    public void trackEventWithExtras(String eventName, ArrayList<String> extrasArray){
    }
    public void startTrackingMediaItem(String videoTitle, double videoLength, String adBreakLabel, String adType){
    }
    public void trackEvent(String  campi){
    }

    @Override
    public Intent getOnboardingIntent(Context activity) {
        return OnboardingActivity.createIntent(activity);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // Only a subclass that also implements ProvideOnboardingConfig can pass this check. A
        // missing interface or a null config instance both mean there is nothing to show.
        if (this instanceof ProvideOnboardingConfig) {
            ProvideOnboardingConfig onboardingConfig = (ProvideOnboardingConfig) this;
            if(onboardingConfig.provideInstance() != null) {
                return ((ProvideOnboardingConfig) this).provideInstance().hasOnBoardingPagesToShow();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean showAllGamesInHomeFragment() {
        return false;
    }

    public void overrideTextColor(TextView v){
    }

    public void updateThirdPartyAnalytics(Context context) {
        try {
            // This uses the same consent lookup as onCreate, with the passed context. Exceptions
            // are logged so a failing Firebase call does not propagate into the RxBus subscriber.
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(YCConsentManager.getInstance(context).getFirebaseAnalyticsConsentStatus());
        } catch (Exception exception) {
            DLog.v("Caught Firebase exception " + exception);
        }
    }

    /**
     * Tracks the lifecycle state of this application globally, notifies any critical objects that
     * need to respond to different OS signals
     */
    private void setUpLifeCycleListener() {

        // The observer follows the whole process lifecycle rather than a single activity.
        ProcessLifecycleOwner.get()
                             .getLifecycle()
                             .addObserver(new G45AppLifecycleListener());
    }

    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }
    public boolean hideHeadlineArea(int position){
        // The headline area is hidden only at the first position
        return position == 0;
    }
    public boolean hideTurnerVideos(){
        return false;
    }


}
