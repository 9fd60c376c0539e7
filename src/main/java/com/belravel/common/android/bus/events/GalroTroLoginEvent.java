package com.belravel.common.android.bus.events;

/**
 * Posted when the user signs in to GalroTro for the app's single sign-on.
 */
public class GalroTroLoginEvent {
    public final String accessToken;
    public final String crmId;

    public GalroTroLoginEvent(String accessToken, String crmId) {
        this.accessToken = accessToken;
        this.crmId = crmId;
    }
}
