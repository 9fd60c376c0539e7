package com.belravel.common.android.consents.events;

import android.content.Context;

/**
 * Posted when the user's consents change.
 */
public class YCConsentUpdate {
    public final Context context;

    public YCConsentUpdate(Context context) {
        this.context = context;
    }
}
