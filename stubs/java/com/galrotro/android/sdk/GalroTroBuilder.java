// Stand-in for the GalroTro SDK's builder (a ticketing and sign-in service that can't be had here).
package com.galrotro.android.sdk;

import android.content.Context;
import android.net.Uri;

import com.galrotro.android.common.AndroidLogger;

public class GalroTroBuilder {
    public GalroTroBuilder(Context context) {
    }

    public GalroTroBuilder setClientId(String clientId) {
        return this;
    }

    public GalroTroBuilder setInstanceName(String instanceName) {
        return this;
    }

    public GalroTroBuilder setRedirectUri(Uri redirectUri) {
        return this;
    }

    public GalroTroBuilder setLogger(AndroidLogger logger) {
        return this;
    }

    public GalroTroBuilder additionalScopes(String[] scopes) {
        return this;
    }

    public GalroTro build() {
        return new GalroTro();
    }
}
