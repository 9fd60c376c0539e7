/*
 * Shows a help dialog whose body is a WebView loading a URL given to show. The URL is kept in a
 * static field, not in the dialog, so the dialog wrapper and its body read the last URL passed to
 * any show call. The wrapper extends the shared alert dialog, supplies its layout and fills the
 * body through populateBody. It also rebuilds its context, title and captions when the framework
 * recreates it with the no-argument constructor.
 */
package com.dranotix.amgr.sdk.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic HTML viewer dialog to display a passed in url. No extra request headers are sent.
 */
public class TmGenericHtmlViewDialog {
    /**
     * Static, so it outlives a recreated wrapper and is shared by all instances; each show call
     * overwrites it.
     */
    static String mUrl = "";

    public void show(TmBaseContext tmContext, String strUrl)
    {
        TmGenericHtmlViewDialog.mUrl = strUrl;
        Resources res = tmContext.getActivity().getResources();
        // Passes no click listener and an empty negative caption, so the dialog carries only the
        // OK button text.
        TmAlertDialogWrapper wrapperDlg = new TmAlertDialogWrapper(tmContext, null, res.getString(R.string.tm_help),
                res.getString(android.R.string.ok), "");

        wrapperDlg.show(tmContext.getSupportFragmentManager(), "Help");
    }



    public static class TmAlertDialogWrapper extends TmUiUtils.TmAlertDialog {
        /**
         * Null after framework recreation; onCreateDialog then creates a new one from the
         * activity.
         */
        TmBaseContext mTmContext;
        WebView mWebView = null;

        @Override
        public void onResume()
        {
            super.onResume();

        }


        /**
         * No-argument constructor kept for framework recreation. In that path onCreateDialog sets
         * the values the other constructor takes again, from the activity.
         */
        public TmAlertDialogWrapper() {

        }

        public TmAlertDialogWrapper(TmBaseContext tmContext, TmUiUtils.ITmAlertDialogOnClickListener listener, String title, String positiveButtonCaption, String negativeButtonCaption) {
            super(tmContext.getActivity(), listener, title, "", positiveButtonCaption, negativeButtonCaption, tmContext.getPrimaryColor());
            mTmContext = tmContext;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null context means the no-argument constructor was used. The fields set here match
            // what the other constructor passes to the superclass, and they must be set before
            // super.onCreateDialog, which builds the dialog from them.
            if (mTmContext == null) {
                mTmContext = new TmBaseContext(getActivity());
                mContext = getActivity();
                mTitleText = getString(R.string.tm_help);
                mYesText = getString(android.R.string.ok);
                mNoText = "";
                mPrimaryColor = mTmContext.getPrimaryColor();
            }
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public int getLayoutId() {
            return R.layout.tm_terms_of_use_prompt;
        }

        @Override
        public void populateBody(View sdkBodyView) {
            Rect rectangle= new Rect();
            // The visible frame of the activity window sizes the body. For example, a visible area
            // of 1080 by 1920 pixels gives a minimum of 972 by 1536.
            Window window= mTmContext.getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            // 90% of the visible width, 80% of the visible height
            sdkBodyView.setMinimumWidth((int) (rectangle.width() * 0.9F));
            sdkBodyView.setMinimumHeight((int) (rectangle.height() * 0.8F));

            mWebView = (WebView)sdkBodyView.findViewById(R.id.tmWebView);
            // JavaScript and built-in zoom are enabled on the WebView before the page starts to
            // load.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true);

            mWebView.setWebViewClient(new MyWebViewClient());

            // A protected hook; subclasses can override getHttpRequestHeaders to add headers to
            // the first load only.
            Map<String, String> extraHeaders = getHttpRequestHeaders();
            mWebView.loadUrl(TmGenericHtmlViewDialog.mUrl, extraHeaders);
        }

        protected Map<String, String> getHttpRequestHeaders()
        {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            return extraHeaders;
        }


        /**
         * Setting any WebViewClient makes the WebView open followed links itself instead of
         * handing them to another app; the overridden callbacks have empty bodies.
         */
        private class MyWebViewClient extends WebViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        }

    }


}
