/*
 * Fragment page of a resale dialog where the seller picks a payout method (bank account, personal
 * check or seller credit) and manages a deposit account and a refund account. onCreate builds a
 * TmxResalePaymentPresenter, onCreateView hands this view to it through onTakeView, and the
 * package-private enable methods set up each row and the two readiness flags. Account rows launch
 * TmxSetupPaymentAccountView for a result; onActivityResult copies the returned digits and type
 * into the presenter's fields and asks it to refresh. Next only works when the parent fragment is
 * a TmxResaleDialogView: it snapshots the presenter fields plus the chosen method, and waits for
 * the posting policy if a refresh is still running.
 */
package com.dranotix.presencesdk.resale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;

public final class TmxResalePaymentView extends Fragment implements TmxResalePriceModel.PostingPolicyListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; the
     * two deposit codes are also put into the "payment_request_code" extra for the setup screen.
     */
    static final int ADD_DEPOSIT_ACCOUNT = 1;
    static final int UPDATE_DEPOSIT_ACCOUNT = 3;
    /**
     * Sent under PAYMENT_FLOW_KEY so the setup screen knows whether it is editing the deposit
     * account or the refund account.
     */
    enum PaymentFlow {
        DEPOSIT,
        REFUND
    }

    @NonNull
    static final String PAYMENT_FLOW_KEY = "payment_flow_key";
    @NonNull
    static final String CLAWBACK_WALLET_ID = "clawback_wallet_id";

    @NonNull
    private static final String TAG = TmxResalePaymentView.class.getSimpleName();

    /**
     * Refund request codes; both lead to the refund branch of onActivityResult.
     */
    private static final int ADD_REFUND_ACCOUNT = 2;
    private static final int UPDATE_REFUND_ACCOUNT = 4;
    /**
     * Radio button labels, empty until the matching enable method fills them from string
     * resources; being static, the last value written is shared by every instance.
     */
    private static String SELLER_CREDIT = "";
    private static String PERSONAL_CHECK = "";
    private static String BANK_ACCOUNT = "";

    @NonNull
    public static TmxResalePaymentView newInstance(boolean hostEvent) {
        TmxResalePaymentView resalePaymentView = new TmxResalePaymentView();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_host_event", hostEvent);
        resalePaymentView.setArguments(bundle);
        return resalePaymentView;
    }

    /**
     * Holds the account digits and type that onActivityResult writes and the Next listener reads.
     */
    private TmxResalePaymentPresenter mPresenter;
    private View mView;
    private LinearLayout mLlBankAccount;
    private AppCompatRadioButton mRbBankAccount;
    private AppCompatRadioButton mRbPersonalCheck;
    private AppCompatRadioButton mRbSellerCredit;
    private RadioGroup mRgAllowedPayoutMethodGroup;
    private FrameLayout mFlRefundAccount;
    private AppCompatImageView mIvRefundAccount;
    private AppCompatTextView mTvRefundAccountAction;
    private AppCompatTextView mTvCurrentRefundAccountInfo;
    private FrameLayout mFlDepositAccount;
    private AppCompatImageView mIvDepositAccount;
    private AppCompatTextView mTvDepositAccountAction;
    private AppCompatTextView mTvCurrentDepositAccountInfo;
    /**
     * True only after enableShowBankAccount got non-empty digits or enableShowDepositAccountButton
     * ran; it blocks checking the bank radio and, with nothing checked, keeps Next disabled in
     * updatePaymentViewUI.
     */
    private boolean mDepositAccountReady = false;
    /**
     * Set by the refund enable methods; for host events it alone decides whether Next is enabled.
     */
    private boolean mRefundAccountReady = false;
    /**
     * One of "bank_account", "check" or "account_credit", copied into the Next result.
     */
    private String chosenPayoutMethod;

    //parent fragment
    @Nullable
    private TmxResaleDialogView parentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView calls onTakeView and before any activity
        // result arrives.
        mPresenter = new TmxResalePaymentPresenter();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 @Nullable final Intent data) {
        // The result code is not checked: any returned intent with extras is applied, and a null
        // intent or missing extras leaves the presenter unchanged.
        if (data != null && data.getExtras() != null) {
            final Bundle extras = data.getExtras();
            // Deposit results carry digits and a PaymentType under the "_key" names; refund
            // results carry only digits. For example requestCode 3 with extras takes the deposit
            // branch and then refreshDepositAccount runs.
            if (ADD_DEPOSIT_ACCOUNT == requestCode || UPDATE_DEPOSIT_ACCOUNT == requestCode) {
                mPresenter.mDepositAccountLastDigits =
                        extras.getString("deposit_account_last_digits_key");
                mPresenter.mDepositAccountType = (TmxSetupPaymentAccountView.PaymentType) extras
                        .getSerializable("deposit_account_type_key");
                mPresenter.refreshDepositAccount();
            } else if (ADD_REFUND_ACCOUNT == requestCode || UPDATE_REFUND_ACCOUNT == requestCode) {
                mPresenter.mRefundAccountLastDigits =
                        extras.getString("refund_account_last_digits_key");
                mPresenter.refreshRefundAccount();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.presence_sdk_fragment_resale_payment, container, false);

        mLlBankAccount = mView.findViewById(R.id.presence_sdk_ll_payout_bank_account);
        mRbSellerCredit = mView.findViewById(R.id.sellerCreditRb);
        mRbPersonalCheck = mView.findViewById(R.id.personalCheckRb);
        mRgAllowedPayoutMethodGroup = mView
                .findViewById(R.id.presence_sdk_rg_resale_payout_method_group);
        mRgAllowedPayoutMethodGroup.setOrientation(RadioGroup.VERTICAL);
        mFlRefundAccount = mView.findViewById(R.id.presence_sdk_fl_resale_payment_refund_account);
        mFlDepositAccount = mView.findViewById(R.id.presence_sdk_fl_resale_payment_deposit_account);

        // Called after all view lookups so the presenter finds the row fields already set when it
        // uses this view.
        mPresenter.onTakeView(this);

        // Only a TmxResaleDialogView parent gets the confirm text and the Next listener; with any
        // other parent, parentFragment stays null and Next and the policy callbacks return early.
        if (null != getParentFragment()
                && getParentFragment() instanceof TmxResaleDialogView) {
            // set next button listener
            parentFragment = (TmxResaleDialogView) getParentFragment();
            parentFragment.setForwardText(getString(R.string.presence_sdk_confirm));
            parentFragment.setHeight(240.0F);
            parentFragment.setOnNextClickListener(onNextClickListener);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the Next listener and nulling the parent makes any later policy callback
        // return without touching the dialog.
        if (parentFragment != null) {
            parentFragment.setOnNextClickListener(null);
        }
        parentFragment = null;
    }

    private final View.OnClickListener mAddDepositAccountListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // For non-host events the personal-check and seller-credit choices are
                    // unchecked before the deposit setup opens, so a bank deposit account is being
                    // set up instead.
                    boolean isHostEvent = getArguments().getBoolean("is_host_event");
                    if (!isHostEvent) {
                        if (mRbSellerCredit != null) {
                            mRbSellerCredit.setChecked(false);
                        }
                        if (mRbPersonalCheck != null) {
                            mRbPersonalCheck.setChecked(false);
                        }
                    }
                    Intent setupPaymentAccountIntent =
                            new Intent(getContext(), TmxSetupPaymentAccountView.class);
                    // This is the fragment's own arguments bundle, so the request code and flow
                    // written here stay in it for every later launch.
                    Bundle bundle = getArguments();
                    bundle.putInt("payment_request_code", ADD_DEPOSIT_ACCOUNT);
                    bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.DEPOSIT);
                    setupPaymentAccountIntent.putExtras(bundle);
                    startActivityForResult(setupPaymentAccountIntent, ADD_DEPOSIT_ACCOUNT);
                }
            };

    /**
     * A payout choice enables Next at once, for a host event only once a refund account exists, as
     * in updatePaymentViewUI. The stored value, one of "bank_account", "check" or
     * "account_credit", is sent with the result. It stays null if nothing was picked.
     */
    private void updateUserSelectedPayoutMethod(String payoutMethod) {
        if (parentFragment != null) {
            parentFragment.setNextBtnEnabled(
                    !getArguments().getBoolean("is_host_event") || mRefundAccountReady);
        }

        chosenPayoutMethod = payoutMethod;
    }

    private final View.OnClickListener mAddRefundAccountListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent setupPaymentAccountIntent =
                            new Intent(getContext(), TmxSetupPaymentAccountView.class);
                    // No "payment_request_code" is written here, so the setup screen sees whatever
                    // value an earlier deposit launch left in the shared arguments bundle.
                    Bundle bundle = getArguments();
                    bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.REFUND);
                    setupPaymentAccountIntent.putExtras(bundle);
                    startActivityForResult(setupPaymentAccountIntent, ADD_REFUND_ACCOUNT);
                }
            };

    private final View.OnClickListener mShowDepositAccountListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent accountViewIntent = new Intent(getContext(),
                            TmxSetupPaymentAccountView.class);
                    // The current deposit digits and type go out under names without the "_key"
                    // suffix; the edited values come back under the "_key" names read in
                    // onActivityResult.
                    Bundle extras = getArguments();
                    extras.putString(
                            "deposit_account_last_digits",
                            mPresenter.mDepositAccountLastDigits);
                    extras.putSerializable(
                            "deposit_account_type",
                            mPresenter.mDepositAccountType);
                    extras.putInt("payment_request_code",
                            UPDATE_DEPOSIT_ACCOUNT);
                    extras.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.DEPOSIT);
                    accountViewIntent.putExtras(extras);
                    startActivityForResult(accountViewIntent, UPDATE_DEPOSIT_ACCOUNT);
                }
            };

    private final View.OnClickListener mShowRefundAccountListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent accountViewIntent =
                            new Intent(getContext(), TmxSetupPaymentAccountView.class);
                    Bundle extras = getArguments();
                    // Only the flow is set; the refund digits are not passed to the setup screen.
                    extras.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.REFUND);
                    accountViewIntent.putExtras(extras);
                    startActivityForResult(accountViewIntent, UPDATE_REFUND_ACCOUNT);
                }
            };

    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Without a dialog parent there is nothing to hand the result to, so the click does
            // nothing.
            if (parentFragment == null) {
                return;
            }

            TmxResaleDialogPresenter.PaymentOptionsResult result = new TmxResaleDialogPresenter.PaymentOptionsResult();
            result.depositAccountLastDigits = mPresenter.mDepositAccountLastDigits;
            result.refundAccountLastDigits = mPresenter.mRefundAccountLastDigits;
            result.depositAccountType = mPresenter.mDepositAccountType;
            result.chosenPayoutMethod = chosenPayoutMethod;

            // The result is stored on the parent before any wait, so it is already in place when a
            // policy callback later calls showNextPage.
            parentFragment.setPaymentPageResult(result);

            // need to make sure we have the latest posting policy
            if (TmxResalePriceModel.isRefreshingPostingPolicy()) {
                TmxResalePriceModel.addPostingPolicyListener(TmxResalePaymentView.this);
                parentFragment.showProgress(true);
            } else {
                parentFragment.showNextPage();
            }
        }
    };

    /**
     * Null or empty digits turn the bank radio into a shortcut to the add-deposit flow with the
     * add label; non-empty digits show a clickable last-digits label that opens the update flow
     * and make the radio select "bank_account".
     */
    void enableShowBankAccount(@Nullable final String depositAccount) {
        mLlBankAccount.setVisibility(View.VISIBLE);
        AppCompatTextView lastDigit = mLlBankAccount
                .findViewById(R.id.presence_sdk_tv_payout_bank_last_digits);
        mRbBankAccount = mLlBankAccount
                .findViewById(R.id.presence_sdk_rb_payout_bank_account);

        // layout set up
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins and setPadding take pixels, so these 32 and 24 offsets do not scale with
        // screen density.
        params.setMargins(0, 32, 0, 0);
        mRbBankAccount.setLayoutParams(params);
        mRbBankAccount.setPadding(24, 0, 0, 0);

        if (!TextUtils.isEmpty(depositAccount)) {
            // last digits label set up
            lastDigit.setText(depositAccount);
            lastDigit.setVisibility(View.VISIBLE);
            lastDigit.setLayoutParams(params);
            lastDigit.setPadding(0, 0, 10, 0);
            lastDigit.setTextColor(getResources().getColor(R.color.presence_sdk_tm_brand_blue));
            lastDigit.setOnClickListener(mShowDepositAccountListener);

            // radio button set up
            mRbBankAccount.setTextColor(
                    getResources().getColor(R.color.presence_sdk_tm_brand_blue));
            mRbBankAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateUserSelectedPayoutMethod("bank_account");
                    if (mRbSellerCredit != null) {
                        mRbSellerCredit.setChecked(false);
                    }
                    if (mRbPersonalCheck != null) {
                        mRbPersonalCheck.setChecked(false);
                    }
                    // clearCheck drops whatever button the group tracks; the bank button is
                    // checked after it so the new choice is the one left selected.
                    mRgAllowedPayoutMethodGroup.clearCheck();
                    mRbBankAccount.setChecked(true);
                }
            });
        } else {
            mRbBankAccount.setTextColor(getResources().getColor(R.color.presence_sdk_tm_brand_blue));
            mRbBankAccount.setOnClickListener(mAddDepositAccountListener);
        }
        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(depositAccount)) {
            // Deposit label when an account exists, add label otherwise; an empty string is used
            // if the resource text is null.
            BANK_ACCOUNT = getText(R.string.presence_sdk_resale_payment_page_deposit_account) != null
                    ? getText(R.string.presence_sdk_resale_payment_page_deposit_account).toString() : "";
            mDepositAccountReady = true;
        } else {
            BANK_ACCOUNT = getText(R.string.presence_sdk_resale_payment_page_add_deposit_account) != null
                    ? getText(R.string.presence_sdk_resale_payment_page_add_deposit_account).toString() : "";
            mDepositAccountReady = false;
        }
        mRbBankAccount.setText(BANK_ACCOUNT);
        mRbBankAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While no deposit account is ready, any check on the bank radio is undone at
                // once, so it cannot stay selected without an account.
                if (!mDepositAccountReady && buttonView.isChecked()) {
                    buttonView.setChecked(false);
                }
            }
        });
    }


    /**
     * Shows the personal-check radio; clicking it records "check", unchecks the bank and
     * seller-credit radios and then checks itself.
     */
    void enableShowPersonalCheck() {
        mRbPersonalCheck.setVisibility(View.VISIBLE);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 32, 0, 0);
        mRbPersonalCheck.setLayoutParams(params);
        mRbPersonalCheck.setPadding(24, 0, 0, 0);

        mRbPersonalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserSelectedPayoutMethod("check");
                if (mRbSellerCredit != null) {
                    mRbSellerCredit.setChecked(false);
                }
                if (mRbBankAccount != null) {
                    mRbBankAccount.setChecked(false);
                }
                mRgAllowedPayoutMethodGroup.clearCheck();
                mRbPersonalCheck.setChecked(true);
            }
        });

        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);
        PERSONAL_CHECK = getText(R.string.presence_sdk_resale_payout_method_personal_check) != null
                ? getText(R.string.presence_sdk_resale_payout_method_personal_check).toString() : "";
        mRbPersonalCheck.setText(PERSONAL_CHECK);
    }

    /**
     * Same setup as the personal-check row, but the click records "account_credit" and unchecks
     * the bank and personal-check radios.
     */
    void enableShowSellerCredit() {
        mRbSellerCredit.setVisibility(View.VISIBLE);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getContext(), null);
        params.setMargins(0, 32, 0, 0);
        mRbSellerCredit.setLayoutParams(params);
        mRbSellerCredit.setPadding(24, 0, 0, 0);

        mRbSellerCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserSelectedPayoutMethod("account_credit");
                if (mRbBankAccount != null) {
                    mRbBankAccount.setChecked(false);
                }
                if (mRbPersonalCheck != null) {
                    mRbPersonalCheck.setChecked(false);
                }
                mRgAllowedPayoutMethodGroup.clearCheck();
                mRbSellerCredit.setChecked(true);
            }
        });

        mRgAllowedPayoutMethodGroup.setVisibility(View.VISIBLE);
        SELLER_CREDIT = getText(R.string.presence_sdk_resale_payout_method_seller_credit) != null
                ? getText(R.string.presence_sdk_resale_payout_method_seller_credit).toString() : "";
        mRbSellerCredit.setText(SELLER_CREDIT);
    }

    void enableHideRefundAccountButton() {
        mFlRefundAccount.setVisibility(View.GONE);
    }

    void enableHideDepositAccountButton() {

        mFlDepositAccount.setVisibility(View.GONE);
    }

    /**
     * Turns the refund row into a view/update entry: card icon, gray title, visible account info
     * and a click that opens the update flow. The accountType argument is not used here.
     */
    void enableShowRefundAccountButton(@Nullable final String refundAccountInfo,
                                       @Nullable final TmxSetupPaymentAccountView.PaymentType accountType) {
        mIvRefundAccount = mView
                .findViewById(R.id.presence_sdk_iv_resale_payment_refund_account);
        mIvRefundAccount.setImageDrawable(
                ContextCompat.getDrawable(getContext(),
                        R.drawable.presence_sdk_ic_paymentcard_colored));
        mTvRefundAccountAction = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_refund_account_action);
        mTvRefundAccountAction
                .setText(getString(R.string.presence_sdk_resale_payment_page_refund_account));
        mTvRefundAccountAction.setTextColor(
                ContextCompat.getColor(getContext(), R.color.presence_sdk_gray_1));
        mTvCurrentRefundAccountInfo = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_refund_account_info);
        mTvCurrentRefundAccountInfo.setVisibility(View.VISIBLE);
        mTvCurrentRefundAccountInfo.setText(refundAccountInfo);
        mFlRefundAccount.setOnClickListener(mShowRefundAccountListener);
        // A ready refund account is what lets Next be enabled on host events.
        mRefundAccountReady = true;
    }

    /**
     * Turns the refund row into an add entry with a plus icon and blue title, hides the info text
     * and marks the refund account not ready.
     */
    void enableAddRefundAccountButton() {
        mIvRefundAccount = mView
                .findViewById(R.id.presence_sdk_iv_resale_payment_refund_account);
        mIvRefundAccount.setImageDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.presence_sdk_ic_plus_colored));
        mTvRefundAccountAction = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_refund_account_action);
        mTvRefundAccountAction
                .setText(getString(R.string.presence_sdk_resale_payment_page_add_refund_account));
        mTvRefundAccountAction.setTextColor(
                ContextCompat.getColor(getContext(), R.color.presence_sdk_subtitle_blue));
        mTvCurrentRefundAccountInfo = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_refund_account_info);
        mTvCurrentRefundAccountInfo.setVisibility(View.GONE);
        mFlRefundAccount.setOnClickListener(mAddRefundAccountListener);
        mRefundAccountReady = false;
    }

    void enableShowDepositAccountButton(@Nullable final String depositAccountInfo,
                                        @Nullable final TmxSetupPaymentAccountView.PaymentType accountType) {
        mIvDepositAccount = mView
                .findViewById(R.id.presence_sdk_iv_resale_payment_deposit_account);
        // ACH shows the bank icon and credit or debit cards show the card icon; a null or other
        // type leaves whatever icon the view already had.
        if (TmxSetupPaymentAccountView.PaymentType.ACH == accountType) {
            mIvDepositAccount.setImageDrawable(
                    ContextCompat.getDrawable(getContext(),
                            R.drawable.presence_sdk_ic_bankaccount_colored));
        } else if (TmxSetupPaymentAccountView.PaymentType.CREDITCARD == accountType
                || TmxSetupPaymentAccountView.PaymentType.DEBITCARD == accountType) {
            mIvDepositAccount.setImageDrawable(
                    ContextCompat.getDrawable(getContext(),
                            R.drawable.presence_sdk_ic_paymentcard_colored));
        }
        mTvDepositAccountAction = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_deposit_account_action);
        mTvDepositAccountAction
                .setText(getString(R.string.presence_sdk_resale_payment_page_deposit_account));
        mTvDepositAccountAction.setTextColor(
                ContextCompat.getColor(getContext(), R.color.presence_sdk_gray_1));
        mTvCurrentDepositAccountInfo = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_deposit_account_info);
        mTvCurrentDepositAccountInfo.setText(depositAccountInfo);
        mTvCurrentDepositAccountInfo.setVisibility(View.VISIBLE);
        mFlDepositAccount.setOnClickListener(mShowDepositAccountListener);
        mDepositAccountReady = true;
    }

    /**
     * Add state for the deposit row; clearing mDepositAccountReady also makes the bank radio
     * refuse checks again.
     */
    void enableAddDepositAccountButton() {
        mIvDepositAccount = mView
                .findViewById(R.id.presence_sdk_iv_resale_payment_deposit_account);
        mIvDepositAccount.setImageDrawable(
                ContextCompat.getDrawable(getContext(), R.drawable.presence_sdk_ic_plus_colored));
        mTvDepositAccountAction = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_deposit_account_action);
        mTvDepositAccountAction
                .setText(getString(R.string.presence_sdk_resale_payment_page_add_deposit_account));
        mTvDepositAccountAction.setTextColor(
                ContextCompat.getColor(getContext(), R.color.presence_sdk_subtitle_blue));
        mTvCurrentDepositAccountInfo = mView
                .findViewById(R.id.presence_sdk_tv_resale_payment_deposit_account_info);
        mTvCurrentDepositAccountInfo.setVisibility(View.GONE);
        mFlDepositAccount.setOnClickListener(mAddDepositAccountListener);
        mDepositAccountReady = false;
    }

    /**
     * Recomputes Next when the page resumes. Example: a non-host event with a ready deposit
     * account and nothing checked passes the first test, then all three isChecked values are
     * false, so Next is disabled.
     */
    private void updatePaymentViewUI() {
        // Returns early unless the fragment is both visible and resumed.
        if (!isVisible() || !isResumed()) {
            return;
        }

        if (parentFragment == null) {
            return;
        }

        // With no deposit account and no radio checked in the group, Next stays off whatever the
        // event type.
        if (!mDepositAccountReady && mRgAllowedPayoutMethodGroup.getCheckedRadioButtonId() == -1) {
            parentFragment.setNextBtnEnabled(false);
            return;
        }

        boolean isHostEvent = getArguments().getBoolean("is_host_event");
        // Host events ignore the payout radios here and enable Next only once a refund account
        // exists.
        if (isHostEvent) {
            parentFragment.setNextBtnEnabled(mRefundAccountReady);
            return;
        }

        // For other events Next is enabled when any of the three radios that exist is checked.
        boolean nextEnabled = false;
        if (mRbBankAccount != null) {
            nextEnabled |= mRbBankAccount.isChecked();
        }

        if (mRbPersonalCheck != null) {
            nextEnabled |= mRbPersonalCheck.isChecked();
        }

        if (mRbSellerCredit != null) {
            nextEnabled |= mRbSellerCredit.isChecked();
        }

        parentFragment.setNextBtnEnabled(nextEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePaymentViewUI();
    }

    // PostingPolicyListener

    @Override
    public void onStartLoadingPostingPolicy() {
        // NOTE: nothing implemented
    }

    @Override
    public void onReceivedHostPolicy() {
        // The listener removes itself first so one Next press gets at most one policy callback.
        TmxResalePriceModel.removePostingPolicyListener(this);
        // the view may have been destroyed while the policy was loading
        if (parentFragment == null) {
            return;
        }
        parentFragment.showProgress(false);
        parentFragment.showNextPage();
    }

    @Override
    public void onReceivedHostPolicyError(int errorCode, String errorMessage) {
        // On an error only the progress is hidden; the page stays, and Next can be pressed again.
        TmxResalePriceModel.removePostingPolicyListener(this);
        if (parentFragment == null) {
            return;
        }
        parentFragment.showProgress(false);
    }

    @Override
    public void onReceivedArchticsPolicy() {
        // Handled like the host policy: deregister, then hide progress and advance if the dialog
        // is still attached.
        TmxResalePriceModel.removePostingPolicyListener(this);
        if (parentFragment == null) {
            return;
        }
        parentFragment.showProgress(false);
        parentFragment.showNextPage();
    }

    @Override
    public void onReceivedArchticsPolicyError(int errorCode, String errorMessage) {
        // Like the host policy error, progress is hidden and the user stays on this page.
        TmxResalePriceModel.removePostingPolicyListener(this);
        if (parentFragment == null) {
            return;
        }
        parentFragment.showProgress(false);
    }
}
