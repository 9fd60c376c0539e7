package com.belravel.common.android.onboarding.interfaces;

/**
 * Onboarding pages an app may show at start.
 */
public interface OnboardingConfig {
    boolean hasOnBoardingPagesToShow();
}
