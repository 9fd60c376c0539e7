/*
 * Loads a web page whose address depends on a profile token. load first asks
 * BelravelAccountManager for the "INVISION" profile segment, with this activity as listener. The
 * inherited WebActivity loading runs only after the success or failure callback arrives, and it is
 * posted through mainHandler.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.net.Uri;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

public class InvisionWebActivity extends WebActivity implements
        BelravelAccountManager.AccountRequestListener {

    public static final String EXTRA_INVISIONWEB_BASEURL =
            " invision web base url extra";
    public static final String EXTRA_INVISIONWEB_REDIRECT =
            "invision web redirst extra";


    @Override
    protected void load() {
        BelravelAccountManager.getProfileSegment("INVISION", this, false);
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object object) {
        ProfileData pd = (ProfileData) object;

        Intent i = getIntent();

        // Joins the base URL extra, the profile's token and the URL-encoded redirect extra; e.g.
        // base B, token T and redirect "a/b" give "B?token=T&redirect=a%2Fb".
        url = i.getStringExtra(EXTRA_INVISIONWEB_BASEURL) + "?token=" +
                pd.getInvisionToken() + "&redirect=" +
                Uri.encode(i.getStringExtra(EXTRA_INVISIONWEB_REDIRECT));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls WebActivity's load directly: plain load() would reach this class's
                // override and request the profile again instead of loading the page.
                InvisionWebActivity.super.load();
            }
        });
    }

    @Override
    public void onFailure(AccountRequestType requestType, int httpStatus,
            SSOErrorResponse errorResponse) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // On failure url is not touched, so the page loads with whatever value url already
                // held.
                InvisionWebActivity.super.load();
            }
        });
    }
}
