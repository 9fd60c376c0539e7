/*
 * Turns an INVISION_WEB link into an intent for InvisionWebActivity. The superclass parse supplies
 * title, majorResource and minorResource, the link's baseUrl and redirect query parameters are
 * read directly, and all of them are passed as intent extras together with two fixed web view
 * flags.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.web.InvisionWebActivity;

public class InvisionWebIntegrationResolver extends IntegrationYCUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        super.parseYCUrl(ycUrl);

        //Pass to web activity
        String baseUrl = ycUrl.getQueryParameter("baseUrl");
        String redirect = ycUrl.getQueryParameter("redirect");

        Intent i = new Intent(context, InvisionWebActivity.class);
        // An empty or null title from the link falls back to "FORTRESS".
        i.putExtra("YinzMenuActivity title param", !TextUtils.isEmpty(title) ? title : "FORTRESS");
        i.putExtra("YinzMenuActivity major res param", majorResource);
        i.putExtra("YinzMenuActivity minor res param", minorResource);
        i.putExtra("Web Activity extra overview mode", true);
        i.putExtra("Web Activity extra wide viewport", true);
        // Extra keys must match the keys the receiving activity reads, character for character.
        i.putExtra(" invision web base url extra", baseUrl);
        i.putExtra("invision web redirst extra", redirect);
        // baseUrl is sent twice: under its own key and under the generic web URL key.
        i.putExtra("Web activity extra url", baseUrl);

        return i;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "INVISION_WEB" };
    }
}
