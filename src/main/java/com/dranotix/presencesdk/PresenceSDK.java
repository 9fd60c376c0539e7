package com.dranotix.presencesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginConfiguration;
import com.dranotix.presencesdk.login.TMLoginListener;

/**
 * The SDK's face to the app: it takes the team's settings and branding, tells whether a member is
 * signed in, signs out, and shows its sign-in screen in the host's container.
 */
public class PresenceSDK {
    private static PresenceSDK sPresenceSDK;
    private final Context mContext;
    private int mBrandingColor;

    private PresenceSDK(Context context) {
        mContext = context.getApplicationContext();
        mBrandingColor = ContextCompat.getColor(mContext, R.color.presence_sdk_tm_brand_blue);
    }

    /**
     * The SDK of the context's application.
     */
    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        if (sPresenceSDK == null || sPresenceSDK.mContext != context.getApplicationContext()) {
            sPresenceSDK = new PresenceSDK(context);
        }
        return sPresenceSDK;
    }

    /**
     * Takes the team's name and account manager flag. It fails when the host key is not the one
     * the host login configuration was made with.
     */
    public void setConfig(String hostKey, String teamName, boolean useNewAccountManager,
                          PresenceSdkConfigListener listener) {
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        TMLoginConfiguration host = loginApi.getLoginConfiguration(TMLoginApi.BackendName.HOST);
        if (host == null || TextUtils.isEmpty(hostKey) || !hostKey.equals(host.getConsumerKey())) {
            listener.onPresenceSdkConfigFailed("No host login configuration for this key");
            return;
        }
        loginApi.setTeamDisplayName(teamName);
        loginApi.setUseNewAccountManagerFlag(useNewAccountManager);
        listener.onPresenceSdkConfigSuccessful();
    }

    public void setBrandingColor(int color) {
        mBrandingColor = color;
    }

    public int getBrandingColor() {
        return mBrandingColor;
    }

    public boolean isLoggedIn() {
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        return loginApi.isLoggedIn(TMLoginApi.BackendName.HOST)
                || loginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS);
    }

    public void logOut() {
        TMLoginApi.getInstance(mContext).logOut();
    }

    /**
     * Shows the sign-in screen in containerId; listener hears of every sign-in and sign-out.
     */
    public void start(FragmentActivity activity, int containerId, TMLoginListener listener) {
        TMLoginApi.getInstance(mContext).addLoginListener(listener);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, EntranceView.getInstance(null))
                .commitAllowingStateLoss();
    }
}
