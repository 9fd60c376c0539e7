// Stand-in for Google Mobile Ads (an ad service that can't be had here): start-up only, no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
