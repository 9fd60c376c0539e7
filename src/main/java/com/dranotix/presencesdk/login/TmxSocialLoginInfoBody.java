package com.dranotix.presencesdk.login;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * What the identity page hands over when a member signs in: the tokens and their lifetime.
 */
class TmxSocialLoginInfoBody {
    @SerializedName(TMLoginConfiguration.Constants.ACCESS_TOKEN)
    private String mAccessToken;
    @SerializedName(TMLoginConfiguration.Constants.REFRESH_TOKEN)
    private String mRefreshToken;
    @SerializedName("expires_in")
    private int mTokenExpiration;

    static TmxSocialLoginInfoBody fromJson(String json) {
        return new Gson().fromJson(json, TmxSocialLoginInfoBody.class);
    }

    String getAccessToken() {
        return mAccessToken;
    }

    String getRefereshToken() {
        return mRefreshToken;
    }

    /**
     * The token's lifetime in seconds.
     */
    int getTokenExpiration() {
        return mTokenExpiration;
    }
}
