package com.belravel.nba.mobile.home;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.application.IntegrationInitializer;

/**
 * Home screen of the apps that aren't cards-style: it sets up the integrations and opens
 * onboarding when the application asks for it, once the onboarding manager has read its feed.
 */
public class HomeActivity extends YinzMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IntegrationInitializer().init(this);
        final BaseApplication application = (BaseApplication) getApplication();
        if (savedInstanceState == null) {
            // The manager reads its feed on a thread; the application can tell only once it has.
            ModernOnboardingManager.getInstance().observe(this, new Observer<ModernOnboardingManager>() {
                @Override
                public void onChanged(ModernOnboardingManager manager) {
                    ModernOnboardingManager.getInstance().removeObserver(this);
                    if (application.onboardingNeedsShown()) {
                        startActivity(application.getOnboardingIntent(HomeActivity.this));
                    }
                }
            });
        }
    }
}
