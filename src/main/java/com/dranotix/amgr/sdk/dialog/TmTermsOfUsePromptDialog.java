/*
 * Runs the terms-of-use flow through static state. show saves the listeners, mode and anchor,
 * disables the anchor and requests the terms. On success the host is told the data is ready and a
 * singleton prompt shows the linked page in a WebView. Either prompt button re-enables the anchor.
 * In must-agree mode, accept posts the agreed version, with error code 4015 counted as success,
 * and read-only OK reports success at once. Decline and errors go to the host. As every step uses
 * the static fields, only one flow should run at a time.
 */
package com.dranotix.amgr.sdk.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmGetTermsOfUseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the terms of use and shows them in a web view dialog, either for the user to accept
 * or just to read.
 */
public class TmTermsOfUsePromptDialog {
    private static final String TAG = MiscUtils.makeLogTag(TmTermsOfUsePromptDialog.class);

    /**
     * In the instance show, any mode other than USER_IS_CURIOUS gets the accept and decline
     * captions, but the prompt listener sends an agreement only for USER_MUST_AGREE.
     */
    public static final int USER_MUST_AGREE = 0;
    public static final int USER_IS_CURIOUS = 1;

    static int mTosMode;

    /**
     * Taken from the SAL listener on each static show call and used to build and show the prompt.
     */
    private static TmBaseContext msTmContext;

    /**
     * Lazily created singleton; see getInstance.
     */
    static TmTermsOfUsePromptDialog frag;
    static TmSalListener mSalListener;
    static TmGetTermsOfUseResult mTermsOfUseResult;
    static View mAnchor;
    static ITmOnTermsOfUseAction mHostListener;


    /**
     * Tells the host the data is ready before the prompt is built, so the host hears this first
     * even if building the prompt fails.
     */
    static TmEventManagerEx.PostDataListener mGetTermsOfUseListener = new TmEventManagerEx.PostDataListener() {
        @Override
        public void onSuccess(TmCallerContext tmCallerContext, Object o) {
            mHostListener.onDataReady(tmCallerContext);
            showTermsOfUsePrompt((TmGetTermsOfUseResult)o);
        }

        @Override
        public void onError(TmCallerContext tmCallerContext, TmApiErrorResponse tmApiErrorResponse) {
            onErrorGetTermsOfUse(tmApiErrorResponse);
        }
    };

    static TmUiUtils.ITmAlertDialogOnClickListener mTermsOfUsePromptListener = new TmUiUtils.ITmAlertDialogOnClickListener() {
        @Override
        public void onClickPositive(Object o) {
            // The anchor was disabled in show; each button enables it again so it can start a new
            // flow.
            if(mAnchor != null)
                mAnchor.setEnabled(true);
            if(mTosMode == TmTermsOfUsePromptDialog.USER_MUST_AGREE)
                fireAcceptTermsOfUse();  // click positive to agree
            else
                onSuccessAcceptTermsOfUse();  // read-only mode, nothing to send
        }

        @Override
        public void onClickNegative(Object o) {
            if(mAnchor != null)
                mAnchor.setEnabled(true);
            onDeclineTermsOfUse();
        }
    };

    static TmEventManagerEx.PostDataListener mAcceptTermsOfUseListener = new TmEventManagerEx.PostDataListener() {
        @Override
        public void onSuccess(TmCallerContext tmCallerContext, Object o) {
            onSuccessAcceptTermsOfUse();
        }

        @Override
        public void onError(TmCallerContext tmCallerContext, TmApiErrorResponse tmApiErrorResponse) {
            // Errors that TmUiUtils.isExpectedError reports as expected, such as the code added in
            // fireAcceptTermsOfUse, finish as a successful acceptance; any other error goes to the
            // host.
            if(!TmUiUtils.isExpectedError(tmCallerContext, tmApiErrorResponse))
                onErrorAcceptTermsOfUse(tmApiErrorResponse);
            else
                onSuccessAcceptTermsOfUse();
        }
    };


    /**
     * The statics must be set in this order: mSalListener before msTmContext is read from it, and
     * mHostListener before the request, since every callback reports through it. A null anchor is
     * allowed and simply skipped.
     */
    public static void show(TmSalListener salListener, ITmOnTermsOfUseAction acceptanceListener, View anchor, int tosMode, String termsOfUseKey)
    {
        mSalListener = salListener;
        mTosMode = tosMode;

        mAnchor = anchor;
        if(mAnchor != null)
        {
            mAnchor.setEnabled(false);
            // The invalidate call redraws the anchor so it shows as disabled at once.
            mAnchor.invalidate();
        }

        TmCallerContext getTermsOfUseContext = new TmCallerContext(
                mGetTermsOfUseListener, false);

        msTmContext = mSalListener.getTmContext();
        mHostListener = acceptanceListener;
        TmEventManagerEx eventMgr = new TmEventManagerEx(mSalListener);
        eventMgr.getTermsOfUse(getTermsOfUseContext, termsOfUseKey);
    }


    private static void onErrorGetTermsOfUse(TmApiErrorResponse error){
        mHostListener.onError("Error in Getting Terms of Use", error);
    }

    private static void showTermsOfUsePrompt(TmGetTermsOfUseResult result){
        mTermsOfUseResult = result;
        // The page address comes from the destination entry of the result link data and is passed
        // through TmUiUtils.patchUrl before loading.
        String url = TmUiUtils.patchUrl(result.link.data.get("destination"));

        // getInstance keeps the context from its first call, so later flows build the prompt with
        // that context.
        TmTermsOfUsePromptDialog dlg = TmTermsOfUsePromptDialog.getInstance(msTmContext);
        dlg.show(msTmContext.getSupportFragmentManager(), msTmContext.getActivity(), mTermsOfUsePromptListener, url, mTosMode);
    }

    private static void onDeclineTermsOfUse(){
        mHostListener.onDecline(null);
    }

    private static void fireAcceptTermsOfUse(){
        TmCallerContext acceptTermsOfUseContext = new TmCallerContext(
                mAcceptTermsOfUseListener, false);
        // this error code is treated as a successful acceptance
        acceptTermsOfUseContext.expectedErrorCodes.add(4015);

        TmEventManagerEx eventMgr = new TmEventManagerEx(mSalListener);
        // Uses the version from the terms result stored in showTermsOfUsePrompt, so this must run
        // after the terms have been fetched.
        eventMgr.setTermsOfUseAgreed(acceptTermsOfUseContext, mTermsOfUseResult.version);
    }

    private static void onSuccessAcceptTermsOfUse(){
        mHostListener.onAcceptSuccess(null);
    }

    private static void onErrorAcceptTermsOfUse(TmApiErrorResponse error){
        mHostListener.onError("Error", error);
    }


    TmBaseContext mTmContext;
    TmAlertDialogWrapper wrapperDlg;
    String mTermsOfUseUrl;


    /**
     * Only the first call sets mTmContext; later calls return the same object and ignore their
     * argument.
     */
    public static TmTermsOfUsePromptDialog getInstance(TmBaseContext tmContext) {
        if (frag == null) {
            frag = new TmTermsOfUsePromptDialog();
            frag.mTmContext = tmContext;
        }
        return frag;
    }


    public void show(FragmentManager manager, Context ctx, TmUiUtils.ITmAlertDialogOnClickListener tmAlertDialogOnClickListener, String strUrl, int tosMode) {


        // If a prompt is still added, the call does nothing: no second dialog opens, and the new
        // listener, URL and mode are dropped.
        if (wrapperDlg == null || !wrapperDlg.isAdded()) {

            int themeColor = mTmContext.getPrimaryColor();

            String title;
            String positiveButtonCaption;
            String negativeButtonCaption;
            // For example, USER_IS_CURIOUS gives the terms title with only an OK caption and an
            // empty negative caption; any other mode gives the new-terms title with accept and
            // decline.
            if(tosMode == USER_IS_CURIOUS) {
                title = ctx.getString(R.string.tm_terms_of_user);
                positiveButtonCaption = ctx.getString(android.R.string.ok);
                negativeButtonCaption = "";
            }
            else {
                title = ctx.getString(R.string.tm_new_terms_of_use_available_prompt);
                positiveButtonCaption = ctx.getString(R.string.tm_accept);
                negativeButtonCaption = ctx.getString(R.string.tm_decline);
            }
            mTermsOfUseUrl = strUrl;
            // The URL travels in the wrapper itself here, unlike the help dialog, which reads a
            // static field.
            wrapperDlg = new TmAlertDialogWrapper(ctx, tmAlertDialogOnClickListener, title, positiveButtonCaption, negativeButtonCaption, themeColor, mTermsOfUseUrl);

            wrapperDlg.show(manager, "Accept");
        }

        return;
    }


    public static class TmAlertDialogWrapper extends TmUiUtils.TmAlertDialog {
        String         mUrl = "";
        WebView         mWebView = null;


        public TmAlertDialogWrapper() {

        }

        public TmAlertDialogWrapper(final Context context, TmUiUtils.ITmAlertDialogOnClickListener listener, String title, String positiveButtonCaption, String negativeButtonCaption,
                                    int buttonColor, String aUrl) {
            super(context, listener, title, "", positiveButtonCaption, negativeButtonCaption, buttonColor);

            mUrl = aUrl;
        }

        @Override
        public int getLayoutId() {
            return R.layout.tm_terms_of_use_prompt;
        }


        @Override
        public void populateBody(View sdkBodyView) {
            Rect rectangle= new Rect();
            // Sizes the body from the visible frame of the host activity window: at least 90
            // percent of the width and 80 percent of the height.
            Window window= getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

            // 90% of the visible width, 80% of the visible height
            sdkBodyView.setMinimumWidth((int) (rectangle.width() * 0.9F));
            sdkBodyView.setMinimumHeight((int) (rectangle.height() * 0.8F));

            mWebView = (WebView)sdkBodyView.findViewById(R.id.tmWebView);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true);

            mWebView.setWebViewClient(new MyWebViewClient());

            Map<String, String> extraHeaders = getHttpRequestHeaders();
            // Loads with the map from getHttpRequestHeaders, empty unless a subclass overrides it.
            mWebView.loadUrl(mUrl, extraHeaders);
        }

        protected Map<String, String> getHttpRequestHeaders()
        {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            return extraHeaders;
        }

        private class MyWebViewClient extends WebViewClient {

            @Override
            public void onLoadResource(WebView view, String url) {
                // The notification is passed on to super with the URL after TmUiUtils.patchUrl
                // instead of the raw one.
                super.onLoadResource(view, TmUiUtils.patchUrl(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link is loaded in this same view after patchUrl, and returning
                // true stops the WebView from also loading the unpatched URL.
                view.loadUrl(TmUiUtils.patchUrl(url));
                return true;
            }
        }

    }

    /**
     * onDataReady is called once the terms arrive and before the prompt opens. onAcceptSuccess
     * follows an accepted or expected-error agreement and the read-only OK. onDecline follows the
     * negative button. onError gets a title string with the API error.
     */
    public interface ITmOnTermsOfUseAction {
        void onDataReady(Object ctx);
        void onAcceptSuccess(Object ctx);
        void onError(String title, TmApiErrorResponse tmApiErrorResponse);
        void onDecline(Object ctx);
    }


}
