/*
 * Reads a URL, a title, an analytics major resource and two viewport flags from the launching
 * Intent. It builds a WebView with JavaScript on, uses it as the whole content view and then calls
 * load. onCreate sets url, webView and mainHandler before load, so a subclass that overrides load
 * can rely on them.
 */
package com.belravel.nba.mobile.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * The in-app browser: shows the page its extras name.
 */
public class WebActivity extends YinzMenuActivity {
    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    public static final String EXTRA_OVERVIEW_MODE = "Web Activity extra overview mode";
    public static final String EXTRA_WIDE_VIEWPORT = "Web Activity extra wide viewport";

    protected String url;
    protected Handler mainHandler;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A handler on the main looper, for posting work to the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title keeps the activity's current title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // majorRes is an inherited field; it is overwritten only when the extra is present, so
        // otherwise its existing value stays.
        if (getIntent().hasExtra(EXTRA_ANALYTICS_MAJOR_RES)) {
            majorRes = getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        }
        webView = new WebView(this);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Both viewport flags default to false when their extras are missing.
        webView.getSettings().setLoadWithOverviewMode(getIntent().getBooleanExtra(EXTRA_OVERVIEW_MODE, false));
        webView.getSettings().setUseWideViewPort(getIntent().getBooleanExtra(EXTRA_WIDE_VIEWPORT, false));
        setContentView(webView);
        load();
    }

    /** Loads the page at url. */
    protected void load() {
        // With no URL the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
