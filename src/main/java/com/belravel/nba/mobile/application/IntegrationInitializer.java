/*
 * Registers URL resolvers and starts integrations for the app behind one activity. It adds two
 * integration resolvers and a feature resolver to the shared YCUrlResolver singleton. It
 * initializes one integration with the app name and two team colors read from resources. It also
 * configures legacy onboarding with the config base URL.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.app.Application;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.InvisionWebIntegrationResolver;
import com.belravel.nba.mobileapp.R;
import com.belravel.galrotro.GalroTroResolver;

/**
 * Initializer for any integration.
 */
public class IntegrationInitializer {
    /**
     * Initialize the integration.
     * @param activity the activity whose application and resources are used
     */
    public void init(Activity activity) {
        // The Application cast is only used to pass its application context to the onboarding
        // config, so that config gets the application context rather than the activity.
        Application app = (Application) activity.getApplication();

        YCUrlResolver.get()
                .addIntegrationResolver(new InvisionWebIntegrationResolver());
        YCUrlResolver.get().addIntegrationResolver(new com.belravel.integrations.ticketmaster.TicketMasterUrlResolver());
        // This integration is initialized between its two resolver registrations, using the app
        // name and the primary and light team colors read from this activity's resources.
        com.belravel.integrations.ticketmaster.TicketMasterIntegration.init(activity.getString(R.string.app_name),
                activity.getColor(R.color.team_primary), activity.getColor(R.color.team_light));
        YCUrlResolver.get().addIntegrationResolver(new com.belravel.integrations.ticketmaster.TicketMasterPresUrlResolver());

        // Whether onboarding is enabled comes from the menu activity's ONBOARDING_ENABLED flag,
        // and the settings checker is built around the activity.
        LegacyOnboardingConfig.init(app.getApplicationContext(), YinzMenuActivity.ONBOARDING_ENABLED, activity.getString(R.string.config_base_url),
                new DefaultOnboardingSettingsChecker(activity), new DefaultOnboardingPageActionFactory());

        // GalroTro is registered as a feature resolver, unlike the Invision integration resolver
        // above.
        YCUrlResolver.get()
                .addFeatureResolver(new GalroTroResolver());

    }
}
