package com.belravel.galrotro;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the GalroTro ticketing screen for GALROTRO links, with the client its query names.
 */
public class GalroTroResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"GALROTRO"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Absent parameters arrive as "" from YCUrl; the two flags are true only for "true" in any
        // case, so logIntoSSO=yes or no logIntoSSO at all gives false.
        return GalroTroActivity.buildIntent(context,
                ycUrl.getQueryParameter("clientId"),
                ycUrl.getQueryParameter("instanceName"),
                ycUrl.getQueryParameter("instanceNamePrefix"),
                Boolean.parseBoolean(ycUrl.getQueryParameter("logIntoSSO")),
                Boolean.parseBoolean(ycUrl.getQueryParameter("webAuthentication")),
                ycUrl.getQueryParameter("redirectUri"));
    }
}
