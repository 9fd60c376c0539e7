package com.belravel.nba.mobile.onboarding.modern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The onboarding screen: once opened, its pages count as shown.
 */
public class ModernOnboardingActivity extends YinzMenuActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, ModernOnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModernOnboardingManager manager = ModernOnboardingManager.getInstance().getValue();
        if (manager != null) {
            manager.setOnboardingShown();
        }
    }
}
