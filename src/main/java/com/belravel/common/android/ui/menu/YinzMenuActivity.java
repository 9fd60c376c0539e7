/*
 * Base screen that reads its title and analytics names from the launching intent and can overlay a
 * progress bar on its content. The spinner is created on its first show and added centred to the
 * content frame; after that it is only toggled between visible and gone. Both spinner methods post
 * to the UI thread, so they can be called from any thread.
 */
package com.belravel.common.android.ui.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belravel.common.android.activity.YinzActivity;

/**
 * Screen with the app's title bar: the title and analytics resources come from the extras, and a
 * spinner can be shown over the content while it loads.
 */
public class YinzMenuActivity extends YinzActivity {
    public static final String TITLE_PARAM = "YinzMenuActivity title param";
    public static final String MAJOR_RES_PARAM = "YinzMenuActivity major res param";
    public static final String MINOR_RES_PARAM = "YinzMenuActivity minor res param";

    public static boolean ONBOARDING_ENABLED = true;

    protected String majorRes;
    protected String minorRes;
    private ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE_PARAM);
        // An empty or missing title extra keeps the title the activity already has.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // These are null when the launching intent did not carry them.
        majorRes = getIntent().getStringExtra(MAJOR_RES_PARAM);
        minorRes = getIntent().getStringExtra(MINOR_RES_PARAM);
    }

    /** The screen's name for analytics. */
    public String getAnalyticsMajorString() {
        return majorRes;
    }


    public void postShowSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (spinner == null) {
                    spinner = new ProgressBar(YinzMenuActivity.this);
                    ViewGroup content = findViewById(android.R.id.content);
                    content.addView(spinner, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                // Brought to the front on every show, so views added to the content after the
                // spinner don't cover it.
                spinner.bringToFront();
                spinner.setVisibility(View.VISIBLE);
            }
        });
    }

    public void postHideSpinner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                }
            }
        });
    }

    /** The platform's back handling, for screens that override onBackPressed. */
    public void androidOnBackPressed() {
        // Calls the platform's handling directly, skipping any subclass override of onBackPressed,
        // so overriding screens can still reach the default.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        androidOnBackPressed();
    }
}
