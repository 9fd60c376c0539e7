package com.dranotix.presencesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dranotix.presencesdk.entrance.EntranceView;
import com.dranotix.presencesdk.event_tickets.TmxEventListView;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginConfiguration;
import com.dranotix.presencesdk.login.TMLoginListener;

import java.lang.ref.WeakReference;

/**
 * The SDK's face to the app: it takes the team's settings and branding, tells whether a member is
 * signed in, signs out, and shows its sign-in screen, or the signed-in member's events, in the
 * host's container.
 */
public class PresenceSDK {
    private static PresenceSDK sPresenceSDK;
    private final Context mContext;
    private int mBrandingColor;
    private ContainerListener mContainerListener;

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
     * Shows the sign-in screen in containerId, or the member's events when signed in, and switches
     * between them at each sign-in and sign-out; listener hears of every sign-in and sign-out.
     */
    public void start(FragmentActivity activity, int containerId, TMLoginListener listener) {
        TMLoginApi.getInstance(mContext).addLoginListener(listener);
        if (mContainerListener == null) {
            mContainerListener = new ContainerListener();
            TMLoginApi.getInstance(mContext).addLoginListener(mContainerListener);
        }
        mContainerListener.mActivity = new WeakReference<>(activity);
        mContainerListener.mContainerId = containerId;
        showContainer(activity, containerId);
    }

    private void showContainer(FragmentActivity activity, int containerId) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, isLoggedIn() ? TmxEventListView.newInstance() : EntranceView.getInstance(null))
                .commitAllowingStateLoss();
    }

    /**
     * Keeps the container of the last start showing what the sign-in state calls for. The SDK holds
     * it, as the login API holds its listeners weakly.
     */
    private class ContainerListener implements TMLoginListener {
        WeakReference<FragmentActivity> mActivity;
        int mContainerId;

        private void follow() {
            FragmentActivity activity = mActivity.get();
            if (activity != null && !activity.isDestroyed()) {
                showContainer(activity, mContainerId);
            }
        }

        @Override
        public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
            follow();
        }

        @Override
        public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLoginFailed(TMLoginApi.BackendName backendName, String error) {
        }

        @Override
        public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {
        }

        @Override
        public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLogoutAllSuccessful() {
            follow();
        }

        @Override
        public void onMemberUpdated(TMLoginApi.BackendName backendName, TMLoginApi.MemberInfo memberInfo) {
        }

        @Override
        public void onCacheCleared() {
        }
    }
}
