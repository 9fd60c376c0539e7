/*
 * Hosts a fragment rebuilt from its class name and argument bundle. intentFor packs the class name
 * and arguments of an existing fragment, plus a title, into an Intent. onCreate instantiates that
 * class through the fragment manager's factory, gives it the arguments and adds it over the
 * content view.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The screen that shows a fragment an app URL resolved to (AbstractYcUrlResolver.resolveFragment):
 * the fragment's class and arguments come in the extras.
 */
public class ResolvedFragmentActivity extends YinzMenuActivity {
    private static final String EXTRA_FRAGMENT_CLASS = "Resolved fragment class";
    private static final String EXTRA_FRAGMENT_ARGUMENTS = "Resolved fragment arguments";

    /**
     * Only the class name and arguments travel, so the fragment must be rebuildable from them by
     * the factory; any other state set on the instance is lost.
     */
    static Intent intentFor(Context context, Fragment fragment, String title) {
        return new Intent(context, ResolvedFragmentActivity.class)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragment.getClass().getName())
                .putExtra(EXTRA_FRAGMENT_ARGUMENTS, fragment.getArguments())
                .putExtra(TITLE_PARAM, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS));
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
