// Stand-in for Google Mobile Ads' ad request (an ad service that can't be had here): it carries
// nothing, as no ad is loaded.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
