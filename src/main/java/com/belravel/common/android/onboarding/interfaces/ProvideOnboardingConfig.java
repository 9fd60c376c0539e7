package com.belravel.common.android.onboarding.interfaces;

/**
 * An application that supplies its onboarding config.
 */
public interface ProvideOnboardingConfig {
    OnboardingConfig provideInstance();
}
