/*
 * Process-wide singleton: init creates it and get returns it, which is null until init runs.
 * resolveUrl turns a URL into an Intent through intentFor and starts it, while intentForUrl only
 * returns the Intent. intentFor tries, in order: links that are not app links go to WebActivity;
 * then the built-in home and box score features; then the redesigned depth chart and injuries
 * pages, only while the flag is on; and last the registered resolvers. A resolver's Intent wins
 * over its fragment.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.AuthSignupResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StoreFavoritePlayersResolver;
import com.belravel.nba.mobile.depth.redesigndepthchart.view.RedesignDepthChartActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's URL resolver: an app URL (yc://FEATURE?...) opens what the resolver registered for its
 * feature returns; a web link opens the in-app browser.
 */
public class YCUrlResolver implements URLResolver {
    public static final String FEATURE_HOME = "HOME";
    public static final String FEATURE_BOX_SCORE = "BOX_SCORE";
    public static final String FEATURE_DEPTH_CHART = "DEPTH_CHART";
    public static final String FEATURE_INJURIES = "INJURIES";

    private static YCUrlResolver instance;

    private final Class homeActivityClass;
    private final Class boxScoreActivityClass;
    /**
     * Starts with the two built-in resolvers; those added later come after them, so when two claim
     * the same feature, resolverFor returns the earlier one.
     */
    private final List<AbstractYcUrlResolver> featureResolvers = new ArrayList<>();
    private final List<IntegrationYCUrlResolver> integrationResolvers = new ArrayList<>();

    private YCUrlResolver(Class homeActivityClass, Class boxScoreActivityClass) {
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;
        featureResolvers.add(new StoreFavoritePlayersResolver());
        featureResolvers.add(new AuthSignupResolver());
    }

    /**
     * Calling init again replaces the instance and drops every resolver added to the old one.
     */
    public static void init(Class homeActivityClass, Class boxScoreActivityClass) {
        instance = new YCUrlResolver(homeActivityClass, boxScoreActivityClass);
    }

    public static YCUrlResolver get() {
        return instance;
    }

    public void addFeatureResolver(AbstractYcUrlResolver resolver) {
        featureResolvers.add(resolver);
    }

    public void addIntegrationResolver(IntegrationYCUrlResolver resolver) {
        integrationResolvers.add(resolver);
    }

    @Override
    public void resolveUrl(String url, Context context) {
        // A null or empty URL does nothing, with no log.
        if (!TextUtils.isEmpty(url)) {
            resolveUrl(new YCUrl(url), context, LaunchType.PUSH_TOP);
        }
    }

    public void resolveUrl(YCUrl ycUrl, Context context, LaunchType launchType) {
        Intent intent = intentFor(ycUrl, context);
        // When nothing resolves, the URL is only logged and nothing is started.
        if (intent == null) {
            DLog.v("No screen for " + ycUrl.toStringUrl());
        } else if (launchType == LaunchType.PUSH_TOP) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK. From an Activity the new screen joins the
            // current task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public Intent intentForUrl(String url, Context context, LaunchType launchType) {
        return TextUtils.isEmpty(url) ? null : intentFor(new YCUrl(url), context);
    }

    /** The resolver registered for the feature: feature resolvers first, then integrations. */
    public AbstractYcUrlResolver resolverFor(String feature) {
        // Builds a fresh combined list on each call, so the registered lists stay unchanged. Order
        // decides ties: feature resolvers, then integrations, each in the order they were added.
        // Names match ignoring case, so "box_score" matches "BOX_SCORE". Null comes back when no
        // resolver claims the feature.
        List<AbstractYcUrlResolver> resolvers = new ArrayList<>(featureResolvers);
        resolvers.addAll(integrationResolvers);
        for (AbstractYcUrlResolver resolver : resolvers) {
            for (String name : resolver.getFeatures()) {
                if (name.equalsIgnoreCase(feature)) {
                    return resolver;
                }
            }
        }
        return null;
    }

    private Intent intentFor(YCUrl ycUrl, Context context) {
        // Example: an https link becomes a WebActivity Intent that carries the whole URL.
        if (!ycUrl.isYCLink()) {
            return new Intent(context, WebActivity.class)
                    .putExtra(WebActivity.EXTRA_URL, ycUrl.toStringUrl());
        }
        String feature = ycUrl.getFeature();
        // Built-in features are checked before any resolver, so a registered resolver that claims
        // HOME or BOX_SCORE is never reached from here.
        if (FEATURE_HOME.equalsIgnoreCase(feature)) {
            return new Intent(context, homeActivityClass);
        }
        if (FEATURE_BOX_SCORE.equalsIgnoreCase(feature)) {
            // The gameId query parameter is passed on as the game id extra without checks.
            return new Intent(context, boxScoreActivityClass)
                    .putExtra(GameStatsTabActivity.EXTRA_GAME_ID, ycUrl.getQueryParameter("gameId"));
        }
        // The redesigned pages take the URL's title and analytics major; an empty one keeps the page's own.
        if (Config.USE_REDESIGN_FEATURE_PAGES && FEATURE_DEPTH_CHART.equalsIgnoreCase(feature)) {
            return new Intent(context, RedesignDepthChartActivity.class)
                    .putExtra(RedesignDepthChartActivity.TITLE, ycUrl.getQueryParameter("title"))
                    .putExtra(RedesignDepthChartActivity.ANALYTICS_MAJOR, ycUrl.getQueryParameter("majorResource"));
        }
        if (Config.USE_REDESIGN_FEATURE_PAGES && FEATURE_INJURIES.equalsIgnoreCase(feature)) {
            return new Intent(context, RedesignInjuriesActivity.class)
                    .putExtra(RedesignInjuriesActivity.TITLE, ycUrl.getQueryParameter("title"))
                    .putExtra(RedesignInjuriesActivity.ANALYTICS_MAJOR, ycUrl.getQueryParameter("majorResource"));
        }
        // A feature with no built-in page and no resolver gives a null Intent, which resolveUrl
        // logs.
        AbstractYcUrlResolver resolver = resolverFor(feature);
        Intent intent = resolver == null ? null : resolver.resolve(ycUrl, context);
        // A feature shown as a fragment gets a screen of its own.
        Fragment fragment = intent == null && resolver != null ? resolver.resolveFragment(ycUrl, context) : null;
        // The URL's title query parameter becomes the title of the screen that hosts the fragment.
        return fragment == null ? intent : ResolvedFragmentActivity.intentFor(context, fragment, ycUrl.getQueryParameter("title"));
    }
}
