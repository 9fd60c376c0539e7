package com.belravel.common.android.bus.events;

import com.belravel.common.android.model.WebSSOAuthObject;

/**
 * Posted when a partner sign-in started from a web page completes.
 */
public class ThirdPartyWebLoginEvent {
    public final WebSSOAuthObject authObject;

    public ThirdPartyWebLoginEvent(WebSSOAuthObject authObject) {
        this.authObject = authObject;
    }
}
