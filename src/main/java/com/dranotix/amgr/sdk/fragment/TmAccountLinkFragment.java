/*
 * Runs an account-linking wizard step: the user enters a verification code and taps continue, or
 * asks for the link email to be resent. Both requests go through TmEventManagerEx with a
 * TmCallerContext whose apiCall tag tells onTmSalSuccess which request finished. After a
 * successful link, control passes to a waiting listener if setWaitingListener supplied one,
 * otherwise to the wizard callback.
 */
package com.dranotix.amgr.sdk.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.objects.TmApiCall;

public class TmAccountLinkFragment extends TmWizardBaseFragment {

    TextView mVerificationCode;
    TextView mCancelBtn;
    TextView mContinueBtn;

    /**
     * When set, receives onWorkDone after a successful link in place of the default wizard
     * callback.
     */
    private TmWaitingListener mWaitingListener;
    /**
     * Handed back unchanged to the waiting listener so it can resume the request that needed
     * linking.
     */
    private TmCallerContext mOriginalCallerContext;

    public TmAccountLinkFragment() {
    }

    public void setWaitingListener(TmWaitingListener value, TmCallerContext originalCallerContext) {
        mWaitingListener = value;
        mOriginalCallerContext = originalCallerContext;
    }

    public static TmAccountLinkFragment newInstance() {
        TmAccountLinkFragment instance = new TmAccountLinkFragment();

        return instance;

    }

    @Override
    int getLayout() {
        return R.layout.tm_account_link;
    }

    @Override
    public void bindWidgets(View rootView) {
        mVerificationCode = (TextView) rootView.findViewById(R.id.tmCode);
        mCancelBtn = (TmButton) mRootView.findViewById(R.id.tmLeftBtn);
        mContinueBtn = (TmButton) mRootView.findViewById(R.id.tmRightBtn);
        // Continue stays disabled until the code field has text; the watcher below keeps it in
        // step.
        mContinueBtn.setEnabled(false);

        attachWatchers();

        mCancelBtn.setText(getString(R.string.tm_cancel));
        mContinueBtn.setText(getString(R.string.tm_continue));

        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinue();
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel();
            }
        });

        TmButton resendMail = (TmButton) mRootView.findViewById(R.id.tmBtnResend);
        resendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResendMail();
            }
        });

    }

    private void onContinue() {
        // do account linking here
        showPleaseWait("Linking Account");

        // The second constructor argument is false for both requests here; apiCall is set so the
        // success handler can branch on it.
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), false);
        context.apiCall = TmApiCall.LinkAccount;
        new TmEventManagerEx(this).
                doAccountLink(context, mVerificationCode.getText().toString().trim());
    }

    private void onResendMail() {
        showPleaseWait("Requesting Account Link Email");
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), false);
        context.apiCall = TmApiCall.RequestAccountLinkEmail;
        new TmEventManagerEx(this).
                requestAccountLinkEmail(context);
    }

    private void attachWatchers() {
        mVerificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables continue for any non-empty text, including whitespace only, since the
                // length check runs on the untrimmed text.
                if (s.length() > 0)
                {
                    mContinueBtn.setEnabled(true);
                }
                else
                {
                    mContinueBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object result) {
        hidePleaseWait();
        // A resend only shows a confirmation; any other successful call is taken to be the link
        // itself.
        if (context.apiCall == TmApiCall.RequestAccountLinkEmail) {
            showAppDialog("Account Link Email successfully requested.");
        } else {
            // link success, call callback
            if (mWaitingListener != null) {
                // do waiting listener
                mWaitingListener.onWorkDone(mOriginalCallerContext);
            } else {
                // Without a waiting listener the fragment falls back to the wizard callback to
                // move on.
                mCallback.onArticleSelected();
            }
        }
    }

    private void onCancel() {
        // go back to initial screen.
        goHome("");
    }

    /**
     * Marks this screen as a full-screen fragment.
     */
    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }
}
