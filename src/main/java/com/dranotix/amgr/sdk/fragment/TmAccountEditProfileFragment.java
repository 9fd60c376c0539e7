/*
 * Lets a member change the account email using a new-email field and a confirmation field; a save
 * runs input checks, then a password-confirmation dialog, then a profile update. bindWidgets looks
 * up views, attaches listeners, sets the notification text and shows or hides the member's name
 * and email, in that order, so getHandles must fill every view field before the listeners or
 * display code touch it. getEditProfileData builds each request from a copy of the cached member,
 * and only a successful result writes that copy back to TmAccountManager. mEmailUpdatePending
 * records whether the request carried a new email; on success it becomes mEmailUpdated, which
 * turns the next save click into a back navigation.
 */
package com.dranotix.amgr.sdk.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileResult;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmResultBase;
import com.google.gson.Gson;

public class TmAccountEditProfileFragment extends TmBaseFragment implements
		BackgroundTask.OnReceivedBackgroundResultListener {

	private static final String TAG = MiscUtils
			.makeLogTag(TmAccountEditProfileFragment.class);
	private static final String DIALOG_CONFIRM_PASSWORD = "com.dranotix.amgr.sdk.fragment.dialog_confirm_password";
	/**
	 * Named flag for showUpdateProfileFailure; handleFailure passes !INVALID_PASSWORD, which is
	 * false and selects the generic changes-failed text rather than the invalid-password text.
	 */
	private static final boolean INVALID_PASSWORD = true;

	private TextView mTxtGeneralNotification = null;
	private TextView mTxtUserName = null;
	private TextView mTxtUserEmail = null;
	private TmEditText mTxtNewEmail = null;
	private ImageView mNewEmailErrorIcon = null;
	/**
	 * The confirmation field reports its errors through mNewPhoneErrorIcon, and
	 * hideChangesConfirmed resets its hint to mNewPhoneStandardHint.
	 */
	private TmEditText mTextConfirmEmail = null;
	private ImageView mNewPhoneErrorIcon = null;
	private TmButton mBtnSaveChanges = null;

	View mEditFields;
	/**
	 * The member copy sent in the latest request; showUpdateProfileSuccess reads its email, and
	 * the success handlers store it in TmAccountManager.
	 */
	private TmMember mMember = null;

	private boolean mAllUserInfoHid = false;
	private boolean mUserNameHid = false;
	private boolean mUserEmailHid = false;
	private boolean mUserPhoneHid = false;
	/**
	 * True while the notification shows a success or failure message; the next keystroke in either
	 * field hides it and restores the hints.
	 */
	private boolean mChangesConfirmedVisible = false;
	/**
	 * Set from mEmailUpdatePending only on success; once true, saveChanges navigates back instead
	 * of sending again.
	 */
	private boolean mEmailUpdated = false;
	private boolean mEmailUpdatePending = false;
	private boolean mPhoneUpdated = false;
	private int mInputFieldErrorColor = 0;
	private String mNewEmailStandardHint = null;
	private String mNewPhoneStandardHint = null;
	TmConfirmPasswordDialog mConfirmDialog = null;
	TmAccountConfirmPasswordDialogFragment.OnConfirmPasswordDialogListener mPasswordConfirmListener = new TmAccountConfirmPasswordDialogFragment.OnConfirmPasswordDialogListener() {
		@Override
		public void onConfirmPasswordDialogPositiveClick(String password) {
			onVerifyPasswordSuccess();
		}

		@Override
		public void onConfirmPasswordDialogNegativeClick() {

		}
	};
	/**
	 * Given to the password dialog: a positive click starts the update through
	 * onSaveProfileChanges, and a negative click leaves the form unchanged.
	 */
	TmUiUtils.ITmAlertDialogOnClickListener alertDialogOnClickListener = new TmUiUtils.ITmAlertDialogOnClickListener() {

		@Override
		public void onClickPositive(Object aCallingObject) {
			onSaveProfileChanges();
		}

		@Override
		public void onClickNegative(Object aCallingObject) {
		}
	};

	public static TmAccountEditProfileFragment newInstance() {
		TmAccountEditProfileFragment f = new TmAccountEditProfileFragment();
		return f;
	}

	@Override
	int getLayout() {
		return R.layout.tm_account_edit_profile;
	}

	@Override
	void bindWidgets(View v) {
		getHandles(v);
		attachListeners();
		setValues();
		displayAppropriateWidgets();
		// Focus goes to the new-email field after visibility is settled.
		mTxtNewEmail.requestFocus();
	}

	private void getHandles(View v) {
		mInputFieldErrorColor = getResources().getColor(
				R.color.tm_general_input_field_error);
		mNewEmailStandardHint = getResources().getString(
				R.string.tm_input_field_new_email);
		mNewPhoneStandardHint = getResources().getString(
				R.string.tm_input_field_new_phone);
		mTxtGeneralNotification = (TextView) v
				.findViewById(R.id.txt_general_notification);
		mTxtUserName = (TextView) v.findViewById(R.id.txt_user_name);
		mTxtUserEmail = (TextView) v.findViewById(R.id.txt_user_email);
		mTxtNewEmail = (TmEditText) v.findViewById(R.id.txt_new_email);
		mNewEmailErrorIcon = (ImageView) v
				.findViewById(R.id.new_email_error_icon);
		mTextConfirmEmail = (TmEditText) v.findViewById(R.id.tmConfirmEmail);
		mNewPhoneErrorIcon = (ImageView) v
				.findViewById(R.id.new_phone_error_icon);
		mBtnSaveChanges = (TmButton) v.findViewById(R.id.tmBtnSaveChanges);
		mEditFields = v.findViewById(R.id.tmEditFields);
	}

	private void attachListeners() {

		mTxtNewEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateButtonTransparency();
				if (mTxtNewEmail.hasInputError()) {
					mTxtNewEmail.assertInputError(
							false, mNewEmailErrorIcon);
				}
				if (mChangesConfirmedVisible) {
					hideChangesConfirmed();
				}
			}
		});

		mTextConfirmEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable e) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateButtonTransparency();
				if (mTextConfirmEmail.hasInputError()) {
					mTextConfirmEmail.assertInputError(
							false, mNewPhoneErrorIcon);
				}
				if (mChangesConfirmedVisible) {
					hideChangesConfirmed();
				}
			}
		});

		mBtnSaveChanges.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveChanges(v);
			}
		});
		// Save starts disabled; updateButtonTransparency enables it once both fields hold
		// identical text.
		mBtnSaveChanges.setEnabled(false);
	}

	private void setValues() {
		mTxtGeneralNotification
				.setText(R.string.tm_edit_profile_changes_confirmed);
	}

	private void displayAppropriateWidgets() {
		String inputEmail = TmAccountManager.getEditProfileInputEmail();
		TmMember member = TmAccountManager.getMember();

		if (member != null) {
			// The hidden flags are instance fields, so a later bindWidgets on the same fragment
			// first restores rows an earlier pass hid.
			if (mAllUserInfoHid)
				showAllUserInfoWidgets();
			else
				showSelectUserInfoWidgets();
			// Runs after the restore so a blank name or email is hidden again for the current
			// member.
			hideSelectUserInfoWidgets(member, inputEmail);
		} else {
			hideAllUserInfoWidgets();
		}
	}

	private void updateButtonTransparency() {
		if (mTxtNewEmail.inputLength() > 0 && mTextConfirmEmail.inputLength() > 0) {
			if (mTxtNewEmail
					.getText()
					.toString()
					.compareTo(
							mTextConfirmEmail.getText().toString()) == 0) {
				mBtnSaveChanges.setEnabled(true);
			} else {
				mBtnSaveChanges.setEnabled(false);
			}
		} else if (mTxtNewEmail.inputLength() == 0 || mTextConfirmEmail.inputLength() == 0) {
			mBtnSaveChanges.setEnabled(false);
		}
	}

	private void makeButtonTransparent() {
		mBtnSaveChanges.setEnabled(false);
	}

	private void hideChangesConfirmed() {
		mTxtGeneralNotification.setVisibility(View.GONE);
		mTxtNewEmail.setHint(mNewEmailStandardHint);
		mTextConfirmEmail.setHint(mNewPhoneStandardHint);
		mChangesConfirmedVisible = false;
	}

	private void showAllUserInfoWidgets() {
		mAllUserInfoHid = false;
		mTxtUserName.setVisibility(View.VISIBLE);
		mTxtUserEmail.setVisibility(View.VISIBLE);
	}

	private void showSelectUserInfoWidgets() {
		if (mUserNameHid)
			mTxtUserName.setVisibility(View.VISIBLE);

		if (mUserEmailHid)
			mTxtUserName.setVisibility(View.VISIBLE);

	}

	private void hideAllUserInfoWidgets() {
		mAllUserInfoHid = true;
		mTxtUserName.setVisibility(View.GONE);
		mTxtUserEmail.setVisibility(View.GONE);

	}

	private void hideSelectUserInfoWidgets(TmMember aMember, String aInputEmail) {
		// A blank first name hides the whole name row even when a last name exists; otherwise both
		// names are joined with one space.
		if (TextUtils.isEmpty(aMember.first_name))
			mTxtUserName.setVisibility(View.GONE);
		else
			mTxtUserName.setText(aMember.first_name + " " + aMember.last_name);

		// Email shown by precedence: the member's own email, else the input email held by
		// TmAccountManager, else the row is hidden.
		if (TextUtils.isEmpty(aMember.email)) {
			if (TextUtils.isEmpty(aInputEmail))
				mTxtUserEmail.setVisibility(View.GONE);
			else
				mTxtUserEmail.setText(aInputEmail);
		} else {
			mTxtUserEmail.setText(aMember.email);
		}
	}

	
	private void saveChanges(View v) {
		
		// After a successful email change, a second click leaves the screen rather than sending
		// another update.
		if (mEmailUpdated) {
			goBack();
			return;
		}
		
		if (verifyInputs()) {
			showConfirmPasswordDialog();

		} else {
			// Save stays disabled until the next keystroke, which runs updateButtonTransparency
			// again.
			makeButtonTransparent();
		}
	}

	private boolean verifyInputs() {
		boolean result = true;
		boolean blankFields = false;
		boolean invalidEmailEntered = mTxtNewEmail
				.evaluateFieldAllowingBlanks(TmEditText.FieldType.EMAIL);
		if (invalidEmailEntered) {
			mTxtNewEmail.assertInputError(true,
					mNewEmailErrorIcon);
		}
		boolean invalidPhoneEntered = mTextConfirmEmail
				.evaluateFieldAllowingBlanks(TmEditText.FieldType.EMAIL);
		if (invalidPhoneEntered) {
			mTextConfirmEmail.assertInputError(true,
					mNewPhoneErrorIcon);
		}
		if (TextUtils.isEmpty(mTxtNewEmail.getText())
				&& TextUtils.isEmpty(mTextConfirmEmail.getText())) {
			blankFields = true;
		}

		if (mTxtNewEmail
				.getText()
				.toString()
				.trim()
				.compareToIgnoreCase(
						mTextConfirmEmail.getText().toString().trim()) == 0) {
			if (invalidEmailEntered || invalidPhoneEntered || blankFields) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * The argument is ignored; this only starts the background-task path.
	 */
	private void startBackgroundTasks(String aPhoneNumberEmail) {
		startEditProfile();
	}

	private TmEditProfileInfo getEditProfileData() {
		TmEditProfileInfo editProfileData = new TmEditProfileInfo();
		editProfileData.member_id = TmAccountManager.getMemberId();
		// A copy: the cached member takes the new email only once the service has accepted it.
		editProfileData.member = new Gson().fromJson(new Gson().toJson(TmAccountManager.getMember()), TmMember.class);
		String textNewEmail = mTxtNewEmail.getText().toString();
		// Reset on every build so a request without a new email does not inherit an earlier true
		// value.
		mEmailUpdatePending = false;
		// With an empty field or no cached member, the copy keeps its current email and pending
		// stays false.
		if (!TextUtils.isEmpty(textNewEmail) && editProfileData.member != null) {
			editProfileData.member.email = textNewEmail;
			mEmailUpdatePending = true;
		}
		// Kept so the success handlers can show and store the exact member that was sent.
		mMember = editProfileData.member;
		return editProfileData;
	}

	private void startEditProfile() {
		TmEditProfileInfo editProfileData = getEditProfileData();
		EditProfileTask editProfileTask = new EditProfileTask();
		// The task delivers its result to onReceivedBackgroundResult on this fragment.
		editProfileTask.setOnReceivedBackgroundResultListener(this);
		editProfileTask.execute(editProfileData);
	}

	// call back for the edit profile task
	@Override
	public void onReceivedBackgroundResult(TmResultBase aResultData) {
		// The wait indicator is hidden for any result, but only a TmEditProfileResult updates the
		// screen.
		hidePleaseWait();
		if (aResultData instanceof TmEditProfileResult) {
			TmEditProfileResult editProfileResult = (TmEditProfileResult) aResultData;
			if (editProfileResult.success)
				handleSuccess();
			else
				handleFailure(editProfileResult);

		}
	}

	private void handleSuccess() {
		Log.d("DEBUG",
				"editProfileFragment.handleSuccess(TmEditProfileResult) fired");
		// Unlike onTmSalSuccess, this path leaves the save button's text and enabled state
		// unchanged.
		mEmailUpdated = mEmailUpdatePending;
		showUpdateProfileSuccess();
		TmAccountManager.setMember(mMember);
	}

	private void handleFailure(TmEditProfileResult aEditProfileResult) {
		showUpdateProfileFailure(!INVALID_PASSWORD);
		Log.d("DEBUG",
				"editProfileFragment.handleFailure(TmEditProfileResult) fired: \n"
						+ "success: "
						+ aEditProfileResult.success
						+ "\n"
						+ "message: "
						+ aEditProfileResult.message
						+ "\n"
						+ "code:    "
						+ aEditProfileResult.code
						+ "\n"
						+ "httpStatusCode:   "
						+ aEditProfileResult.httpStatusCode);

	}

	/**
	 * Hides the edit fields and shows the stored member email when the email changed;
	 * mChangesConfirmedVisible lets the text watchers hide the notice again.
	 */
	private void showUpdateProfileSuccess() {
		mTxtGeneralNotification.setVisibility(View.VISIBLE);
		if (mEmailUpdated) {
			mTxtUserEmail.setText(mMember.email);
			mTxtUserEmail.setVisibility(View.VISIBLE);
		}
		mChangesConfirmedVisible = true;
		mEditFields.setVisibility(View.GONE);
	}

	private void showUpdateProfileFailure(boolean aInvalidPassword) {
		if (aInvalidPassword)
			mTxtGeneralNotification
					.setText(R.string.tm_edit_profile_invalid_password);
		else
			mTxtGeneralNotification
					.setText(R.string.tm_edit_profile_changes_failed);
		// Both failure texts share the error color and set the same visibility flag as the success
		// path.
		mTxtGeneralNotification.setTextColor(mInputFieldErrorColor);
		mTxtGeneralNotification.setVisibility(View.VISIBLE);
		mChangesConfirmedVisible = true;
	}

	private void showConfirmPasswordDialog() {
		// mTmContext supplies the activity and primary color that the dialog's constructor passes
		// to its base class.
		mConfirmDialog = new TmConfirmPasswordDialog(mTmContext,
				alertDialogOnClickListener,
				getString(R.string.account_edit_profile_dialog_title_text),
				getString(R.string.account_edit_profile_dialog_yes_text),
				getString(R.string.account_edit_profile_dialog_no_text));
		// Setting the target lets the dialog reach this fragment through getTargetFragment when
		// validation fails.
		mConfirmDialog.setTargetFragment(this, 1002);
		mConfirmDialog.show(getFragmentManager(), "confirm");
	}

	private void onSaveProfileChanges() {
		showPleaseWait(getString(R.string.account_edit_profile_dialog_progress_dialog_text));
		TmCallerContext context = new TmCallerContext(this.getGenericSalListener(), false);
		// getEditProfileData runs here, so the pending flag reflects the field text at the moment
		// the update is sent.
		TmEditProfileInfo request = getEditProfileData();
		TmEventManagerEx manager = new TmEventManagerEx(this);
		manager.updateProfile(context, TmAccountManager.getSessionId(),
				request);
	}

	/**
	 * Hides the indicator shown by onSaveProfileChanges; when the email changed, save is
	 * re-enabled and relabelled so a click leaves through saveChanges.
	 */
	@Override
	protected void onTmSalSuccess(TmCallerContext aContext, Object result)
	{
		hidePleaseWait();
		mEmailUpdated = mEmailUpdatePending;
		if ( mEmailUpdated )
		{
			mBtnSaveChanges.setEnabled(true);
			mBtnSaveChanges.setText(getString(R.string.tm_continue));
		}
		showUpdateProfileSuccess();
		TmAccountManager.setMember(mMember);
	}
	
	private void onVerifyPasswordSuccess() {
	}

	/**
	 * Password prompt whose body comes from its own layout; validateFields must accept the entered
	 * password before its positive action counts.
	 */
	public static class TmConfirmPasswordDialog extends TmUiUtils.TmAlertDialog {

		EditText mPassword;
		TmAccountEditProfileFragment mFragment;

		public TmConfirmPasswordDialog(
				TmBaseContext aContext,
				TmUiUtils.ITmAlertDialogOnClickListener aOnClickListener,
				String aTitle, String aPositiveButtonText,
				String aNegativeButtonText) {
			// The message is empty because populateBody fills the body from getLayoutId's layout
			// instead.
			super(aContext.getActivity(), aOnClickListener, aTitle, "",
					aPositiveButtonText, aNegativeButtonText,
					aContext.getPrimaryColor());
		}

		@Override
		public int getLayoutId() {
			return R.layout.tm_account_confirm_password_dialog;
		}

		@Override
		public void populateBody(View aBody) {
			mPassword = (EditText) aBody.findViewById(R.id.txt_confirm_password);
		}

		private TmAccountEditProfileFragment getAccountEditProfileTargetFragment() {
			// Cached on first use; the cast expects the target set by showConfirmPasswordDialog.
			if (mFragment == null)
				mFragment = (TmAccountEditProfileFragment) getTargetFragment();
			return mFragment;
		}

		@Override
		protected boolean validateFields() {
			String enteredPassword = mPassword.getText().toString();
			// Exact, case-sensitive match against the password held by TmAccountManager; on a
			// mismatch the fragment shows a message and focus returns to the field.
			if (enteredPassword.compareTo(TmAccountManager.getPassword()) == 0)
				return true;
			getAccountEditProfileTargetFragment().showAppDialog(
					getString(R.string.tm_confirm_password_does_not_match));
			mPassword.requestFocus();
			return false;
		}
	}

	/**
	 * Runs TmAccountManager.editProfile with the request built by getEditProfileData and returns
	 * its TmEditProfileResult to the registered listener.
	 */
	private class EditProfileTask extends
			BackgroundTask<TmEditProfileInfo, TmEditProfileResult> {

		public EditProfileTask() {
			super(TmEditProfileResult.class);
		}

		@Override
		protected TmEditProfileResult doBackgroundTask(TmEditProfileInfo info) {
			TmEditProfileResult result = null;
			result = TmAccountManager.editProfile(info);
			return result;
		}

	}

}
