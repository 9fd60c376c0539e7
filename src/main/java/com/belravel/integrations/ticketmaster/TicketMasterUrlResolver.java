/*
 * Turns a TM_SDK link into an Intent for TicketMasterLauncherActivity, copying title, analytics
 * resource, API key, ticketmaster ID and help URL from query parameters into extras. The activity
 * falls back to manifest meta-data for any of the last three that are null.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class TicketMasterUrlResolver extends IntegrationYCUrlResolver{

    @Override
    public String[] getFeatures() {
        return new String[]{"TM_SDK"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        Intent intent = new Intent(context, TicketMasterLauncherActivity.class);

        String androidApiKey = ycUrl.getQueryParameter("androidApiKey");
        // androidApiKey takes priority, and an empty one falls back to apiKey, so
        // androidApiKey=&apiKey=k yields k.
        String apiKey = androidApiKey.length() == 0 ?  ycUrl.getQueryParameter("apiKey") : androidApiKey;
        String ticketMasterId = ycUrl.getQueryParameter("ticketmasterId");
        String helpUrl = ycUrl.getQueryParameter("helpUrl");
        String title = ycUrl.getQueryParameter("title");
        String majorResource = ycUrl.getQueryParameter("majorResource");

        intent.putExtra(TicketMasterLauncherActivity.EXTRA_TITLE, title);
        intent.putExtra(TicketMasterLauncherActivity.EXTRA_ANALYTICS_MAJOR_RES, majorResource);
        intent.putExtra(TicketMasterLauncherActivity.EXTRA_API_KEY, apiKey);
        intent.putExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID, ticketMasterId);
        intent.putExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL, helpUrl);


        return intent;
    }
}
