/*
 * Holds one process-wide GalroTro client that initGalroTro builds; the accessors read that field,
 * so until it runs getDefaultGalroTro returns null and the OAuth methods throw a
 * NullPointerException.
 */
package com.belravel.galrotro;

import android.app.Application;
import android.net.Uri;

import com.galrotro.android.common.AndroidLogger;
import com.galrotro.android.sdk.GalroTro;
import com.galrotro.android.sdk.GalroTroBuilder;
import com.galrotro.android.sdk.auth.OAuthClient;

/**
 * The app's GalroTro ticketing client, built once at start from the app's settings.
 */
public final class GalroTroIntegration {
    public static final String TAG = "GalroTroIntegration";

    private static GalroTro defaultGalroTro;

    private GalroTroIntegration() {
    }

    public static void initGalroTro(Application application, String clientId, String redirectUri,
            String instanceName, String[] scopes) {
        // Each call builds a new client and replaces the stored one, so the accessors below always
        // hand out the latest.
        defaultGalroTro = new GalroTroBuilder(application)
                .setClientId(clientId)
                .setInstanceName(instanceName)
                .setRedirectUri(Uri.parse(redirectUri))
                .setLogger(new AndroidLogger())
                .additionalScopes(scopes)
                .build();
    }

    public static GalroTro getDefaultGalroTro() {
        return defaultGalroTro;
    }

    /**
     * Sign-in state and logout both go through the OAuth client of the stored GalroTro.
     */
    public static OAuthClient getInstanceOAuthClient() {
        return defaultGalroTro.getOAuthClient();
    }

    public static boolean isAuthenticated() {
        return getInstanceOAuthClient().isAuthenticated();
    }

    public static void logout() {
        getInstanceOAuthClient().logout();
    }
}
