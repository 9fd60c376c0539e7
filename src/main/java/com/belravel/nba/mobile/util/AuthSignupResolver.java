/*
 * Answers YC_AUTH_SIGNUP links with a fragment, not an intent: resolve always returns null, and
 * resolveFragment lets the superclass parse the link, then builds an SSOWrapperFragment from the
 * link's flowType query parameter alone.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.register.SSOWrapperFragment;

public class AuthSignupResolver extends AbstractYcUrlResolver {
    private static final String FEATURE_PARAM = "featureID";
    @Override
    public String[] getFeatures() {
        return new String[] { "YC_AUTH_SIGNUP" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return null;
    }

    @Override
    public Fragment resolveFragment(YCUrl ycUrl, Context context) {
        super.parseYCUrl(ycUrl);
        // Every argument apart from flowType is null or false, so the link's other query
        // parameters do not reach the fragment.
        return SSOWrapperFragment.newInstance(null, ycUrl.getQueryParameter("flowType"), null, null, false);
    }
}
