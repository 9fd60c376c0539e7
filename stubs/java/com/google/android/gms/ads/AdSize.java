// Stand-in for Google Mobile Ads' ad sizes (an ad service that can't be had here).
package com.google.android.gms.ads;

public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
