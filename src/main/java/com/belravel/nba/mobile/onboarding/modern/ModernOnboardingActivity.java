/*
 * Shows the application's onboarding pages in one layout whose title, text and button change with
 * the page. onCreate marks onboarding as shown through the manager when one exists, then takes the
 * pages from the application's config. With no pages it finishes at once; otherwise it wires the
 * button and shows the saved page or the first one. showPage keeps the index in page, which the
 * click handler uses to step on and onSaveInstanceState keeps across recreation.
 */
package com.belravel.nba.mobile.onboarding.modern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobileapp.R;

import java.util.Collections;
import java.util.List;

/**
 * The onboarding screen: the pages of the application's onboarding config, one at a time, each
 * with a button to the next; the last page's button closes the screen. Once opened, its pages
 * count as shown.
 */
public class ModernOnboardingActivity extends YinzMenuActivity {
    private static final String PAGE = "page";

    /**
     * Starts empty, so a null config leads to the empty-pages finish below rather than a null
     * list.
     */
    private List<OnboardingConfig.Page> pages = Collections.emptyList();
    /**
     * Index of the page on screen; set only by showPage.
     */
    private int page;

    public static Intent createIntent(Context context) {
        return new Intent(context, ModernOnboardingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Onboarding is marked shown before the pages are checked, so a config with no pages still
        // counts as shown.
        ModernOnboardingManager manager = ModernOnboardingManager.getInstance().getValue();
        if (manager != null) {
            manager.setOnboardingShown();
        }
        // The application must implement ProvideOnboardingConfig, or this cast throws
        // ClassCastException.
        OnboardingConfig config = ((ProvideOnboardingConfig) getApplication()).provideInstance();
        if (config != null) {
            pages = config.getPages();
        }
        if (pages.isEmpty()) {
            finish();
            // Returning here skips setContentView, so no view is looked up on a finishing screen.
            return;
        }
        setContentView(R.layout.activity_modern_onboarding);
        findViewById(R.id.onboarding_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 pages, a tap on page 0 or 1 moves on; on page 2, 2 + 1 is not below 3, so
                // the screen finishes.
                if (page + 1 < pages.size()) {
                    showPage(page + 1);
                } else {
                    finish();
                }
            }
        });
        // Bundle.getInt gives 0 when PAGE is absent.
        showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt(PAGE));
    }

    /**
     * Labels the button "next", or "done" when index + 1 equals the page count.
     */
    private void showPage(int index) {
        page = index;
        // index must lie in 0..pages.size() - 1, or get throws.
        OnboardingConfig.Page shown = pages.get(index);
        ((TextView) findViewById(R.id.onboarding_page_title)).setText(shown.title);
        ((TextView) findViewById(R.id.onboarding_page_text)).setText(shown.text);
        ((Button) findViewById(R.id.onboarding_next)).setText(index + 1 < pages.size() ? R.string.onboarding_next : R.string.onboarding_done);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved; the pages are read from the config again on recreation.
        outState.putInt(PAGE, page);
    }
}
