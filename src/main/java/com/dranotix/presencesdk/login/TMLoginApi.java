/*
 * Keeps one instance per application context. Each backend's configuration lives in memory, while
 * tokens, expiry and member id live in a private SharedPreferences file, with the expiry going
 * through TmxPrefUtil. logIn opens the sign-in activity; writeAuthorizationTokens, requestUserInfo
 * and the notify methods are the package-private steps that store tokens, fetch the member and
 * tell listeners. Listeners are kept as weak references and resolved by listeners() at each
 * notification. isLoggedIn needs both a stored token and a future expiry, and logOut clears both
 * for every backend.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's sign-in state: the login configuration of each backend, the tokens and member id of
 * the signed-in member, and the listeners told of every sign-in and sign-out.
 */
public class TMLoginApi {
    private static final String TAG = TMLoginApi.class.getSimpleName();
    /**
     * The preferences file name, also passed to TmxPrefUtil with the expiry keys.
     */
    private static final String PREFS = "presence_sdk_login";
    /**
     * A prefix: the backend's enum name is appended, e.g. access_token_HOST and
     * access_token_ARCHTICS.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token_";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_";
    private static final String KEY_EXPIRY = "token_expiry_";
    /**
     * One key shared by both backends, with no backend suffix.
     */
    private static final String KEY_MEMBER_ID = "member_id";
    /**
     * Carries the BackendName, a Serializable enum, to the sign-in activity.
     */
    static final String EXTRA_BACKEND_NAME = "backend_name";

    public enum BackendName {
        HOST,
        ARCHTICS
    }

    public enum LoginMethod {
    }

    /**
     * The member a sign-in found, from the backend that found it.
     */
    public static class MemberInfo {
        /**
         * Only one of the two is set, chosen by the constructor used, and the other stays null.
         */
        final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo mArchticsMemberInfo;
        final TmxAccountDetailsResponseBody.TmxHostMemberInfo mHostMemberInfo;

        public MemberInfo(TmxAccountDetailsResponseBody.TmxArchticsMemberInfo archticsMemberInfo) {
            mArchticsMemberInfo = archticsMemberInfo;
            mHostMemberInfo = null;
        }

        public MemberInfo(TmxAccountDetailsResponseBody.TmxHostMemberInfo hostMemberInfo) {
            mArchticsMemberInfo = null;
            mHostMemberInfo = hostMemberInfo;
        }
    }

    private static TMLoginApi sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * At most one configuration per backend; a second set replaces the first.
     */
    private final Map<BackendName, TMLoginConfiguration> mConfigurations = new EnumMap<>(BackendName.class);
    private String mTeamDisplayName = "";
    private boolean mUseNewAccountManager;
    /**
     * Entries stay after their listener is collected, and listeners() skips those.
     */
    List<WeakReference<TMLoginListener>> mLoginListenersWeakRefs = new ArrayList<>();

    private TMLoginApi(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // TmxPrefUtil gets the application context before any expiry read or write in this class.
        TmxPrefUtil.init(mContext);
    }

    /**
     * The login API of the context's application.
     */
    public static synchronized TMLoginApi getInstance(Context context) {
        // A different application context replaces the instance, dropping the configurations, team
        // name, flag and listeners held in memory. Tokens in preferences stay.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TMLoginApi(context);
        }
        return sInstance;
    }

    /**
     * Keeps a copy of the configuration for its own backend, replacing the one before.
     */
    public void setLoginConfiguration(TMLoginConfiguration configuration) {
        // Stores a new TMLoginConfiguration built from the argument, not the argument itself.
        mConfigurations.put(configuration.getBackendName(), new TMLoginConfiguration(configuration));
    }

    /**
     * A copy of the backend's configuration, or null before one is set.
     */
    public TMLoginConfiguration getLoginConfiguration(BackendName backendName) {
        TMLoginConfiguration configuration = mConfigurations.get(backendName);
        return configuration == null ? null : new TMLoginConfiguration(configuration);
    }

    /**
     * Unlike getLoginConfiguration, this returns the stored object itself, so package code that
     * changes it affects later requests.
     */
    TMLoginConfiguration getCurrentLoginConfiguration(BackendName backendName) {
        return mConfigurations.get(backendName);
    }

    public String getClientId(BackendName backendName) {
        TMLoginConfiguration configuration = mConfigurations.get(backendName);
        // Gives "" when the backend has no configuration.
        return configuration == null ? "" : configuration.getConsumerKey();
    }

    /**
     * The UWD key of the host configuration, or of the Archtics one when there is no host one.
     */
    public String getUwdApiKey() {
        // Host first: with only an Archtics configuration set, its key is returned; with neither,
        // "".
        TMLoginConfiguration configuration = mConfigurations.get(BackendName.HOST);
        if (configuration == null) {
            configuration = mConfigurations.get(BackendName.ARCHTICS);
        }
        return configuration == null ? "" : configuration.mUwdApiKey;
    }

    public void setTeamDisplayName(String teamDisplayName) {
        mTeamDisplayName = teamDisplayName;
    }

    public String getTeamDisplayName() {
        return mTeamDisplayName;
    }

    public void setUseNewAccountManagerFlag(boolean useNewAccountManager) {
        mUseNewAccountManager = useNewAccountManager;
    }

    public boolean getUseNewAccountManagerFlag() {
        return mUseNewAccountManager;
    }

    /**
     * The listener is held weakly: it hears of sign-ins and sign-outs while it lives.
     */
    public void addLoginListener(TMLoginListener listener) {
        // Nothing checks for duplicates, so a listener added twice is told twice.
        mLoginListenersWeakRefs.add(new WeakReference<>(listener));
    }

    /**
     * Returns the live list, not a copy.
     */
    List<WeakReference<TMLoginListener>> getCurrentLoginListeners() {
        return mLoginListenersWeakRefs;
    }

    /**
     * Opens the sign-in page of the backend; its outcome reaches the listeners.
     */
    public void logIn(BackendName backendName) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from the application
        // context.
        mContext.startActivity(new Intent(mContext, TmxSocialLoginView.class)
                .putExtra(EXTRA_BACKEND_NAME, backendName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void writeAuthorizationTokens(BackendName backendName, String accessToken, String refreshToken,
                                  long expiryTimeMillis, CompletionCallback completion) {
        // apply() writes to disk in the background, but reads through mPrefs see the new tokens at
        // once.
        mPrefs.edit()
                .putString(KEY_ACCESS_TOKEN + backendName, accessToken)
                .putString(KEY_REFRESH_TOKEN + backendName, refreshToken)
                .apply();
        TmxPrefUtil.putLongPref(PREFS, KEY_EXPIRY + backendName, expiryTimeMillis);
        // completion may be null; when given, it is always called with true and "".
        if (completion != null) {
            completion.onCompletion(true, "");
        }
    }

    public String getAccessToken(BackendName backendName) {
        // null when the backend has no stored token.
        return mPrefs.getString(KEY_ACCESS_TOKEN + backendName, null);
    }

    /**
     * Signed in to the backend while its access token has not expired.
     */
    public boolean isLoggedIn(BackendName backendName) {
        // Both parts must hold: a token with expiry 0, as logOut leaves it, counts as signed out.
        return !TextUtils.isEmpty(getAccessToken(backendName))
                && TmxPrefUtil.getLongPref(PREFS, KEY_EXPIRY + backendName) > System.currentTimeMillis();
    }

    public String getMemberId() {
        return mPrefs.getString(KEY_MEMBER_ID, null);
    }

    void writeMemberId(String memberId) {
        // Overwrites the one member id, whichever backend signed in.
        mPrefs.edit().putString(KEY_MEMBER_ID, memberId).apply();
    }

    /**
     * Fetches the signed-in member: for the host its account details, for Archtics the member the
     * token stands for, then that member. The reply reaches the listeners.
     */
    void requestUserInfo(BackendName backendName, List<WeakReference<TMLoginListener>> listenersWeakRefs,
                         String token, boolean fedLoginFlow) {
        TMLoginConfiguration configuration = mConfigurations.get(backendName);
        // Without a configuration the failure goes out with no response, so listeners get "".
        if (configuration == null) {
            Log.e(TAG, backendName + " configuration is null. Cannot request the member.");
            notifyLoginFailed(backendName, null, listenersWeakRefs);
            return;
        }
        StringRequest request;
        // The host request is built from the configuration alone, and token is used only on the
        // Archtics path. fedLoginFlow is handed to the success listener on both paths.
        if (backendName == BackendName.HOST) {
            request = TmxAccountDetailsVolleyRequest.newInstance(mContext, configuration,
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener(mContext, backendName, null, listenersWeakRefs, fedLoginFlow),
                    new TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener(mContext, backendName, null, listenersWeakRefs));
        } else {
            request = TmxGetMemberForServiceVolleyRequest.newInstance(configuration, token,
                    new TmxGetMemberForServiceVolleyRequest.TmxGetMemberForServiceVolleyResponseListener(mContext, backendName, null, listenersWeakRefs, fedLoginFlow),
                    new TmxGetMemberForServiceVolleyRequest.TmxGetMemberForServiceVolleyErrorListener(mContext, backendName, null, listenersWeakRefs),
                    mContext);
        }
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }

    void notifyLoginSuccessfull(BackendName backendName, MemberInfo memberInfo,
                                List<WeakReference<TMLoginListener>> listenersWeakRefs, boolean fedLoginFlow) {
        // Each listener hears onMemberUpdated before onLoginSuccessful. The token is read from
        // preferences here, so it must be written before this runs, or listeners get null.
        for (TMLoginListener listener : listeners(listenersWeakRefs)) {
            listener.onMemberUpdated(backendName, memberInfo);
            listener.onLoginSuccessful(backendName, getAccessToken(backendName));
        }
    }

    /**
     * The reply's body is the message, or its status when it has none; no reply gives "".
     */
    void notifyLoginFailed(BackendName backendName, NetworkResponse response,
                           List<WeakReference<TMLoginListener>> listenersWeakRefs) {
        String message = "";
        if (response != null) {
            // A body of "invalid_grant" gives that text; an empty body with status 401 gives
            // "401". new String uses the platform's default charset.
            message = response.data != null && response.data.length > 0
                    ? new String(response.data) : String.valueOf(response.statusCode);
        }
        for (TMLoginListener listener : listeners(listenersWeakRefs)) {
            listener.onLoginFailed(backendName, message);
        }
    }

    void notifyLoginCancelled(BackendName backendName) {
        // Uses the instance's own list, not one passed in.
        for (TMLoginListener listener : listeners(mLoginListenersWeakRefs)) {
            listener.onLoginCancelled(backendName);
        }
    }

    /**
     * Forgets the tokens of both backends and the member id, then tells the listeners.
     */
    public void logOut() {
        // One editor collects every removal and is applied once. Expiry goes through TmxPrefUtil
        // and is set to 0 for each backend, so isLoggedIn is false at once.
        SharedPreferences.Editor editor = mPrefs.edit();
        for (BackendName backendName : BackendName.values()) {
            editor.remove(KEY_ACCESS_TOKEN + backendName).remove(KEY_REFRESH_TOKEN + backendName);
            TmxPrefUtil.putLongPref(PREFS, KEY_EXPIRY + backendName, 0);
        }
        editor.remove(KEY_MEMBER_ID).apply();
        for (TMLoginListener listener : listeners(mLoginListenersWeakRefs)) {
            // Each listener hears onLogoutSuccessful for HOST and then ARCHTICS, the order of
            // values(), and then onLogoutAllSuccessful.
            for (BackendName backendName : BackendName.values()) {
                listener.onLogoutSuccessful(backendName);
            }
            listener.onLogoutAllSuccessful();
        }
    }

    private static List<TMLoginListener> listeners(List<WeakReference<TMLoginListener>> listenersWeakRefs) {
        // A new list each call, so listeners added during a notification are not told in that
        // pass. A null argument gives an empty list.
        List<TMLoginListener> listeners = new ArrayList<>();
        if (listenersWeakRefs != null) {
            for (WeakReference<TMLoginListener> reference : listenersWeakRefs) {
                if (reference.get() != null) {
                    listeners.add(reference.get());
                }
            }
        }
        return listeners;
    }
}
