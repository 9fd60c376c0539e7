package com.belravel.common.android.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.integration.util.URLResolver;

/**
 * Common base of the apps: holds the app's URL resolver and asks the app about onboarding.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication instance;

    public URLResolver urlResolver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** The running application. */
    public static BaseApplication getInstance() {
        return instance;
    }

    public abstract Intent getOnboardingIntent(Context activity);

    public abstract boolean onboardingNeedsShown();
}
