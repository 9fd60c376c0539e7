/*
 * Runs the forgot-password screen: the user types an email, taps send, and picks a reset path in a
 * ResetPasswordDialog. The dialog's choice comes back as an Otto bus event. One path opens a reset
 * page in the browser. The other validates the email and requests a temporary password on a
 * BackgroundTask, with this fragment as its result listener. The bus is registered only between
 * onResume and onPause, so every @Subscribe handler here fires only while the fragment is resumed.
 * Success or failure of the request is shown in a credentials dialog, whose own bus events then
 * close the screen or refocus the field.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.dialog.CredentialErrorDialogFragment;
import com.dranotix.amgr.sdk.dialog.CredentialsResetDialogFragment;
import com.dranotix.amgr.sdk.dialog.ResetPasswordDialog;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.EditTextColorFocusChangeListener;
import com.dranotix.amgr.sdk.helpers.InputFieldUtils;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmResultBase;
import com.dranotix.amgr.sdk.objects.TmTempPasswordInfo;
import com.dranotix.amgr.sdk.objects.TmTempPasswordResult;
import com.twotoasters.servos.util.otto.BusProvider;

public class TmAccountForgotPasswordFragment extends TmBaseFragment implements BackgroundTask.OnReceivedBackgroundResultListener {
    private static final String TAG = MiscUtils.makeLogTag(TmAccountForgotPasswordFragment.class);
	private EditText mTxtEmail;
	private Button mBtnSendEmail;
	/**
	 * Kept so handleSuccess can dismiss the dialog; only the most recently shown instance is held.
	 */
	ResetPasswordDialog resetPasswordDialog;
	

    public TmAccountForgotPasswordFragment() {
    	mTxtEmail = null;
    	mBtnSendEmail = null;
    }

    public static TmAccountForgotPasswordFragment newInstance() {
        return new TmAccountForgotPasswordFragment();
    }

    @Override
    int getLayout() {
        return R.layout.tm_account_forgot_password;
    }

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with the register in onResume, so dialog events that arrive while paused are not
        // delivered here.
        BusProvider.unregister(this);

	}

	@Override
	public void onResume() {
		super.onResume();
        BusProvider.register(this);
		// Forces the keyboard visible and resizes the window so the field and button stay above
		// it; the showSoftInput call then targets the email field bound in bindWidgets.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(mTxtEmail, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
    void bindWidgets(View rootView) {
    	// Views must be looked up before listeners or values are attached to them, because the
    	// later steps dereference mTxtEmail and mBtnSendEmail.
    	getHandles(rootView);
		attachListeners();
		setValues();
        setupToolbar(rootView);
        mTxtEmail.requestFocus();
    }

    private void setupToolbar(View rootView) {

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tm_login_forgot_password);

        toolbar.setTitleTextColor(AmgrGlobal.getInstance().getHeaderTextColor());
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp);
            // Tints the back arrow with the header text color so it matches the toolbar title set
            // above.
            upArrow.setColorFilter(AmgrGlobal.getInstance().getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(upArrow);
        }
    }

    private void getHandles(View rootView) {
    	mTxtEmail = (EditText) rootView.findViewById(R.id.login_email);
        mTxtEmail.setTextColor(getTmContext().getPrimaryColor());
    	mBtnSendEmail = (Button) rootView.findViewById(R.id.btn_send_email);
        mBtnSendEmail.setBackgroundColor(getTmContext().getPrimaryColor());
    }
	
    private void attachListeners() {
    	mTxtEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Any edit clears the invalid-format error set by verifyInputs, so the error only
                // shows until the user starts correcting it.
                mTxtEmail.setError(null);
            }
        });
		mTxtEmail.setOnFocusChangeListener(new EditTextColorFocusChangeListener(getResources().getColor(R.color.warm_grey),
				getTmContext().getPrimaryColor()));
		mBtnSendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button does not send anything itself; the request starts only when the
				// dialog posts ResetTeamAccountPasswordEvent.
				showResetPasswordDialog();
			}
		});
    }

    private void setValues() {
    	String email = TmAccountManager.getLoginTransferEmail();
		if (email.equals(""))
		{
			String forgotEmail = TmAccountManager.getForgotPasswordInputEmail();
			mTxtEmail.setText(forgotEmail);
		}
		else
		{
			mTxtEmail.setText(email);
		}

    }

    private void sendEmail() {
    	// An invalid email leaves the screen unchanged apart from the field error, and no request
    	// is started.
    	if (!verifyInputs()) return;
    	startBackgroundTasks();
    }

    private boolean verifyInputs() {
    	// The result is treated as an error flag: true sets the field error and makes this method
    	// return false.
    	boolean hasError = InputFieldUtils.evaluateEmailField(mTxtEmail);
		if (hasError) {
            mTxtEmail.setError(getString(R.string.tm_invalid_email_format));
		}
    	return !hasError;
    }

    private void startBackgroundTasks() {
        showPleaseWait("");
		// Disabling blocks a second request while one is in flight; onReceivedBackgroundResult
		// re-enables it whatever the outcome.
		mBtnSendEmail.setEnabled(false);
        requestTempPassword();
    }

    /**
     * Runs TmAccountManager.getTempPassword off the calling thread; the result class given to
     * super matches the cast made in onReceivedBackgroundResult.
     */
    private class TempPasswordTask extends BackgroundTask<TmTempPasswordInfo, TmTempPasswordResult> {

        TempPasswordTask() {
            super(TmTempPasswordResult.class);
        }

        @Override
        protected TmTempPasswordResult doBackgroundTask(TmTempPasswordInfo info) {
            return TmAccountManager.getTempPassword(info);
        }
    }

    private void requestTempPassword() {
        TmTempPasswordInfo ti = new TmTempPasswordInfo();
        // The field text is sent as the username exactly as typed, without trimming.
        ti.username = mTxtEmail.getText().toString();

        TempPasswordTask tt = new TempPasswordTask();
        tt.setOnReceivedBackgroundResultListener(this);
        tt.execute(ti);
    }

    @Override
    public void onReceivedBackgroundResult(TmResultBase result) {
        // The wait indicator and button are restored before branching, so both success and failure
        // leave the screen usable.
        hidePleaseWait();
		mBtnSendEmail.setEnabled(true);
		TmTempPasswordResult tempPassword = (TmTempPasswordResult) result;

    	if (tempPassword.success) {
            handleSuccess();
    	} else {
            handleFailure(tempPassword);
    	}
    }

    @Subscribe
    public void onCredentialResetDialogFragmentEvent(CredentialResetDialogFragmentEvent event) {
        // Pops only when there is a back-stack entry to return to; with an empty stack the event
        // is ignored.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            // Hide the keyboard
            if (getView() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }

    }

    @Subscribe
    public void onCredentialErrorDialogConfirmEvent(CredentialErrorDialogFragmentEvent event) {
        // Return focus to the email input field.
        mTxtEmail.requestFocus();
    }

    @Subscribe
    public void onResetTicketmasterPassword(ResetPasswordDialog.ResetTicketmasterPasswordEvent event) {
        launchResetTicketmasterPasswordFromBrowser();
    }

    @Subscribe
    public void onResetTeamAccountPassword(ResetPasswordDialog.ResetTeamAccountPasswordEvent event) {
        sendEmail();
    }

    private void handleSuccess() {
        dismissResetPasswordDialog();
        // Stores the submitted email for later use with the temporary password.
        TmAccountManager.setUsernameForTempPassword(mTxtEmail.getText().toString());
        CredentialsResetDialogFragment dialog = CredentialsResetDialogFragment.newInstance(R.string.rx_reset_request, R.string.you_will_receive_temp);
        dialog.show(getFragmentManager(), "dialog");
    }

    private void handleFailure(TmTempPasswordResult tempPassword) {
        Log.d(TAG, " - handleFailure(TmTempPasswordResult): \n" +
                "success: " + tempPassword.success + "\n" +
                "message: " + tempPassword.message + "\n" +
                "code:    " + tempPassword.code + "\n" +
                "httpStatusCode:   " + tempPassword.httpStatusCode);
        // A 404 is reported as no matching account; every other failure, whatever its code, gets
        // the generic reset error.
        if (tempPassword.httpStatusCode == 404) {
            CredentialErrorDialogFragment dialog = CredentialErrorDialogFragment.newInstance(R.string.no_matching_acct_msg);
            dialog.show(getFragmentManager(), "dialog");
        } else {
            CredentialErrorDialogFragment dialog = CredentialErrorDialogFragment.newInstance(R.string.tm_dialog_error_reseting_password);
            dialog.show(getFragmentManager(), "dialog");
        }
    }

    private void launchResetTicketmasterPasswordFromBrowser() {
        // Opens the reset URL from resources in whatever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_mweb_reset_password)));
        startActivity(intent);
    }

    /**
     * Empty marker type; only its class matters for Otto routing to
     * onCredentialResetDialogFragmentEvent.
     */
    public static class CredentialResetDialogFragmentEvent {
        // Placeholder for OTTO
    }

    /**
     * Empty marker type routed to onCredentialErrorDialogConfirmEvent.
     */
    public static class CredentialErrorDialogFragmentEvent {
        // Placeholder for OTTO
    }

    private void showResetPasswordDialog() {
        // A new dialog is created on every click and replaces the held reference, so an earlier
        // instance is no longer reachable for dismissal.
        resetPasswordDialog = new ResetPasswordDialog();
        resetPasswordDialog.show(getTmSupportFragmentManager(), "reset");
    }

    private void dismissResetPasswordDialog() {
        if (resetPasswordDialog != null) {
            resetPasswordDialog.dismiss();
        }
    }

}
