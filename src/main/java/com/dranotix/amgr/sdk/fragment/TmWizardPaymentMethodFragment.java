/*
 * Runs the payment-method step of a wizard. The user picks a payout method from those the posting
 * policies allow, enters bank details or a mailing address, and the choice is saved before moving
 * on. The selected method and its fields are not held in a model: getPaymentPreference rebuilds a
 * TmPaymentPreference from the widgets whenever validation, help text or saving needs it. Showing
 * the bank section fetches the saved payout preference once; its account number is shown masked,
 * and the real number is kept so that unedited masked input maps back to it. On Next, a change of
 * method or account is first confirmed in a dialog, the preference is sent to the server except
 * for account credit, and success or error code 5001 hands control back through mCallback.
 */
package com.dranotix.amgr.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmRadioGroup;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmAccountCreditPayment;
import com.dranotix.amgr.sdk.objects.TmAddress;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmBankAccount;
import com.dranotix.amgr.sdk.objects.TmCheckPayment;
import com.dranotix.amgr.sdk.objects.TmPaymentPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmRadioButtonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard Page 3 - Payment Method Page where user will enter payment type, bank information and/or address.
 */
public class TmWizardPaymentMethodFragment extends TmWizardBaseFragment implements View.OnClickListener
{
	EditText mAccountNumber;
	/**
	 * Full account number last passed to getAccountNumberForDisplay. getPaymentPreference
	 * substitutes it when the account field still shows the mask.
	 */
	String mOriginalAccountNumber = "";
	/**
	 * Masked form currently shown in the account fields, such as "****5678". It is only updated
	 * when a non-empty number is masked, and it is compared ignoring case against the typed text
	 * to detect unedited input.
	 */
	String mMaskedAccountNumber = "";
	EditText mConfirmAccountNumber;
	TextView mAccountConfirmWarning;
	TextView mAccountWarning;
	TextView mAccountNumberTitle;
	TextView mConfirmAccountNumberTitle;
	/**
	 * Background the account field had when bound. The text watchers restore it on both account
	 * fields after every edit.
	 */
	Drawable mDefaultBackGround;
	
	EditText mAddress1;
	EditText mAddress2;
	EditText mPostalCode;
	EditText mCity;
	EditText mRegion;
	EditText mCountry;
	EditText mHomePhone;
	EditText mMobilePhone;
	TextView mPaymentMethodHelpText;

	TmRadioGroup mPaymentMethod;
	View mLLBank;
	View mLLCheck;
	Button next;
	
	
	RadioGroup paymentMethod;

	EditText mRoutingNumber;
	View.OnClickListener listener;
	
	/**
	 * Stays null until a GetPayoutPreference call succeeds. While it is null, each time the bank
	 * section is shown, populateBankInfo starts the fetch again.
	 */
	TmPayoutPreference mInitialPayoutPreference = null;
	
	// Following dialog will be shown when user changes the payout method or the bank account info
	// If user confirms then the payment info is saved
	
	TmUiUtils.ITmAlertDialogOnClickListener alertDialogOnClickListener = new TmUiUtils.ITmAlertDialogOnClickListener()
	{
		// Rebuilds the preference from the current widgets instead of reusing the one built in
		// onClick, so whatever the fields hold when the user confirms is what gets saved.
		@Override public void onClickPositive(Object data)
		{
			TmPaymentPreference paymentPreference = getPaymentPreference();
			savePaymentInfo(paymentPreference);
		}

		@Override public void onClickNegative(Object data)
		{
		// User cancelled
		}
	};
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override public void onDetach()
	{
		super.onDetach();
		// Later calls such as onPayoutPreferenceSuccess and showLinkAccounts dereference
		// mCallback, so they rely on the fragment still being attached.
		mCallback = null; // => avoid leaking
	}

	@Override int getLayout()
	{
		return R.layout.tm_payment_method_fragment;
	}
	
	private void populatePaymentMethods()
	{

		// Builds one radio button per allowed payout method. Each button's id is the method's
		// ordinal and its tag is the method, which getPaymentMethod reads back. Methods other than
		// the four handled here get no button.
		TmPostingPolicyResultEx postingPolicies  = TmEventManagerEx.getPostingPolicies();
		
		List<TmRadioButtonData> radioButtons = new ArrayList<TmRadioButtonData>();
		
		// ach and bank_account share one "direct deposit" button with the bank_account id. This
		// flag stops a second button when the policy allows both; for example, [ach, check,
		// bank_account] yields two buttons.
		boolean directDepositAdded = false;
		for (TmPayoutMethod payoutMethod : postingPolicies.allowed_payout_methods)
		{
			// Both Direct Deposit and ACH are represented by same control
			if ((payoutMethod == TmPayoutMethod.ach || payoutMethod == TmPayoutMethod.bank_account) && !directDepositAdded)
			{
				directDepositAdded = true;
				radioButtons.add(new TmRadioButtonData(TmPayoutMethod.bank_account.ordinal(), getString(R.string.tm_payment_method_direct_deposit), getString(R.string.tm_most_popular), TmPayoutMethod.bank_account));
			}
			else if (payoutMethod ==TmPayoutMethod.account_credit)
			{
				radioButtons.add(new TmRadioButtonData(TmPayoutMethod.account_credit.ordinal(), getString(R.string.tm_payment_method_seller_credit), "", TmPayoutMethod.account_credit));
			}
			else if (payoutMethod ==TmPayoutMethod.check)
			{
				radioButtons.add(new TmRadioButtonData(TmPayoutMethod.check.ordinal(), getString(R.string.tm_payment_method_check), "", TmPayoutMethod.check));
			}
		}
		
		// See if we already have a posted policy and if so check the correct item
		mPaymentMethod.addRadioButtons(mTmContext.getActivity(), radioButtons);
		
	    // Preselects the stored method, mapping ach onto the shared bank_account button. Calling
	    // check fires the listener set in bindWidgets, so showPaymentHelp runs from here. If the
	    // stored method has no button, nothing is checked and getPaymentMethod falls back to
	    // bank_account.
	    TmPayoutMethod payoutMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).getPayoutMethod();
	    
	    
		if (payoutMethod == TmPayoutMethod.account_credit)
		{
			mPaymentMethod.check(TmPayoutMethod.account_credit.ordinal());
		}
		else if (payoutMethod == TmPayoutMethod.ach || payoutMethod == TmPayoutMethod.bank_account)
		{
			mPaymentMethod.check(TmPayoutMethod.bank_account.ordinal());
		}
		else if (payoutMethod == TmPayoutMethod.check)
		{
			mPaymentMethod.check(TmPayoutMethod.check.ordinal());
		}
	}
			

	@Override public void bindWidgets(View parentView)
	{
		super.bindWidgets(parentView);
		if (getActivity() != null)
		{
			// Resize the layout when the soft keyboard is shown
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		// Both sections start hidden, and showPaymentHelp reveals the one matching the checked
		// method.
		mLLBank = mRootView.findViewById(R.id.tmLLBank);
		mLLCheck = mRootView.findViewById(R.id.tmLLCheck);

		mLLBank.setVisibility(View.GONE);
		mLLCheck.setVisibility(View.GONE);

		mPaymentMethodHelpText = (TextView) mRootView.findViewById(R.id.tmPaymentMethodHelpText);

		// The check listener is attached before populatePaymentMethods runs. Its check call
		// therefore already triggers showPaymentHelp, which reads the account, routing and address
		// fields and the Next button, so all of them must be bound above that call.
		mPaymentMethod = (TmRadioGroup) parentView.findViewById(R.id.tmPaidOptions);
		mPaymentMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				showPaymentHelp();
			}
		});

		next = (Button) parentView.findViewById(R.id.page_3_btn);
		next.setOnClickListener(this);

		mAccountNumber = (EditText) parentView.findViewById(R.id.account_edittext);
		mRoutingNumber = (EditText) parentView.findViewById(R.id.routin_edittext);
		mConfirmAccountNumber = (EditText) parentView.findViewById(R.id.confirm_edittext);
		mAccountConfirmWarning = (TextView) parentView.findViewById(R.id.accounts_dont_match_copy);
		mAccountWarning = (TextView) parentView.findViewById(R.id.accounts_dont_match);
		mAccountNumberTitle = (TextView) parentView.findViewById(R.id.account_number);
		mConfirmAccountNumberTitle = (TextView) parentView.findViewById(R.id.account_confirm);

		// Captured before any watcher can replace the background, so it is the layout's original
		// drawable.
		mDefaultBackGround = mAccountNumber.getBackground();

		mAddress1 = (EditText) parentView.findViewById(R.id.tmAddress1);
		mAddress2 = (EditText) parentView.findViewById(R.id.tmAddress2);
		mCity = (EditText) parentView.findViewById(R.id.tmCity);
		mRegion = (EditText) parentView.findViewById(R.id.tmState);
		mPostalCode = (EditText) parentView.findViewById(R.id.tmZip);
		mCountry = (EditText) parentView.findViewById(R.id.tmCountry);
		mHomePhone = (EditText) parentView.findViewById(R.id.tmHomePhone);
		mMobilePhone = (EditText) parentView.findViewById(R.id.tmMobilePhone);
		// Attaching the watchers before populatePaymentMethods means the preselection and any
		// later text loaded by showInitialBankingInfo re-evaluate the Next button through them.
		addEditTextListeners();

		populatePaymentMethods();

		// Called again directly so the sections, help text and Next state are set even when
		// populatePaymentMethods checks nothing.
		showPaymentHelp();
	}
	
	private void addAddressFieldListeners()
	{
		List<EditText> editTextList = new ArrayList<EditText>();
		
		editTextList.add(mAddress1);
		editTextList.add(mCity);
		editTextList.add(mRegion);
		editTextList.add(mPostalCode);
		editTextList.add(mCountry);
		editTextList.add(mHomePhone);
		editTextList.add(mMobilePhone);
		
		for (EditText editText : editTextList)
		{
			editText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) 
				{
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) 
				{
					// Passing null makes enableDisableNextButton rebuild the preference from the
					// current widgets.
					enableDisableNextButton(null);
				}
			});
		}

	}
	
	private void addEditTextListeners()
	{
		addAddressFieldListeners();

		mAccountNumber.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override public void afterTextChanged(Editable s)
			{

			}

			// Any edit to the account number clears the mismatch warnings, shows both titles again
			// and restores the default backgrounds before re-checking whether Next can be enabled.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mAccountConfirmWarning.setVisibility(View.GONE);
				mAccountWarning.setVisibility(View.GONE);
				mAccountNumberTitle.setVisibility(View.VISIBLE);
				mConfirmAccountNumberTitle.setVisibility(View.VISIBLE);
				mAccountNumber.setBackground(mDefaultBackGround);
				mConfirmAccountNumber.setBackground(mDefaultBackGround);
				enableDisableNextButton(null);
			}

		});

		mConfirmAccountNumber.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override public void afterTextChanged(Editable s)
			{

			}

			// Same reset as the account field, so editing either side of the pair clears the
			// mismatch state.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mAccountConfirmWarning.setVisibility(View.GONE);
				mAccountWarning.setVisibility(View.GONE);
				mAccountNumberTitle.setVisibility(View.VISIBLE);
				mConfirmAccountNumberTitle.setVisibility(View.VISIBLE);
				mAccountNumber.setBackground(mDefaultBackGround);
				mConfirmAccountNumber.setBackground(mDefaultBackGround);
				enableDisableNextButton(null);
			}
		});

		mRoutingNumber.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override public void afterTextChanged(Editable s)
			{

			}

			// A routing number edit resets the same account-mismatch state and re-validates.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				mAccountConfirmWarning.setVisibility(View.GONE);
				mAccountWarning.setVisibility(View.GONE);
				mAccountNumberTitle.setVisibility(View.VISIBLE);
				mConfirmAccountNumberTitle.setVisibility(View.VISIBLE);
				mAccountNumber.setBackground(mDefaultBackGround);
				mConfirmAccountNumber.setBackground(mDefaultBackGround);
				enableDisableNextButton(null);
			}
		});
	}

	private void showPaymentHelp()
	{
		// Hides both sections first, so switching from check to direct deposit never leaves the
		// address block visible.
		mLLBank.setVisibility(View.GONE);
		mLLCheck.setVisibility(View.GONE);
		
		TmPaymentPreference paymentPreference = getPaymentPreference(); 
		
		if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.bank_account )
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_direct_deposit_text));
			mLLBank.setVisibility(View.VISIBLE);
		}
		else if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.account_credit)
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_seller_credit_text));
		}
		else if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.check)
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_check_text));
			mLLCheck.setVisibility(View.VISIBLE);
		}
		
		// The freshly built preference is passed along so enableDisableNextButton does not build
		// another.
		enableDisableNextButton(paymentPreference);
		
		if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.bank_account )
		{
			// Bank details are loaded only after the section is visible; the result arrives later
			// in onTmSalSuccess and fills the fields.
			populateBankInfo();
		}
	}
	
	private void populateBankInfo()
	{
		// Fetch the existing payout preference only once
		if (mInitialPayoutPreference == null)
		{
			// Starts an asynchronous GetPayoutPreference call whose result is routed back through
			// onTmSalSuccess by the apiCall tag set below.
			showPleaseWait("");
			TmCallerContext callerContext = new TmCallerContext<>(getGenericSalListener(), false);
	
			callerContext.apiCall = TmApiCall.GetPayoutPreference;
			TmEventManagerEx eventManager = new TmEventManagerEx(this);
			eventManager.getPayoutPreference(callerContext);
		}
	}
	
	
	
	private String getAccountNumberForDisplay(String originalAccountNumber)
	{
		// Stored even when the input is empty, so getPaymentPreference always substitutes the most
		// recent original.
		mOriginalAccountNumber = originalAccountNumber;
		String display = originalAccountNumber;
		if (!TextUtils.isEmpty(originalAccountNumber))
		{
			int currentLength = originalAccountNumber.length();
			
			// Keeps the last four characters, or the whole string when it is shorter, and prefixes
			// at least four stars. For example, "12345678" becomes "****5678", "1234" becomes
			// "****1234" and "123" becomes "****123", so the mask never reveals the length of a
			// short number.
			String endPart = originalAccountNumber.substring(Math.max(0, currentLength-4));
			
			int beginLength = originalAccountNumber.length() - 4;
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i< (beginLength > 0 ? beginLength : 4); i++)
			{
				stars.append('*');
			}
		
			display = stars.toString() + endPart;
			mMaskedAccountNumber = display;
		}

		return display;		
	}
	
	private void showInitialBankingInfo(TmPayoutPreference payoutPreference)
	{
		if (payoutPreference.bank_account_information != null)
		{
			// Both account fields get the same mask, so the confirmation check in
			// enableDisableNextButton passes without retyping. setText fires the text watchers,
			// which re-evaluate Next.
			String displayAccount = getAccountNumberForDisplay(payoutPreference.bank_account_information.account_number);
			mAccountNumber.setText(displayAccount);
			mConfirmAccountNumber.setText(displayAccount);
			mRoutingNumber.setText(payoutPreference.bank_account_information.routing_number);
		
			RadioButton checkingAcct = (RadioButton) mRootView.findViewById(R.id.tmRadioChecking);
			RadioButton savingsAcct = (RadioButton) mRootView.findViewById(R.id.tmRadioSavings);
		
			// The type is matched ignoring case against the checking label string resource; any
			// other value, savings or not, checks the savings button.
			if (payoutPreference.bank_account_information.account_type.compareToIgnoreCase( getString(R.string.tm_payment_account_type_checking)) == 0)
			{
				checkingAcct.setChecked(true);
				savingsAcct.setChecked(false);
	        }
			else
			{
				checkingAcct.setChecked(false);
				savingsAcct.setChecked(true);
	        }
		
			if (payoutPreference.address != null)
			{
				mAddress1.setText(payoutPreference.address.line_1);
				mAddress2.setText(payoutPreference.address.line_2);
				mCity.setText(payoutPreference.address.city);
				mRegion.setText(payoutPreference.address.region);
				mPostalCode.setText(payoutPreference.address.postal_code);
				mCountry.setText(payoutPreference.address.country);
				mHomePhone.setText(payoutPreference.address.home_phone);
				mMobilePhone.setText(payoutPreference.address.mobile_phone);
			}
			
			
			// Holds the unmasked values as fetched. onClick compares the current bank entry
			// against this copy to decide whether the account changed.
			mExistingBankAccountInfo = new TmBankAccount();
			mExistingBankAccountInfo.account_type = payoutPreference.bank_account_information.account_type;
			mExistingBankAccountInfo.account_number = payoutPreference.bank_account_information.account_number;
			mExistingBankAccountInfo.routing_number = payoutPreference.bank_account_information.routing_number;
		}
	}
	
	/**
	 * Null until a fetched preference includes bank account information, and in that case onClick
	 * never reports a bank account change.
	 */
	private TmBankAccount mExistingBankAccountInfo;
		 
	private void enableDisableNextButton(TmPaymentPreference paymentPreference)
	{
		if (paymentPreference == null)
		{
			paymentPreference = getPaymentPreference();
		}
		
		if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.bank_account )
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_direct_deposit_text));
		}
		else if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.account_credit)
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_seller_credit_text));
		}
		else if (paymentPreference.mPaymentInfo.mPayoutMethod == TmPayoutMethod.check)
		{
			mPaymentMethodHelpText.setText(getString(R.string.tm_check_text));
		}
		
  		// Validity starts with TmPaymentPreference.isValid; for bank accounts the account and
  		// confirmation fields are then checked as well.
  		boolean isValid = paymentPreference.isValid();
		
  		if (isValid)
  		{
			if (paymentPreference.mPaymentInfo instanceof TmBankAccount)
			{
				String confirmAccountNumber = mConfirmAccountNumber.getText().toString(); 
				TmBankAccount bankInfo = (TmBankAccount)paymentPreference.mPaymentInfo;
				// Because getPaymentPreference already swapped an unedited mask for the original
				// number, the account number is compared with the mask first and otherwise passed
				// through TmUiUtils.isValidAccountNumber.
				isValid = bankInfo.account_number.compareToIgnoreCase(mMaskedAccountNumber) == 0;
				if (!isValid)
				{
					isValid = TmUiUtils.isValidAccountNumber(bankInfo.account_number);
				}
				if (isValid)
				{
				
					// If the confirm field still shows the mask, the account number must be the
					// saved one or the confirm text itself. Otherwise it must equal the account
					// number, ignoring case.
					if (confirmAccountNumber.compareToIgnoreCase(mMaskedAccountNumber) == 0)
					{
						// Example: saved "12345678" shown as "****5678" in both fields gives
						// account_number "12345678", which equals the original, so Next is
						// enabled. Typing "99998888" into the account field alone fails, because
						// the number differs from the original and the confirm text still shows
						// the mask.
						isValid = bankInfo.account_number.equalsIgnoreCase(mOriginalAccountNumber) || confirmAccountNumber.compareToIgnoreCase(bankInfo.account_number) == 0;
				    }
					else
					{
						// Once the confirm field has been edited, it must equal the resolved
						// account number, ignoring case.
						isValid = confirmAccountNumber.compareToIgnoreCase(bankInfo.account_number) == 0;
					}
				}
			}
		}

		next.setEnabled(isValid);
	}
	
	public TmPayoutMethod getPaymentMethod()
	{
		// Defaults to bank_account when no button is checked (id -1) or the checked id has no view
		// under the root.
		TmPayoutMethod selectedPayoutMethod = TmPayoutMethod.bank_account;
		int id = mPaymentMethod.getCheckedRadioButtonId();
		
		if (id != -1)
		{
			RadioButton radioButton = (RadioButton)mRootView.findViewById(id); 
			if (radioButton != null)
			{
		        // The tag holds the TmPayoutMethod assigned when the buttons were created in
		        // populatePaymentMethods.
		        selectedPayoutMethod= (TmPayoutMethod)radioButton.getTag();
			}
		}
			
		return selectedPayoutMethod;
	}
	
	public String getAccountType()
	{
		// Returns fixed lower-case values, while showInitialBankingInfo matches incoming types
		// against a string resource, ignoring case.
		RadioButton checkingRadio = (RadioButton) mRootView.findViewById(R.id.tmRadioChecking);
		boolean checked = checkingRadio.isChecked();

		if (checked)
		{
			return "checking";
		}
		else
		{
			return "savings";
		}
	}
	
	private TmPaymentPreference getPaymentPreference() 
	{
		// The result carries no payment info when the method is none of the three handled here,
		// and the later mPaymentInfo checks use it as returned.
		TmPaymentPreference paymentPreference = 	new TmPaymentPreference();
		
		TmPayoutMethod payoutMethod = getPaymentMethod();
		if (payoutMethod == TmPayoutMethod.bank_account)
		{
			TmBankAccount bankAccount = new TmBankAccount();
			bankAccount.account_type = getAccountType();
			bankAccount.routing_number = mRoutingNumber.getText().toString().trim();
			String enteredAcctNumber = mAccountNumber.getText().toString().trim();
			// Account number could have been a masked number i.e. ******2342 in which case we want to pass original account number back
			if (enteredAcctNumber.compareToIgnoreCase(mMaskedAccountNumber) == 0)
			{
				bankAccount.account_number = mOriginalAccountNumber;
			}
			else
			{
				bankAccount.account_number = enteredAcctNumber;
			}
			paymentPreference.mPaymentInfo = bankAccount;
		}
		else if (payoutMethod == TmPayoutMethod.account_credit)
		{
			TmAccountCreditPayment accountCreditPayout = new TmAccountCreditPayment();
			paymentPreference.mPaymentInfo = accountCreditPayout;
		}
		else if (payoutMethod == TmPayoutMethod.check)
		{
			TmCheckPayment checkPayout = new TmCheckPayment();
			checkPayout.address = buildAddress();
			paymentPreference.mPaymentInfo = checkPayout;
		}
		
		return paymentPreference;
	}
	
	private TmAddress buildAddress()
	{
		// Every field is trimmed, so whitespace-only input is stored as an empty string.
		TmAddress address = new TmAddress();
		
	
		address.line_1 = mAddress1.getText().toString().trim();
		address.line_2 = mAddress2.getText().toString().trim();
		address.city = mCity.getText().toString().trim();
		address.region = mRegion.getText().toString().trim();

		address.postal_code = mPostalCode.getText().toString().trim();
		address.country = mCountry.getText().toString().trim();
		address.home_phone = mHomePhone.getText().toString().trim();
		address.mobile_phone = mMobilePhone.getText().toString().trim();
				
		return address;
		
	}

	@Override public void onClick(View v)
	{
		TmPaymentPreference paymentPreference = getPaymentPreference();
		TmPayoutMethod selectedPaymentMethod = getPaymentMethod();
		// See if this payment method has been changed by user
		TmBankAccount sellerFinancialOptions = mExistingBankAccountInfo; 
		
		// The bank account counts as changed only when a saved non-empty account number exists,
		// direct deposit is selected, and TmBankAccount.equals reports a difference from the
		// fetched copy.
		boolean bankAccountChanged = false;
		
		// First see if there is any banking info that we have
		// In which case see if user has modified it
		// Basically we are checking to see if this bank account is different than previous one
		if (sellerFinancialOptions != null && selectedPaymentMethod == TmPayoutMethod.bank_account)
		{
			if (!TextUtils.isEmpty(mExistingBankAccountInfo.account_number) ) 
			{
				TmBankAccount newAccount = (TmBankAccount) paymentPreference.mPaymentInfo; 
				if (!newAccount.equals(mExistingBankAccountInfo)) 
				{
					bankAccountChanged = true;
				}
			}
		}
		
		// If Payout Method has changed OR 
		// Payout Method was of type Direct Deposit and bank account info has changed
		// we prompt user
		TmPayoutMethod existingPayoutMethod =TmAccountManagerProxy.getPostingPreferences(mTmContext).getPayoutMethod(); 
		// Changing the method itself also prompts, even when no bank info was ever fetched. When
		// neither the method nor the account changed, the preference is saved without a prompt.
		if (existingPayoutMethod != selectedPaymentMethod || bankAccountChanged )
		{
			String msg = getActivity().getString(R.string.tm_direct_deposit_change_msg);
			String title = getActivity().getString(R.string.tm_direct_deposit_change_msg_title);
			String btnLabelPositive = getActivity().getString(android.R.string.yes);
			String btnLabelNegative = getActivity().getString(android.R.string.cancel);
			
			// Ask the user to confirm the change of payment info
			TmUiUtils.TmAlertDialog alertDialog = new TmUiUtils.TmAlertDialog(mTmContext.getActivity(), alertDialogOnClickListener,
					title,
					msg,
					btnLabelPositive,
					btnLabelNegative,
					mTmContext.getPrimaryColor()
					);				
			// A confirm leads to savePaymentInfo through alertDialogOnClickListener; a cancel
			// leaves the page as it is.
			alertDialog.show(getTmSupportFragmentManager(), "tmAlert");
		}
		else
		{
			// No need to ask the user
			// just save the payment method
			savePaymentInfo(paymentPreference);
		}
	}
	
	private void onPayoutPreferenceSuccess(TmPaymentPreference paymentPreference)
	{
		// Stores the accepted preference on the shared posting preferences before the callback
		// moves on.
		TmAccountManagerProxy.getPostingPreferences(mTmContext).mPaymentPreference = paymentPreference;
		mCallback.onArticleSelected();
	}
		
	private void savePaymentInfo(TmPaymentPreference paymentPreference)
	{
		// Show the masked account number in the account fields
		
		if (paymentPreference.getPayoutMethod() == TmPayoutMethod.bank_account) 
		{
			// Re-masks the number being saved before the request; getAccountNumberForDisplay
			// updates both stored values first, so the text watchers fired by setText see the new
			// mask.
			String displayAccount = getAccountNumberForDisplay(((TmBankAccount)paymentPreference.mPaymentInfo).account_number);
			mAccountNumber.setText(displayAccount);
			mConfirmAccountNumber.setText(displayAccount);
		}

		// Account credit needs no server update and succeeds at once; every other method goes
		// through UpdatePayoutPreference.
		if (paymentPreference.getPayoutMethod() == TmPayoutMethod.account_credit)
		{
			onPayoutPreferenceSuccess(paymentPreference);
		}
		else
		{
			showPleaseWait("Updating Payout Preferences");
			TmPayoutPreference payoutPreference = new TmPayoutPreference();
			payoutPreference.first_name = "First";
			payoutPreference.last_name = "Last";
			
			payoutPreference.payout_method = paymentPreference.getPayoutMethod();
			// Only the part that matches the method is sent: bank info with a null address, or a
			// check address with null bank info.
			if (payoutPreference.payout_method == TmPayoutMethod.bank_account)
			{
				payoutPreference.bank_account_information = (TmBankAccount)paymentPreference.mPaymentInfo;
				payoutPreference.address = null;
			}
			else if (payoutPreference.payout_method == TmPayoutMethod.check)
			{
				payoutPreference.address = ((TmCheckPayment)paymentPreference.mPaymentInfo).address;
				payoutPreference.bank_account_information = null;
			}
	
			TmCallerContext callerContext = new TmCallerContext<Object>(getGenericSalListener(), false);
			
			// data1 carries the preference to onTmSalSuccess, which has only the caller context to
			// recover it from.
			callerContext.data1 = paymentPreference; // Save so that when we succeed we have this info
			callerContext.apiCall = TmApiCall.UpdatePayoutPreference;
			
			// Marks 5001 as an expected error for this call; onPayoutPreferenceFailed treats it as
			// a request to link accounts.
			callerContext.expectedErrorCodes.add(5001);
			
			TmEventManagerEx eventManager = new TmEventManagerEx(this);
			eventManager.updatePayoutPreference(callerContext, payoutPreference);
		}
	}
	
	@Override protected void onTmSalSuccess(TmCallerContext callerContext, Object result)
	{
		// Both responses are told apart only by the apiCall tag set when the call was made.
		if (callerContext.apiCall == TmApiCall.UpdatePayoutPreference)
		{
			onPayoutPreferenceSuccess((TmPaymentPreference) callerContext.data1);
		}
		else if (callerContext.apiCall == TmApiCall.GetPayoutPreference)
		{
			TmPayoutPreferenceResultEx payoutPreferenceResponse = (TmPayoutPreferenceResultEx)result;
			// Setting this stops populateBankInfo from fetching again, unless the response carried
			// no payout_preference.
			mInitialPayoutPreference = payoutPreferenceResponse.payout_preference;
			showInitialBankingInfo(mInitialPayoutPreference);
		}
	}
 
	@Override protected void onTmSalError(TmCallerContext callerContext, TmApiErrorResponse tmApiErrorResponse)
	{
		// Only update failures are handled here; a failed GetPayoutPreference leaves the fields
		// empty and mInitialPayoutPreference null.
		if (callerContext.apiCall == TmApiCall.UpdatePayoutPreference)
		{
			onPayoutPreferenceFailed(tmApiErrorResponse);
		}
	}

	private void onPayoutPreferenceFailed(TmApiErrorResponse tmApiErrorResponse)
	{
		hidePleaseWait();
		boolean resolvableError = false;
		// Only the first error is inspected, and an empty error list is never treated as
		// resolvable.
		if (tmApiErrorResponse.errors.size() > 0)
		{
			// Error code 5001 requires the accounts to be linked
			resolvableError = tmApiErrorResponse.errors.get(0).error_code == 5001;
		}

		if (resolvableError)
		{
			showLinkAccounts();
		}
		else
		{
			// Skips the dialog when an alert for this error has already been shown elsewhere.
			if (!tmApiErrorResponse.alertShown)
			{
				String errorTitle = "Error";
				showAppDialog2(errorTitle, tmApiErrorResponse.toString());
			}
		}
	}

	private void showLinkAccounts()
	{
		// Sets the flag on the shared posting preferences before advancing, so whatever handles
		// onArticleSelected can tell that account linking is needed instead of a completed save.
		TmAccountManagerProxy.getPostingPreferences(mTmContext).mLinkAccountRequired = true;
		mCallback.onArticleSelected();
	}
}
