/*
 * Turns a TM_PRESENCE link into an Intent for TicketMasterPresLauncherActivity. resolve stores the
 * link's credentials and settings in the shared YCTMPresenceLoginAPIInitializer, which that
 * activity reads. It then picks a branding color: the link's brandingColor parameter first, else
 * the color given to the constructor, else none.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {
    /**
     * c is the fallback color from the constructor, with -1 for none. brandingColor is reset on
     * each resolve call.
     */
    int c = -1, brandingColor = -1;

    public TicketMasterPresUrlResolver(){
        this.c = -1;
    }
    public TicketMasterPresUrlResolver(int C){
        this.c = C;
    }
    @Override
    public String[] getFeatures() {
        return new String[]{"TM_PRESENCE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        String bColor = "";
        // Parsing Branding color
        bColor = ycUrl.getQueryParameter("brandingColor");
        brandingColor = -1;
        // Color.parseColor takes forms like #RRGGBB, so #FF0000 gives 0xFFFF0000. A bad value is
        // logged and leaves -1.
        if(!TextUtils.isEmpty(bColor)){
            try {
                brandingColor = Color.parseColor(bColor);
            } catch (IllegalArgumentException e) {
                DLog.v("checkLogout", "Unrecognised brandingColor : " + bColor);
            }
        }


        // This has to happen before the Intent is started, because the launcher's onCreate reads
        // YCTMPresenceLoginAPIInitializer.instance.params.
        YCTMPresenceLoginAPIInitializer.initialize(new YCTMPresenceLoginAPIInitializer.Builder()
                .clientId(ycUrl.getQueryParameter("clientID"))
                .clientSecret(ycUrl.getQueryParameter("clientSecret"))
                .apiKey(ycUrl.getQueryParameter("teamAPIKey"))
                .uwd(ycUrl.getQueryParameter("uwdKey"))
                .teamName(ycUrl.getQueryParameter("teamDisplayName"))
                .venue(ycUrl.getQueryParameter("teamVenueID"))
                .attraction(ycUrl.getQueryParameter("teamAttractionID"))
                .redirect(ycUrl.getQueryParameter("redirectURI"))
                .context(context)
                .useNewAccountManager(ycUrl.getQueryParameter("newAccountManager"))
                .hostKey(ycUrl.getQueryParameter("hostKey"))
                .hostSecret(ycUrl.getQueryParameter("hostSecret"))
        .expSubDomain(ycUrl.getQueryParameter("expSubDomain"))
        .expAppID(ycUrl.getQueryParameter("expAppID"))
        .expAppName(ycUrl.getQueryParameter("expAppName"))
        .expAppSource(ycUrl.getQueryParameter("expAppSource"))
        .expAPIKey(ycUrl.getQueryParameter("expAPIKey"))
        .expSSOSigningKey(ycUrl.getQueryParameter("expSSOSigningKey"))
        .expAPIVersion(ycUrl.getQueryParameter("expAPIVersion")));


        Intent intent = new Intent(context, TicketMasterPresLauncherActivity.class);

        // With neither color, no extra is added and the activity keeps its -1 default.
        if(brandingColor != -1){
            DLog.v("checkLogout", "Found in resolver Color C : " + brandingColor);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, brandingColor);
        }
        else if(c != -1){
            DLog.v("checkLogout", "Found in resolver Color C : " + c);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, c);
        }

        return intent;
    }
}
