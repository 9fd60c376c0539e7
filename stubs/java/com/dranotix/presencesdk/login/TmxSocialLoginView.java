// Stand-in for the vendor's sign-in service: the identity page on the vendor's hosts that this
// screen shows in a WebView to sign a member in (OAuth). That service can't be had here, so the
// screen loads no page: it signs in the stand-in member that the Presence stand-in server names for
// the tapped backend (stubs/data/presence/sign-in.properties), asking that server's token path of
// the backend for a token, and hands the server's answer (access token, refresh token, lifetime) to
// the presenter as the page's sign-in completion does. A failed token request reaches the
// listeners as a failed sign-in; backing out before the answer cancels it. The screen then closes.
package com.dranotix.presencesdk.login;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;

public class TmxSocialLoginView extends AppCompatActivity {
    /** 10 opens the sign-up page, 20 the password reset page, anything else the sign-in page. */
    int flow;
    private TmxSocialLoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TmxSocialLoginPresenter(
                (TMLoginApi.BackendName) getIntent().getSerializableExtra(TMLoginApi.EXTRA_BACKEND_NAME));
        mPresenter.onTakeView(this);
    }

    /** The page is not loaded: the stand-in member is signed in through the server's token path. */
    void showLogInPage(String url) {
        Log.i(TmxSocialLoginView.class.getSimpleName(), "Identity page " + url);
        final TMLoginApi.BackendName backendName = mPresenter.mBackendName;
        final TMLoginApi login = mPresenter.mLogin;
        String tokenUrl = login.getCurrentLoginConfiguration(backendName).getCompleteOAuthTokenUrl(backendName);
        TmxNetworkRequestQueue.getInstance(this).addNewRequest(new StringRequest(Request.Method.POST, tokenUrl,
                response -> {
                    if (!isFinishing()) {
                        mPresenter.onSocialLoginCompleted(response);
                        finish();
                    }
                },
                (VolleyError error) -> {
                    if (!isFinishing()) {
                        login.notifyLoginFailed(backendName, error.networkResponse, login.getCurrentLoginListeners());
                        finish();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        mPresenter.onLoginCancelled();
        finish();
    }
}
