package com.belravel.nba.mobile.home;

import android.os.Bundle;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.application.IntegrationInitializer;

/**
 * Home screen of the apps that aren't cards-style: it sets up the integrations and opens
 * onboarding when the application asks for it.
 */
public class HomeActivity extends YinzMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IntegrationInitializer().init(this);
        BaseApplication application = (BaseApplication) getApplication();
        if (savedInstanceState == null && application.onboardingNeedsShown()) {
            startActivity(application.getOnboardingIntent(this));
        }
    }
}
