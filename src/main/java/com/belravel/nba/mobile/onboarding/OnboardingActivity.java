/*
 * Builds the Intent that opens the legacy onboarding screen; callers start it themselves.
 */
package com.belravel.nba.mobile.onboarding;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The legacy onboarding screen.
 */
public class OnboardingActivity extends YinzMenuActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }
}
