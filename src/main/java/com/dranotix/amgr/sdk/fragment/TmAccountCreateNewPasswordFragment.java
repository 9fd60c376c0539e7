/*
 * Screen for changing a member's password, or replacing a temporary one. Binding the view finds
 * the widgets and attaches watchers that clear error markers as the user types. It checks the back
 * stack to decide whether the current-password field is hidden, then loads help text: merge tags
 * (cached in TmGlobalData) supply the footer's team number, then the password policy fills the
 * requirements header. Pressing the button hides the keyboard, validates the fields locally and
 * sends a ChangePassword request. Replies come back through onTmSalSuccess or onTmSalError, which
 * branch on ctx.apiCall; after a success the form is hidden and the next press calls goHome.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEditText;
import com.dranotix.amgr.sdk.controls.TmNotStyledEditText;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.EditTextColorFocusChangeListener;
import com.dranotix.amgr.sdk.helpers.InputFieldUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordResult;
import com.dranotix.amgr.sdk.objects.TmMergeTagsResult;
import com.dranotix.amgr.sdk.objects.TmPasswordPolicyResult;
import com.dranotix.amgr.sdk.objects.TmResultBase;

import java.util.HashMap;
import java.util.Iterator;

public class TmAccountCreateNewPasswordFragment extends TmBaseFragment implements BackgroundTask.OnReceivedBackgroundResultListener {

	/**
	 * Loaded in getHandles and shown in the requirements label once the password change succeeds.
	 */
	private String strConfirmationMsg = null;
	static final String CREATE_PASSWORD_FRAGMENT_TAG = "com.dranotix.amgr.sdk.fragment.create_password_fragment_tag";
	/**
	 * Static, so it is shared by every instance; it is true from onCreateView until onDestroyView.
	 */
	public static boolean isLaunched;

	private TextView mTxtPasswordRequirements = null;
	/**
	 * Holds the last GetPasswordPolicy reply; its minimum and maximum are formatted into the
	 * requirements header.
	 */
	TmPasswordPolicyResult mPasswordPolicy;
	private TextView mTxtErrorNotification = null;
	private TmNotStyledEditText mTxtCurrentPassword = null;
	private ImageView mCurrentPasswordErrorIcon = null;
	/**
	 * True when the top back stack entry is the temp password screen; the current-password field
	 * is then hidden and its checks in verifyInputs are skipped.
	 */
	private boolean mCurrentPasswordHid = false;
	private TextView mTxtInvalidNewCombo = null;
	private TmNotStyledEditText mTxtNewPassword = null;
	private ImageView mNewPasswordErrorIcon = null;
	private TmNotStyledEditText mTxtConfirmPassword = null;
	private ImageView mConfirmPasswordErrorIcon = null;
	private Button mBtnSetPassword = null;
	private TextView mTxtFooter = null;

    private Toolbar toolbar;
	/**
	 * Set once ChangePassword succeeds; from then on the button calls goHome instead of submitting
	 * again.
	 */
	boolean mPasswordChangeSuccessful = false;
	/**
	 * True when showHelpText started a GetMergeTags call, which already shows the wait indicator
	 * and keeps it up (hidePleaseWaitAfterCall is false), so getPasswordPolicy does not show it a
	 * second time.
	 */
	boolean mMergeTagApiCalled = false;
	/**
	 * Read in setValues, setupToolbar and onGotPasswordPolicy, so it must be set before the view
	 * is bound to change the title, header and current-password handling.
	 */
	boolean mIsComingFromTempPassword = false;
	public void setIsComingFromTempPassword(boolean isComingFromTempPass){
	    this.mIsComingFromTempPassword = isComingFromTempPass;
    }

	@Override
	int getLayout() {
		return R.layout.tm_account_create_new_password;
	}

	public static TmAccountCreateNewPasswordFragment newInstance() {
		return new TmAccountCreateNewPasswordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pRoot, Bundle pSavedInstanceState) {
		// The element ADJUST_RESIZE will change the size of the window when the keyboard comes up
		isLaunched = true;
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return super.onCreateView(pInflater, pRoot, pSavedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLaunched = false;
		// Hides the soft keyboard so it does not stay up over whatever screen follows.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}


	@Override
	void bindWidgets(View view) {
		// Widgets must be looked up before anything else touches them, and mCurrentPasswordHid
		// must be known before the field is hidden and focus is chosen.
		getHandles(view);
		attachListeners();
		mCurrentPasswordHid = queryPreviousFragment();

		setValues(view);

		setFocusChangeListeners();
		hideWidgetsWhenCreatingNewPassword(mCurrentPasswordHid);

		// Focus goes to the first visible field: new password when the current one is hidden,
		// otherwise current password.
		if (mCurrentPasswordHid) {
		    mTxtNewPassword.requestFocus();
        } else {
            mTxtCurrentPassword.requestFocus();
        }
    }

	private void setFocusChangeListeners() {
		// switches the field colors between unfocused and focused
		EditTextColorFocusChangeListener textListener = new EditTextColorFocusChangeListener(getResources().getColor(R.color.warm_grey), getTmContext().getPrimaryColor());
		// One listener instance is shared by all three fields.
		mTxtCurrentPassword.setOnFocusChangeListener(textListener);
		mTxtConfirmPassword.setOnFocusChangeListener(textListener);
		mTxtNewPassword.setOnFocusChangeListener(textListener);
	}

	private void getHandles(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        strConfirmationMsg = getResources().getString(R.string.tm_create_new_password_confirmation_message);
		mTxtPasswordRequirements = (TextView) view.findViewById(R.id.txt_password_requirements);
		mTxtErrorNotification = (TextView) view.findViewById(R.id.txt_error_notification);
		mTxtCurrentPassword = (TmNotStyledEditText) view.findViewById(R.id.txt_current_password);
		mCurrentPasswordErrorIcon = (ImageView) view.findViewById(R.id.current_password_error_icon);
		mTxtInvalidNewCombo = (TextView) view.findViewById(R.id.txt_invalid_new_combo);
		mTxtNewPassword = (TmNotStyledEditText) view.findViewById(R.id.txt_new_password);
		mNewPasswordErrorIcon = (ImageView) view.findViewById(R.id.new_password_error_icon);
		mTxtConfirmPassword = (TmNotStyledEditText) view.findViewById(R.id.txt_confirm_password);
		mConfirmPasswordErrorIcon = (ImageView) view.findViewById(R.id.confirm_password_error_icon);
		mBtnSetPassword = (Button) view.findViewById(R.id.btn_set_password);
		mTxtFooter = (TextView) view.findViewById(R.id.txt_footer);
	}

	private void attachListeners() {

		mBtnSetPassword.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				savePassword(v);
			}
		});

		mTxtCurrentPassword.setTextColor(getResources().getColor(R.color.black_54));
		mTxtCurrentPassword.setHintTextColor(getResources().getColor(R.color.black_54));
		mTxtCurrentPassword.addTextChangedListener(new TextWatcher() {// password has changed, check error

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Errors set by the last submit are cleared as soon as the user edits; only
			// verifyInputs sets them again.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mTxtCurrentPassword.hasInputError()) {
					mTxtCurrentPassword.assertInputError(false, mCurrentPasswordErrorIcon);
				}

                if (mTxtCurrentPassword.hasComboError()) {
                    assertCurrentComboError(false);
                }
			}
		});

		mTxtNewPassword.addTextChangedListener(new TextWatcher() {// password has changed, check error

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mTxtNewPassword.hasInputError()) {
					mTxtNewPassword.assertInputError(false, mNewPasswordErrorIcon);
				}

                // The new/confirm mismatch counts only when both fields carry the combo flag;
                // editing either one clears it for the pair through assertNewComboError(false).
                if (isNewComboError()) {
                    assertNewComboError(false);
                }
            }
		});

		mTxtConfirmPassword.addTextChangedListener(new TextWatcher() {// password has changed, check error

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mTxtConfirmPassword.hasInputError()) {
					mTxtConfirmPassword.assertInputError(false, mConfirmPasswordErrorIcon);
				}

                if (isNewComboError()) {
                    assertNewComboError(false);
                }
            }
		});
	}

	private void setValues(View view) {
	    setupToolbar();

        showHelpText();

		// Creating widget theming programmatically
		mBtnSetPassword.setBackgroundColor(getTmContext().getPrimaryColor());

		// In the temp password flow the current field is filled with the password from
		// AccountGateway and its container hidden, so createPassword still sends that value as
		// info.current.
		if(mIsComingFromTempPassword){
            mTxtCurrentPassword.setText(new AccountGateway().getPassword());
			mTxtCurrentPassword.setHint(R.string.tm_input_field_temp_password_from_email);
			view.findViewById(R.id.fl_current_password_container).setVisibility(View.GONE);
        }
	}

    private void setupToolbar(){
        if(mIsComingFromTempPassword) {
            toolbar.setTitle(R.string.tm_change_password);
        } else {
            toolbar.setTitle(R.string.tm_create_new_password_title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    }

    private void showHelpText() {
        // The first visit fetches merge tags and keeps the wait indicator up; later visits reuse
        // the cached map straight away. Both paths end in onGotMergeTags, which then requests the
        // password policy.
        if(TmGlobalData.msMergeTags == null){
            showPleaseWait("");
            mMergeTagApiCalled = true;
            TmCallerContext ctx = new TmCallerContext<>(getGenericSalListener(), false);
            ctx.apiCall = TmApiCall.GetMergeTags;
            ctx.hidePleaseWaitAfterCall = false;
            TmEventManagerEx tem = new TmEventManagerEx(this);
            tem.getMergeTags(ctx, null);
        } else {
            mMergeTagApiCalled = false;
            onGotMergeTags(TmGlobalData.msMergeTags);
        }
    }

    private void getPasswordPolicy(){
        if(!mMergeTagApiCalled){
            showPleaseWait("");
        }
        TmCallerContext ctx = new TmCallerContext<>(getGenericSalListener(), false);
        ctx.apiCall = TmApiCall.GetPasswordPolicy;
        TmEventManagerEx tem = new TmEventManagerEx(this);
        tem.getPasswordPolicy(ctx, null);
    }

    private void onGotMergeTags(HashMap<String, String> mergeTags) {
        // Stays empty when no key matches, so the placeholder is replaced with an empty string.
        String teamPhone = "";
        //Change team number in footer
        Iterator<String> it = mergeTags.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            // The key match ignores case, so "Customer_Service_Phone" also matches; the value is
            // read from TmGlobalData.msMergeTags, which is the same map both callers pass in.
            int customerCode = key.compareToIgnoreCase("customer_service_phone");
            if (customerCode == 0) {
                //Customer Service number
                teamPhone = TmGlobalData.msMergeTags.get(key);
                break;
            }
        }

        HashMap<String, String> replacements = new HashMap<>();
        // The [TEAM_NUMBER] placeholder in the footer string is replaced by the phone number found
        // above.
        replacements.put("[TEAM_NUMBER]", teamPhone);
        replaceKeyValues(R.string.tm_create_new_password_footer, replacements, mTxtFooter);
        // The policy is requested only after the footer is set, which chains the two calls one
        // after the other.
        getPasswordPolicy();
    }
	private void assertCurrentComboError(boolean assert_) {
		InputFieldUtils.updateHalfComboError(assert_, mTxtCurrentPassword, mTxtErrorNotification, mCurrentPasswordErrorIcon);
	}

	private boolean isNewComboError() {
		// Both fields must carry the combo flag for the pair to count as mismatched.
		return mTxtNewPassword.hasComboError() && mTxtConfirmPassword.hasComboError();
	}

	private void assertNewComboError(boolean assert_) {
		InputFieldUtils.updateComboError(assert_, mTxtNewPassword, mTxtConfirmPassword, mTxtInvalidNewCombo, mNewPasswordErrorIcon, mConfirmPasswordErrorIcon);
	}

	private void hideWidgetsWhenCreatingNewPassword(boolean pCurrentPasswordHid) {
		if (pCurrentPasswordHid) {
			mTxtCurrentPassword.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the name of the top back stack entry; an empty stack, an unnamed entry or any other
	 * name returns false.
	 */
	private boolean queryPreviousFragment() {
		// the current password is hidden when coming from the temp password screen
		boolean currentPasswordHid = false;
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		String previousFragment = null;
		if (backStackEntryCount > 0) {
			previousFragment = getFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
		}
		if (previousFragment != null) {
			if (previousFragment.equals("com.dranotix.amgr.sdk.fragment.temp_password_fragment_tag")) {
				currentPasswordHid = true;
			}
		}

		return currentPasswordHid;
	}

	private void savePassword(View pView) {
		// forces the keyboard to hide from android
		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		// After a success the button reads Continue, so this second press leaves the screen.
		if (mPasswordChangeSuccessful) {
			goHome("");
		} else {
			if (verifyInputs()) {
				startBackgroundTasks();
			}
		}
	}

	private boolean verifyInputs() {
		boolean isCurrentPasswordInvalid = false;
		boolean isCurrentPasswordComboError = false;
		// skip the current password check if the field is hidden (coming from the temp password screen)
		if (!mCurrentPasswordHid) {
			// evaluateField returns true when the field is invalid, and that result feeds the
			// final check.
			isCurrentPasswordInvalid = InputFieldUtils.evaluateField(mTxtCurrentPassword);

			if (isCurrentPasswordInvalid) {
				mTxtCurrentPassword.setInputError(false);
				mTxtCurrentPassword.assertInputError(true, mCurrentPasswordErrorIcon);
			}

			// check that the current password matches what is on file
			String currentPassword = TmAccountManager.getPassword();
			String guessedCurrentPassword = mTxtCurrentPassword.getText().toString();
			// check the current password. If it's wrong we will display it in a custom way
			isCurrentPasswordComboError = !currentPassword.equals(guessedCurrentPassword);

			if (isCurrentPasswordComboError) {
				if (!TextUtils.isEmpty(guessedCurrentPassword)) {
					assertCurrentComboError(true);
				}
			}
		}

		boolean isNewPasswordInvalid = mTxtNewPassword.evaluateField(TmEditText.FieldType.GENERAL);
		if (isNewPasswordInvalid) {
			mTxtNewPassword.assertInputError(true, mNewPasswordErrorIcon);
		}

		boolean isConfirmPasswordInvalid = mTxtConfirmPassword.evaluateField(TmEditText.FieldType.GENERAL);
		if (isConfirmPasswordInvalid) {
			mTxtConfirmPassword.assertInputError(true, mConfirmPasswordErrorIcon);
		}

		// A true result means the new and confirm fields are treated as mismatched.
		boolean isPasswordCombinationInvalid = InputFieldUtils.comparePasswordFields(mTxtNewPassword, mTxtConfirmPassword);
		String newPassword = mTxtNewPassword.getText().toString();
		String confirmPassword = mTxtConfirmPassword.getText().toString();

		// Do not show combo error if something is not typed to avoid both fields with errors when the fields are empty.
		if (isPasswordCombinationInvalid && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            assertNewComboError(true);
		}
		// Any single flag set to true returns false, and then no request is sent.
		return !(isCurrentPasswordInvalid || isCurrentPasswordComboError || isNewPasswordInvalid || isConfirmPasswordInvalid || isPasswordCombinationInvalid);
	}

	private void startBackgroundTasks() {
		createPassword();
	}

	@Override
	public void onReceivedBackgroundResult(TmResultBase pResult) {
		hidePleaseWait();
		// The reply is cast to TmCreatePasswordResult; on failure only a debug line is logged and
		// the form is left as it was.
		TmCreatePasswordResult result = (TmCreatePasswordResult) pResult;
		if (result.success) {
			handleSuccess();
		} else {
			handleFailure(result);
		}
	}

	private void handleSuccess() {
		hideWidgetsWhenPasswordChanged();
	}

	private void handleFailure(TmCreatePasswordResult pResult) {
		Log.d("DEBUG", "tmAccountCreateNewPassword.handleFailure(TmCreatePasswordResult) fired: \nsuccess: " + pResult.success + "\nmessage: " + pResult.message + "\ncode:    " + pResult.code + "\nhttpStatusCode:   " + pResult.httpStatusCode);
	}

	private void hideWidgetsWhenPasswordChanged() {
		// Swaps the requirements text for the confirmation message and hides the input fields and
		// footer; the button stays visible.
		mTxtPasswordRequirements.setText(strConfirmationMsg);
		mTxtCurrentPassword.setVisibility(View.GONE);
		mTxtConfirmPassword.setVisibility(View.GONE);
		mTxtFooter.setVisibility(View.GONE);
		mTxtNewPassword.setVisibility(View.GONE);
	}

	private void createPassword() {
		TmCreatePasswordInfo info = new TmCreatePasswordInfo();

		info.member_id = TmAccountManager.getMemberId();
		info.new_password = mTxtNewPassword.getText().toString();
		// Taken from the field even when it is hidden; in the temp flow setValues pre-filled it.
		info.current = mTxtCurrentPassword.getText().toString();

		showPleaseWait("Changing Password");
		TmCallerContext ctx = new TmCallerContext<>(getGenericSalListener(), false);
		ctx.apiCall = TmApiCall.ChangePassword;
		// data1 carries the request so that onTmSalSuccess can read the new password back from it.
		ctx.data1 = info;
		TmEventManagerEx tem = new TmEventManagerEx(this);
		tem.requestChangePassword(ctx, TmAccountManager.getSessionId(), info);
	}


    @Override
    protected void onTmSalSuccess(TmCallerContext ctx, Object pResult) {
        hidePleaseWait();
        // One handler serves all three API calls, so the branch is chosen by ctx.apiCall.
        if(ctx.apiCall == TmApiCall.ChangePassword){
            // Updating the stored password means a later visit compares the current field against
            // the new value.
            TmAccountManager.updateUserPassword(((TmCreatePasswordInfo) ctx.data1).new_password);
            hideWidgetsWhenPasswordChanged();
            mBtnSetPassword.setText(getString(R.string.tm_continue));
            mPasswordChangeSuccessful = true;
        } else if(ctx.apiCall == TmApiCall.GetMergeTags){
            // Caches the processed tags so later visits to showHelpText skip the network call.
            TmGlobalData.msMergeTags = TmUiUtils.processMergeTags((TmMergeTagsResult) pResult);
            onGotMergeTags(TmGlobalData.msMergeTags);
        } else if(ctx.apiCall == TmApiCall.GetPasswordPolicy) {
            onGotPasswordPolicy((TmPasswordPolicyResult) pResult);
        }
    }

    @Override
    protected void onTmSalError(TmCallerContext ctx, TmApiErrorResponse error) {
        // The wait indicator is hidden for every error. Only a merge tag failure continues, by
        // requesting the policy so the header still gets filled; a ChangePassword failure leaves
        // the form unchanged.
        hidePleaseWait();
        if(ctx.apiCall == TmApiCall.GetMergeTags){
            getPasswordPolicy();
        }
    }

    private void onGotPasswordPolicy(TmPasswordPolicyResult passwordPolicy) {
        mPasswordPolicy = passwordPolicy;
        if(mIsComingFromTempPassword) {
            // The header string is formatted with the policy bounds, for example minimum 8 and
            // maximum 20.
            mTxtPasswordRequirements.setText(getString(R.string.tm_change_temp_password_header, passwordPolicy.minimum, passwordPolicy.maximum));
        } else {
            mTxtPasswordRequirements.setText(getString(R.string.tm_create_new_password_header, passwordPolicy.minimum, passwordPolicy.maximum));
        }
    }
}
