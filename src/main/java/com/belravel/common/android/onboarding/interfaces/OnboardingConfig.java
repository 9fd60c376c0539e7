package com.belravel.common.android.onboarding.interfaces;

import java.util.List;

/**
 * Onboarding pages an app may show at start.
 */
public interface OnboardingConfig {
    boolean hasOnBoardingPagesToShow();

    /** The pages in the order they show. */
    List<Page> getPages();

    /** One onboarding page: its title and text. */
    final class Page {
        public final String title;
        public final String text;

        public Page(String title, String text) {
            this.title = title;
            this.text = text;
        }
    }
}
