// Stand-in for the GalroTro SDK (a ticketing and sign-in service that can't be had here).
package com.galrotro.android.sdk;

import com.galrotro.android.sdk.auth.OAuthClient;

public class GalroTro {
    private final OAuthClient oAuthClient = new OAuthClient();

    public OAuthClient getOAuthClient() {
        return oAuthClient;
    }
}
