/*
 * Drives the login WebView. It watches navigations for four redirect prefixes and, when one
 * matches, sends the page to the identity logout URL instead. The posted task sets
 * shouldClearHistory, and once the identity root URL finishes loading, the WebView history is
 * cleared. After every page finish it injects a script defining window.identityLoginComplete. That
 * function forwards its two arguments as JSON strings to a JavaScript interface named
 * AndroidFunction, which has to be registered on the WebView.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class TmxSocialLoginModel extends WebViewClient {
    private static final String TAG = TmxSocialLoginModel.class.getSimpleName();
    private static final String SAFENUT_REDIRECT1 = "http://vendor.example";
    private static final String SAFENUT_REDIRECT2 = "https://www.vendor.example/";
    private static final String SAFENUT_REDIRECT3 = "http://m.vendor.example/";
    private static final String SAFENUT_REDIRECT4 = "https://m.vendor.example/";
    Context mContext;
    TmxSocialLoginPresenter mPresenter;
    TMLoginApi.BackendName mBackendName;
    List<WeakReference<TMLoginListener>> mListenersWeakRefs;
    String mRedirectUrl = "";
    private boolean shouldClearHistory = false;

    public TmxSocialLoginModel(Context context,
                               TMLoginApi.BackendName backendName,
                               TmxSocialLoginPresenter presenter,
                               List<WeakReference<TMLoginListener>> listenersWeakRefs) {
        mListenersWeakRefs = new ArrayList<>();
        mContext = context;
        mBackendName = backendName;
        mPresenter = presenter;
        mListenersWeakRefs = listenersWeakRefs;

        // Reads the redirect URL from the presenter's configuration for this backend, so
        // mPresenter.mLogin must already be set. Without a configuration mRedirectUrl stays empty.
        TMLoginConfiguration configuration = mPresenter.mLogin.getCurrentLoginConfiguration(backendName);
        if (configuration != null)
            mRedirectUrl = configuration.getCompleteRedirectUrl();
        else
            Log.e(TAG, "configuration is null");
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "shouldOverrideUrlLoading: url is empty");
            return super.shouldOverrideUrlLoading(view, url);
        }

        // A URL starting with any of the four prefixes is cancelled. Returning true tells the
        // WebView the app handled it, so the WebView does not load it.
        if (url.startsWith(SAFENUT_REDIRECT1) ||
                url.startsWith(SAFENUT_REDIRECT2) ||
                url.startsWith(SAFENUT_REDIRECT3) ||
                url.startsWith(SAFENUT_REDIRECT4)) {
            view.stopLoading();

            // The logout load is posted to run after this callback returns instead of loading from
            // inside it. The flag is set in the same task, so it is true before the logout page
            // can finish.
            view.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "Safenut! redirect detected! to LOAD: " + "https://identity.vendor.example/" + "/logout?redirect=" + "https://identity.vendor.example/");
                    shouldClearHistory = true;
                    view.loadUrl("https://identity.vendor.example/" + "/logout?redirect=" + "https://identity.vendor.example/");
                }
            });

            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // History is cleared once, on the first finish of exactly the identity root URL after a
        // redirect, so back navigation cannot return to pages from before the logout.
        if (shouldClearHistory && url.equals("https://identity.vendor.example/")) {
            shouldClearHistory = false;
            view.clearHistory();
        }

        // The script is injected after every page finish because each new page starts with a fresh
        // window object.
        String script = "window.identityLoginComplete=function(a,b){" + "AndroidFunction.aIdentityLoginComplete" +
                "(JSON.stringify(a),JSON.stringify(b));};";
        // evaluateJavascript exists from KITKAT and its result is ignored; older versions run the
        // same script through a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            String urlScript = "javascript:" + script;
            view.loadUrl(urlScript);
        }
    }
}
