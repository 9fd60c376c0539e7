/*
 * Picks the identity login page to load into the social login view, and turns a finished login
 * into stored tokens and a user-info request. onTakeView must first run with a non-null view. It
 * sets mView and mLogin, which getLoginModel, onSocialLoginCompleted and onLoginCancelled depend
 * on. If the backend has no configuration, the view is backed out instead of loading a page.
 */
package com.dranotix.presencesdk.login;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;

class TmxSocialLoginPresenter {
    private static final String TAG = TmxSocialLoginPresenter.class.getSimpleName();
    private static final String IDENTITY_URL_PARAM_INTEGRATION_CLIENT = "f_integrationClient";
    private static final String IDENTITY_URL_PARAM_INTEGRATION_CLIENT_VALUE = "presenceandroid_%s_universe";
    private static final String PARAM_GO_CREATE_ACCOUNT = "/?f_ui.isSignupModalOpen=true";
    private static final String PARAM_GO_RESET_PASSWORD = "/passwordreset";
    private TmxSocialLoginView mView;
    TMLoginApi mLogin;
    TMLoginApi.BackendName mBackendName;

    TmxSocialLoginPresenter(TMLoginApi.BackendName backendName) {
        mBackendName = backendName;
    }

    void onTakeView(TmxSocialLoginView view) {
        if (view == null) {
            return;
        }

        mView = view;
        if (mLogin == null)
            mLogin = TMLoginApi.getInstance(mView.getApplicationContext());

        refreshView();
    }

    private void refreshView() {
        if (mView != null) {
            TMLoginConfiguration configuration = mLogin.getCurrentLoginConfiguration(mBackendName);
            if (configuration != null) {
                String baseUrl = CommonUtils.getUrlWithoutParameters("https://identity.vendor.example/");
                // By default the URL is the base URL with f_integrationClient set to
                // presenceandroid_<version>_universe. The version is the presence_sdk_version
                // string resource formatted with 1, 7 and 1.
                String url = String.format(
                        "%s?%s=%s",
                        baseUrl, IDENTITY_URL_PARAM_INTEGRATION_CLIENT,
                        String.format(
                            IDENTITY_URL_PARAM_INTEGRATION_CLIENT_VALUE,
                            mView.getString(
                                R.string.presence_sdk_version,
                                1,
                                7,
                                1)));
                // flow 10: create account
                if (mView.flow == 10) {
                    // Flows 10 and 20 replace the whole URL, dropping the integration client
                    // parameter; flow 20, for example, gives the base URL plus "/passwordreset".
                    url = baseUrl + PARAM_GO_CREATE_ACCOUNT;
                }
                // flow 20: reset password
                if (mView.flow == 20) {
                    url = baseUrl + PARAM_GO_RESET_PASSWORD;
                }
                mView.showLogInPage(url);
            } else {
                mView.onBackPressed();
            }
        }
    }

    /**
     * Each call builds a new model, passing the view as its context along with the current login
     * listeners.
     */
    TmxSocialLoginModel getLoginModel() {
        return new TmxSocialLoginModel(
                mView,
                mBackendName,
                this,
                mLogin.getCurrentLoginListeners());
    }

    void onSocialLoginCompleted(String completeJsonBody) {
        TmxSocialLoginInfoBody infoBody = TmxSocialLoginInfoBody.fromJson(completeJsonBody);
        String token = infoBody.getAccessToken();
        String refreshToken = infoBody.getRefereshToken();
        int tokenExpiration = infoBody.getTokenExpiration(); // token lifetime in seconds
        // Tokens are written for HOST whatever mBackendName is. The stored expiry is now plus half
        // the lifetime in milliseconds: 3600 seconds gives 3600*1000/2 = 1800000 ms, 30 minutes
        // ahead. The multiplication is done in int, so a lifetime above 2147483 seconds overflows
        // before the division.
        mLogin.writeAuthorizationTokens(
                TMLoginApi.BackendName.HOST,
                token, refreshToken,
                System.currentTimeMillis() + tokenExpiration * 1000/2, null);
        // Requests user info for HOST with the new token, passing the API's own listener list and
        // true.
        mLogin.requestUserInfo(
                TMLoginApi.BackendName.HOST,
                mLogin.mLoginListenersWeakRefs,  token, true);
    }

    void onLoginCancelled() {
        //notify cancelled
        TMLoginApi loginApi = TMLoginApi.getInstance(mView);
        loginApi.notifyLoginCancelled(mBackendName);
    }
}
