/*
 * Holds the OAuth client settings for one of two login backends and derives the endpoint URLs that
 * the login flow calls. The public constructors fix the backend: the four-argument form selects
 * HOST, and the eight-argument form selects ARCHTICS and also stores the team and Archtics values.
 * The package-private copy constructor logs blank required values but copies them anyway. The URL
 * builders take the host from the stored backend and the first path segment from the backend
 * passed in, then decode the built string. The authorize and redirect URLs are computed once and
 * kept in fields.
 */
package com.dranotix.presencesdk.login;

import android.net.Uri;
import android.text.TextUtils;

import com.dranotix.presencesdk.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TMLoginConfiguration {

    private static final String TAG = TMLoginConfiguration.class.getSimpleName();

    /**
     * Archtics-only values. They stay empty strings for a HOST configuration, and for copies of
     * one.
     */
    private String mSportTeamName = "";
    private String mTeamVenueId = "";
    private String mTeamAttractionId = "";
    /**
     * Lazily filled caches for the authorize and redirect URLs; null means the URL has not been
     * built yet.
     */
    private String mCompleteOAuthUrl;
    private String mCompleteRedirectUrl;
    final String mConsumerKey;
    final String mConsumerSecret;
    final String mCallbackUrl;
    /**
     * Package-visible so the request builders can read the API keys directly when they set
     * headers.
     */
    String mUwdApiKey = "";
    String mArchticsApiKey = "";
    private final TMLoginApi.BackendName mBackendName;

    /**
     * Copies another configuration. Blank values are only logged, never rejected. The Archtics API
     * key warning is reached only when the team name is present, so a source missing both logs
     * only the team name. For a HOST source the four Archtics fields keep their empty defaults.
     */
    TMLoginConfiguration(final TMLoginConfiguration tmLoginConfiguration) {

        if (TextUtils.isEmpty(tmLoginConfiguration.mUwdApiKey)) {
            Log.e(TAG, "TMLoginConfiguration: UWD API key left blank");
        }

        if (TMLoginApi.BackendName.ARCHTICS == tmLoginConfiguration.mBackendName) {

            if (TextUtils.isEmpty(tmLoginConfiguration.mSportTeamName)) {
                Log.e(TAG, "TMLoginConfiguration: Sports Team name left blank");
            } else if (TextUtils.isEmpty(tmLoginConfiguration.mArchticsApiKey)) {
                Log.e(TAG, "TMLoginConfiguration: Archtics API key left blank");
            }

            mArchticsApiKey = tmLoginConfiguration.mArchticsApiKey;
            mSportTeamName = tmLoginConfiguration.mSportTeamName;
            mTeamVenueId = tmLoginConfiguration.mTeamVenueId;
            mTeamAttractionId = tmLoginConfiguration.mTeamAttractionId;
        }

        mConsumerKey = tmLoginConfiguration.mConsumerKey;
        mConsumerSecret = tmLoginConfiguration.mConsumerSecret;
        mCallbackUrl = tmLoginConfiguration.mCallbackUrl;
        mUwdApiKey = tmLoginConfiguration.mUwdApiKey;
        mBackendName = tmLoginConfiguration.mBackendName;
    }

    public TMLoginConfiguration(String consumerKey, String consumerSecret, String callbackUrl, String uwdApiKey) {
        mConsumerSecret = consumerSecret;
        mConsumerKey = consumerKey;
        mCallbackUrl = callbackUrl;
        mUwdApiKey = uwdApiKey;
        mBackendName = TMLoginApi.BackendName.HOST;
    }

    public TMLoginConfiguration(String consumerKey, String consumerSecret, String callbackUrl, String uwdApiKey, String archticsApiKey, String sportTeamName, String teamVenueId, String teamAttractionId) {
        mConsumerSecret = consumerSecret;
        mConsumerKey = consumerKey;
        mCallbackUrl = callbackUrl;
        mUwdApiKey = uwdApiKey;
        mSportTeamName = sportTeamName;
        mTeamVenueId = teamVenueId;
        mTeamAttractionId = teamAttractionId;
        mArchticsApiKey = archticsApiKey;
        mBackendName = TMLoginApi.BackendName.ARCHTICS;
    }

    public String getSportTeamName() {
        return mSportTeamName;
    }

    public String getVenueId() {
        return mTeamVenueId;
    }

    public String getAttractionId() {
        return mTeamAttractionId;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    String appendTrailingBackSlashIfMissing(final String url) {
        return !url.endsWith(File.separator) ? url + File.separator : url;
    }

    TMLoginApi.BackendName getBackendName() {
        return mBackendName;
    }

    /**
     * The host comes from this configuration's backend and the path segment from the argument:
     * HOST gives "oauth" and any other value gives "acctmgr-oauth". Only the first successful call
     * builds the URL; later calls return the cached string whatever backend they pass. If decoding
     * fails, the field stays null and the next call tries again.
     */
    String getCompleteOAuthAuthorizeUrl(final TMLoginApi.BackendName backendName) {

        if (mCompleteOAuthUrl == null) {
            String OAuthUrl = "";
            if (TMLoginApi.BackendName.HOST == mBackendName) {
                OAuthUrl = "oauth.dranotix.com";
            } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                OAuthUrl = "app.dranotix.com";
            }

            String pathSegment2 = null;
            if (backendName == TMLoginApi.BackendName.HOST) {
                pathSegment2 = "oauth";
            } else {
                pathSegment2 = "acctmgr-oauth";
            }

            final Uri.Builder urlBuilder = new Uri.Builder();
            urlBuilder.scheme(Constants.PROTOCOL_SCHEME_HTTPS).authority(OAuthUrl)
                    .appendPath(pathSegment2).appendPath(Constants.AUTHORIZE_PATH)
                    .appendQueryParameter(Constants.CLIENT_ID_KEY, mConsumerKey)
                    .appendQueryParameter(Constants.REDIRECT_URL, mCallbackUrl)
                    .appendQueryParameter(Constants.SCOPE_KEY, Constants.SCOPE_VALUE_ALL)
                    .appendQueryParameter(Constants.RESPONSE_TYPE_KEY, Constants.RESPONSE_TYPE_VALUE_CODE);
            try {
                mCompleteOAuthUrl = URLDecoder.decode(urlBuilder.build().toString(), Constants.ENCODING_FORMAT_UTF8);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "getCompleteOAuthAuthorizeUrl: Can't decode URL", e);
            }
        }
        return mCompleteOAuthUrl;
    }

    String getCompleteOAuthTokenUrl(final TMLoginApi.BackendName backendName) {

        final Uri.Builder urlBuilder = new Uri.Builder().scheme(Constants.PROTOCOL_SCHEME_HTTPS);
        if (TMLoginApi.BackendName.HOST == mBackendName) {
            urlBuilder.authority("oauth.dranotix.com");
        } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
            urlBuilder.authority("app.dranotix.com");
        }

        String pathSegment2 = null;
        if (backendName == TMLoginApi.BackendName.HOST) {
            pathSegment2 = "oauth";
        } else {
            pathSegment2 = "acctmgr-oauth";
        }
        urlBuilder.appendPath(pathSegment2)
                .appendPath(Constants.TOKEN_PATH);

        String completeOAuthTokenUrl = "";
        try {
            completeOAuthTokenUrl = URLDecoder.decode(urlBuilder.build().toString(), Constants.ENCODING_FORMAT_UTF8);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getCompleteOAuthTokenUrl: Can't decode URL", e);
        }

        Log.d(TAG, "oAuth Url: " + completeOAuthTokenUrl);
        return completeOAuthTokenUrl;
    }

    /**
     * Uses the same host and segment rules as the token URL and appends the member token as one
     * more path segment. Uri.Builder encodes that segment and the decode step restores it.
     */
    String getCompleteMemberForServiceUrl(final TMLoginApi.BackendName backendName, String memberToken) {
        final Uri.Builder urlBuilder = new Uri.Builder().scheme(Constants.PROTOCOL_SCHEME_HTTPS);

        if (TMLoginApi.BackendName.HOST == mBackendName) {
            urlBuilder.authority("oauth.dranotix.com");
        } else if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
            urlBuilder.authority("app.dranotix.com");
        }

        String pathSegment2 = null;
        if (backendName == TMLoginApi.BackendName.HOST) {
            pathSegment2 = "oauth";
        } else {
            pathSegment2 = "acctmgr-oauth";
        }

        urlBuilder.appendPath(pathSegment2)
                .appendPath(Constants.TOKEN_PATH)
                .appendPath(memberToken);

        String completeOAuthTokenUrl = "";
        try {
            completeOAuthTokenUrl = URLDecoder.decode(urlBuilder.build().toString(), Constants.ENCODING_FORMAT_UTF8);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "getCompleteMemberForServiceUrl: Can't decode URL", e);
        }
        // The URL carries the token, so it is not written to the log
        Log.d(TAG, "oAuth Url built for member for service request");
        return completeOAuthTokenUrl;
    }

    String getCompleteRedirectUrl() {
        if (mCompleteRedirectUrl == null) {
            mCompleteRedirectUrl = String.format("%s?%s="
                    , appendTrailingBackSlashIfMissing(mCallbackUrl)
                    , Constants.CODE_KEY);
        }
        return mCompleteRedirectUrl;
    }

    /**
     * Shared keys, values and path segments for the OAuth URLs and requests. The encoding name is
     * the one passed to every URLDecoder call above.
     */
    static class Constants {
        final static String REDIRECT_URL = "redirect_uri";
        final static String CLIENT_ID_KEY = "client_id";
        final static String CLIENT_SECRET_KEY = "client_secret";
        final static String EQUAL_SIGN = "=";
        final static String AUTHORIZE_PATH = "authorize";
        final static String SCOPE_KEY = "scope";
        final static String SCOPE_VALUE_ALL = "all";
        final static String RESPONSE_TYPE_KEY = "response_type";
        final static String RESPONSE_TYPE_VALUE_CODE = "code";
        final static String GRANT_TYPE_KEY = "grant_type";
        final static String PROTOCOL_SCHEME_HTTPS = "https";
        final static String GRANT_TYPE_VALUE_AUTH_CODE = "authorization_code";
        final static String GRANT_TYPE_VALUE_REFRESH_TOKEN = "refresh_token";
        final static String ENCODING_FORMAT_UTF8 = "utf-8";
        final static String TOKEN_PATH = "token";
        final static String CODE_KEY = "code";
        final static String ACCESS_TOKEN = "access_token";
        final static String REFRESH_TOKEN = "refresh_token";
    }
}
