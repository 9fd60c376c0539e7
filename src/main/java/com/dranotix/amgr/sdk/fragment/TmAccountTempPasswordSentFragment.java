/*
 * Handles sign-in with a temporary password: the user types the password, and the login button
 * checks it locally before making a login API call. The call uses the username that
 * TmAccountManager holds for temp-password use. On success the result is stored, a logged-in
 * intent is broadcast and the create-new-password screen opens; on failure an error dialog or
 * inline error is shown. The button's enabled state follows the password field's length and each
 * step of the call. The widget fields are filled in bindWidgets, so every handler here assumes
 * bindWidgets has already run.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.business.UserLoggedInIntentFactory;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmApiErrorHelper;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.AmgrSdkLoginEvent;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmErrorMessageDetails;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TmAccountTempPasswordSentFragment extends TmBaseFragment implements TmAccountManager.OnLoginListener {
	private static final String TAG = MiscUtils.makeLogTag(TmAccountTempPasswordSentFragment.class);

	private TextView mTxtErrorNotifier = null;
	private TmEditText mTxtPassword = null;
	private ImageView mPasswordErrorIcon = null;
	private TmButton mBtnLogin = null;
	private TextView mTxtFooter = null;

	private String mStrInvalidCredentials = null;
	private String mStrGeneralError = null;

	static final String TEMP_PASSWORD_FRAGMENT_TAG = "com.dranotix.amgr.sdk.fragment.temp_password_fragment_tag";

	private TmApiErrorHelper mApiErrorHelper = null;

	public static TmAccountTempPasswordSentFragment newInstance() {
		TmAccountTempPasswordSentFragment f = new TmAccountTempPasswordSentFragment();

		return f;
	}

	@Override
	int getLayout() {
		return R.layout.tm_account_temp_password_sent;
	}

	@Override
	void bindWidgets(View v) {
		// getHandles must run first because setupHelpers and attachListeners read the widget and
		// string fields it sets; focus goes to the password field last so it is ready for typing.
		getHandles(v);
		setupHelpers();
		attachListeners();

		setValues();

		mTxtPassword.requestFocus();
	}

	private void getHandles(View v) {
		mStrInvalidCredentials = getResources().getString(R.string.tm_login_invalid_email_password_combination);
		mStrGeneralError = getResources().getString(R.string.tm_error_general);

		mTxtErrorNotifier = (TextView) v.findViewById(R.id.temp_password_error_notification);
		mTxtPassword = (TmEditText) v.findViewById(R.id.login_password);

		mPasswordErrorIcon = (ImageView) v.findViewById(R.id.temp_password_error_icon);

		mBtnLogin = (TmButton) v.findViewById(R.id.btn_login);

		mTxtFooter = (TextView) v.findViewById(R.id.txt_footer);

		// This helper is replaced by the one setupHelpers builds, which bindWidgets calls right
		// after, so the map-based helper is the one the listeners and error paths use.
		mApiErrorHelper = new TmApiErrorHelper(mTmContext, mTxtErrorNotifier, mStrGeneralError, mBtnLogin,
				TmErrorCode.General);
	}

	/**
	 * Maps both InvalidCredentials and General to the same notifier view, so either error shows in
	 * one place, with the message chosen per code.
	 */
	private void setupHelpers() {
		Map<TmErrorCode, TextView> errorNotifiers = new HashMap<TmErrorCode, TextView>();
		errorNotifiers.put(TmErrorCode.InvalidCredentials, mTxtErrorNotifier);
		errorNotifiers.put(TmErrorCode.General, mTxtErrorNotifier);

		Map<TmErrorCode, String> errorMessages = new HashMap<TmErrorCode, String>();
		errorMessages.put(TmErrorCode.InvalidCredentials, mStrInvalidCredentials);
		errorMessages.put(TmErrorCode.General, mStrGeneralError);

		mApiErrorHelper = new TmApiErrorHelper(mTmContext, errorNotifiers, errorMessages, mBtnLogin);
	}

	private void attachListeners() {
		mTxtPassword.addTextChangedListener(new TextWatcher() {
			// Any edit re-evaluates the button and clears both the field's error icon and every
			// API error on screen, so old errors disappear as soon as the user retypes.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateButtonTransparency();
				if (mTxtPassword.hasInputError()) {
					mTxtPassword.assertInputError(false, mPasswordErrorIcon);
				}

				mApiErrorHelper.assertError(false, TmErrorCode.All);

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips the login when a session is already active, so taps after a successful
				// login do nothing.
				if (!TmAccountManager.isLoggedIn()) {
					logIn();
				}
			}
		});
	}

	private void setValues() {
		onGotMergeTags(TmGlobalData.msMergeTags);
	}

	/**
	 * Finds the customer_service_phone merge tag ignoring case, so a key CUSTOMER_SERVICE_PHONE
	 * still matches. The value is read from TmGlobalData.msMergeTags, the same map setValues
	 * passes in. With no match, [TEAM_NUMBER] in the footer is replaced by an empty string; a null
	 * map throws here.
	 */
	private void onGotMergeTags(HashMap<String, String> oMergeTags) {
		String strTeamPhoneNumber = "";

		Iterator<String> keys = oMergeTags.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();

			if (key.compareToIgnoreCase("customer_service_phone") == 0) {
				strTeamPhoneNumber = TmGlobalData.msMergeTags.get(key);
				break;
			}

		}

		// Update the footer with the appropriate phone number.
		HashMap<String, String> oReplaceList = new HashMap<String, String>();
		oReplaceList.put("[TEAM_NUMBER]", strTeamPhoneNumber);
		replaceKeyValues(R.string.tm_temp_password_sent_footer, oReplaceList, mTxtFooter);
	}

	private void updateButtonTransparency() {

		// Enables login only while the field holds at least one character; a length of 0 disables
		// it.
		if (mTxtPassword.inputLength() > 0) {
			mBtnLogin.setEnabled(true);
		} else if (mTxtPassword.inputLength() == 0) {
			mBtnLogin.setEnabled(false);
		}
	}

	private void makeButtonTransparent() {
		mBtnLogin.setEnabled(false);
	}

	/**
	 * FIRES WHEN THE USER CLICKS THE LOGIN BUTTON
	 */
	public void logIn() {
		// getCurrentFocus can be null when no view holds focus, so the keyboard is only hidden
		// when there is a window token to pass.
		if (getActivity().getCurrentFocus() != null) {
			// First, hide the SoftKeyboard.
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}

		// Enable the button so the user can see the "Please Wait" splash screen
		// afterwards.
		mBtnLogin.setEnabled(true);

		if (verifyInputs()) {
			startBackgroundTasks();
		} else {
			makeButtonTransparent();
		}
	}

	/**
	 * Returns false when evaluateField reports the field in error for the GENERAL type, after
	 * showing the error icon; logIn then disables the button.
	 */
	private boolean verifyInputs() {
		// Note: Using a Boolean just to make the line easier to read.
		Boolean isPasswordFieldInError = mTxtPassword.evaluateField(TmEditText.FieldType.GENERAL);
		if (isPasswordFieldInError) {
			mTxtPassword.assertInputError(true, mPasswordErrorIcon);
		}

		if (isPasswordFieldInError) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows the wait screen and disables the button before the call starts, so a second tap cannot
	 * send another login while the first is running.
	 */
	private void startBackgroundTasks() {

		showPleaseWait("");

		mBtnLogin.setEnabled(false);

		startLogin();
	}

	/**
	 * These codes are handed to the caller context as the login call's expected error codes; a new
	 * list is built on each call.
	 */
	private List<Integer> getExpectedErrors() {
		List<Integer> expectedErrors = new ArrayList<Integer>();

		expectedErrors.add(4001);
		expectedErrors.add(4002);
		expectedErrors.add(4003);
		expectedErrors.add(4004);
		expectedErrors.add(4007);
		expectedErrors.add(4012);

		expectedErrors.add(7000);
		expectedErrors.add(7001);
		expectedErrors.add(7003);

		return expectedErrors;
	}

	private void newLogin(TmLoginInfo arg) {
		// The context uses the fragment's generic listener, which is how onTmSalSuccess and
		// onTmSalError are reached; data1 carries the login info so the success path can cast it
		// back.
		TmCallerContext context = new TmCallerContext<TmLoginInfo>(this.getGenericSalListener(), true);
		context.apiCall = TmApiCall.Login;
		context.expectedErrorCodes = getExpectedErrors();
		context.data1 = arg;

		TmEventManagerEx em = new TmEventManagerEx(this);
		em.loginUser(context, arg);
	}

	protected void onTmSalSuccess(TmCallerContext context, Object rawData) {
		// Assumes the raw payload is a TmAuthResultEx; any other type throws ClassCastException.
		TmAuthResultEx result = (TmAuthResultEx) rawData;
		onLoginSuccessEx((TmLoginInfo) context.data1, result);
	}

	protected void onTmSalError(TmCallerContext context, TmApiErrorResponse error) {
		onLoginFailureEx(error);
	}

	private void startLogin() {
		TmLoginInfo oLoginArg = new TmLoginInfo();
		// The username comes from TmAccountManager, not from this screen, so it must be set before
		// this fragment is used; the password is taken from the field as typed.
		oLoginArg.username = TmAccountManager.getUsernameForTempPassword();
		oLoginArg.password = mTxtPassword.getText().toString();

		newLogin(oLoginArg);
	}

	private void onLoginFailureEx(final TmApiErrorResponse error) {
		// Hides the wait screen on the calling thread, then posts the button and dialog work to
		// the UI thread because this runs inside the API callback.
		hidePleaseWait();

		// Build the failed login event.
		AmgrSdkLoginEvent event = new AmgrSdkLoginEvent();
		event.isSuccess = false;
		event.email = "";
		event.firstName = "";
		event.message = error.toString();
		event.clientId = AmgrGlobal.getInstance().getConfig().getTmServiceParams().xClient;

		mTmContext.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Please note that this is called from inside the callback for
				// the SAL.
				// So, let's do UI work on the UI thread.
				mBtnLogin.setEnabled(true);

				// Skips the dialog when an alert for this error was already shown; if no message
				// details are found, the dialog gets a null body.
				if (!error.alertShown) {
					TmErrorMessageDetails details = TmUiUtils.getErrorMessageEx(mTmContext, error);
					showAppDialog2("Login Error", details != null ? details.mMessage : null);
				}
			}
		});

	}

	/**
	 * The account model is updated before the broadcast, so receivers of the logged-in intent see
	 * the new state, and only then does the next screen open.
	 */
	private void onLoginSuccessEx(TmLoginInfo oLoginArgs, TmAuthResultEx oResult) {
		// First, update the model layer with the results of the call.
		TmAccountManager.updateLoginResult(oLoginArgs, oResult);

		// Next, update the entire app that a log-in event took place via
		// broadcast.
		getActivity().sendBroadcast(UserLoggedInIntentFactory.getUserLoggedInIntent(getActivity(), oLoginArgs));

		onLoginSuccess();
	}

	/**
	 * Launches the "Create New Password" screen after a successful login with
	 * the temporary password.
	 */
	@Override
	public void onLoginSuccess() {
		Log.d("DEBUG", "tempPasswordSentFragment.onLoginSuccess() fired");

		// Only touch the widgets while the fragment is attached.
		if (isAdded()) {
			updateWidgets();
			// Clearing the stored username means any later temp-password login needs it set again.
			TmAccountManager.setUsernameForTempPassword("");
		}

		// Opens the new-password screen even when the fragment is no longer attached; the flag
		// tells that screen the user came through a temporary password.
		TmAccountCreateNewPasswordFragment fragment = new TmAccountCreateNewPasswordFragment();
		fragment.setIsComingFromTempPassword(true);
		launchFragment(fragment, "com.dranotix.amgr.sdk.fragment.create_password_fragment_tag");
	}

	private void updateWidgets() {
		mTmContext.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mBtnLogin.setEnabled(true);

				hidePleaseWait();
			}
		});
	}

	@Override
	public void onLoginFailure(TmAuthResult oResult) {
		// Reports an OnLoginListener failure through the inline error helper rather than a dialog.
		showLoginError(oResult.errorType);

	}

	/**
	 * Shows the login error on the UI thread.
	 */
	private void showLoginError(final TmErrorCode errorType) {
		Log.d("DEBUG", "tempPasswordSentFragment.showLoginError() fired");
		mTmContext.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				hidePleaseWait();
				mBtnLogin.setEnabled(true);
				// InvalidCredentials gets its own message; any other error code falls back to the
				// General message, and both appear in the same notifier view.
				if (errorType == TmErrorCode.InvalidCredentials) {
					mApiErrorHelper.assertError(true, TmErrorCode.InvalidCredentials);
				} else {
					mApiErrorHelper.assertError(true, TmErrorCode.General);
				}
			}
		});

	}

	public void onPause() {
		super.onPause();

	}
}
