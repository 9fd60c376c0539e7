/*
 * Holds the activity and analytics resource names given at construction, plus ShareData set later.
 * systemShare reads shareData's fields, so setShareData must come first.
 */
package com.belravel.nba.mobile.social;

import android.content.Intent;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;

/**
 * Shares an item through the apps the system offers for text.
 */
public class ShareLauncher {
    private final YinzActivity activity;
    private final String resourceMajor;
    private final String resourceMinor;
    private ShareData shareData;

    public ShareLauncher(YinzActivity activity, String resourceMajor, String resourceMinor) {
        this.activity = activity;
        this.resourceMajor = resourceMajor;
        this.resourceMinor = resourceMinor;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    /** Opens the system's share sheet with the item's title and address. */
    public void systemShare() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareData.title)
                .putExtra(Intent.EXTRA_TEXT, shareData.title + "\n" + shareData.url);
        // The share title also heads the chooser.
        activity.startActivity(Intent.createChooser(send, shareData.title));
        // The event is recorded once the chooser opens, whether or not the user goes on to share.
        AnalyticsManager.registerShareEvent(resourceMajor, resourceMinor, shareData.title);
    }
}
