// Stand-in for the vendor's sign-in service: the identity page on the vendor's hosts that this
// screen shows in a WebView to sign a member in (OAuth). That service can't be had here, so the
// screen loads nothing and answers as a signed-out member does: the sign-in is cancelled, the
// SDK's listeners hear onLoginCancelled, and the screen closes. No tokens are ever made.
package com.dranotix.presencesdk.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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

    /** The page is not loaded: the member stays signed out. */
    void showLogInPage(String url) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        mPresenter.onLoginCancelled();
        finish();
    }
}
