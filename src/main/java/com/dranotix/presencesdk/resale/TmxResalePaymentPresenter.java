/*
 * Prepares the deposit and refund account options shown on the resale payment screen. onTakeView
 * stores the view, takes the shared price model when the view sits inside a TmxResaleDialogView,
 * reads the "is_host_event" argument and then refreshes. A refresh first derives masked account
 * labels from the first posting policy in a static list on TmxResalePriceModel. It then either
 * shows deposit and refund buttons for host tickets or enables the payment methods that the other
 * policy list allows. The labels and the deposit type are package-visible state that the later
 * refresh methods read.
 */
package com.dranotix.presencesdk.resale;

import static com.dranotix.presencesdk.resale.TmxSetupPaymentAccountView.PaymentType.ACH;
import static com.dranotix.presencesdk.resale.TmxSetupPaymentAccountView.PaymentType.CREDITCARD;
import static com.dranotix.presencesdk.resale.TmxSetupPaymentAccountView.PaymentType.DEBITCARD;
import static com.dranotix.presencesdk.resale.TmxSetupPaymentAccountView.PaymentType.UNKNOWN;

import android.text.TextUtils;

import com.dranotix.presencesdk.resale.TmxResalePostingPolicyHostResponseBody.HostPostingPolicy;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

class TmxResalePaymentPresenter {
    private static final String TAG = TmxResalePaymentPresenter.class.getSimpleName();
    private TmxResalePaymentView mView;
    private TmxResalePriceModel mModel;
    /**
     * Stays UNKNOWN until a policy supplies a usable debit card or bank account, and is passed to
     * the view together with the deposit label.
     */
    TmxSetupPaymentAccountView.PaymentType mDepositAccountType = UNKNOWN;
    String mRefundAccountLastDigits;
    /**
     * Masked labels have the form short type name, three asterisks and the last digits; with no
     * type name and digits "1234" the label is "***1234".
     */
    String mDepositAccountLastDigits;
    private boolean mIsHostTicket;

    void onTakeView(TmxResalePaymentView view) {
        mView = view;
        if (mView != null) {
            // The shared model is read only when the view is nested in TmxResaleDialogView;
            // otherwise mModel keeps its previous value.
            if (mView.getParentFragment() != null && mView.getParentFragment() instanceof TmxResaleDialogView) {
                mModel = TmxResaleDialogPresenter.getResalePriceModel();
            }
            if (mView.getArguments() != null) {
                // A missing key reads as false, so a view without this flag takes the non-host
                // path.
                mIsHostTicket = mView.getArguments().getBoolean("is_host_event");
            }
            // Refreshing only happens with a non-null view, because every refresh step calls
            // methods on mView.
            refreshView();
        }
    }

    private void refreshView() {
        // The labels are computed first because both branches below read them.
        preparePaymentInfoForResaleFlowViews();
        if (mIsHostTicket) {
            refreshDepositAccount();
            refreshRefundAccount();
        } else {
            refreshArchticsSpecificPaymentOptions();
        }
    }

    private void preparePaymentInfoForResaleFlowViews() {
        String lastDigits = "";
        String bankType = "";
        if (mIsHostTicket) {
            TmxResalePostingPolicyHostResponseBody.HostPostingPolicy policy = null;
            List<HostPostingPolicy> hostPostingPolicy = TmxResalePriceModel.getHostPostingPolicy();
            if (hostPostingPolicy != null && !hostPostingPolicy.isEmpty()) {
                // Only the first policy in the list is used; any others are ignored.
                policy = hostPostingPolicy.get(0);
            }

            if (policy != null) {

                // A debit card takes precedence over a bank account; a bank account sets no type
                // name, so last four "5678" gives "***5678".
                if (policy.mDepositDebitCardAccount !=null && !TextUtils.isEmpty(policy.mDepositDebitCardAccount.mLastFour)) {
                    lastDigits = policy.mDepositDebitCardAccount.mLastFour;
                    bankType = TmxResaleUtil.shortenCardTypeName(policy.mDepositDebitCardAccount.mDescription);
                    mDepositAccountType = DEBITCARD;
                } else if (policy.mDepositBankAccount != null && !TextUtils.isEmpty(policy.mDepositBankAccount.mLastFour)) {
                    lastDigits = policy.mDepositBankAccount.mLastFour;
                    mDepositAccountType = ACH;
                } else {
                    Log.w(TAG, "no payment info available for host");
                }

                // Without digits or a known type the label is not assigned and keeps any value
                // from an earlier call.
                if (!TextUtils.isEmpty(lastDigits) && mDepositAccountType != UNKNOWN) {
                    // A null short type name is written as empty, so the label still starts with
                    // the asterisks.
                    mDepositAccountLastDigits = String.format("%s***%s", bankType == null ? "" : bankType, lastDigits);
                }

                String refundLastDigits = "";
                String refundCardType = "";
                if (policy.mRefundAccount != null) {
                    if (!TextUtils.isEmpty(policy.mRefundAccount.mLastFour)) {
                        refundLastDigits = policy.mRefundAccount.mLastFour;
                        refundCardType = TmxResaleUtil.shortenCardTypeName(policy.mRefundAccount.mType);
                    }

                    // A refund label needs both a type name and last four; digits with an empty
                    // shortened type give no label, and the add button is shown later.
                    if (!TextUtils.isEmpty(refundCardType) && !TextUtils.isEmpty(refundLastDigits)) {
                        mRefundAccountLastDigits = String.format("%s***%s", refundCardType, refundLastDigits);
                    }
                }
            } else {
                Log.w(TAG, "no posting policy available for host");
            }
        } else {
            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy = null;
            List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();

            if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()) {
                policy = archticsPostingPolicy.get(0);
            }

            // The non-host label has no type prefix and always marks the type ACH, so digits
            // "4321" give "***4321".
            if (policy != null && policy.mDepositAccount != null) {
                lastDigits = policy.mDepositAccount.mLastDigits;
                if (!TextUtils.isEmpty(lastDigits)) {
                    mDepositAccountLastDigits = String.format("***%s", lastDigits);
                    mDepositAccountType = ACH;
                }
            }
        }
    }

    private void refreshArchticsSpecificPaymentOptions() {
        // Both account buttons are hidden first; the bank account is shown directly only when a
        // label exists and no allowed-methods list is present, otherwise the loop below decides.
        mView.enableHideRefundAccountButton();
        mView.enableHideDepositAccountButton();
        if (!TextUtils.isEmpty(mDepositAccountLastDigits) && !hasAllowedPaymentMethods())
            mView.enableShowBankAccount(mDepositAccountLastDigits);
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> archticsPostingPolicy = TmxResalePriceModel.getArchticsPostingPolicy();
        TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy policy;
        if (archticsPostingPolicy != null && !archticsPostingPolicy.isEmpty()) {
            policy = archticsPostingPolicy.get(0);
            List<String> paymentMethods;
            paymentMethods = policy.mAllowedPaymentMethods;
            if (paymentMethods != null && !paymentMethods.isEmpty()) {
                mView.enableHideRefundAccountButton();
                // Each method string is compared ignoring case; unrecognised strings are skipped,
                // and a repeated string calls the view again.
                for (String method : paymentMethods) {
                    if ("bank_account".equalsIgnoreCase(method)) {
                        mView.enableShowBankAccount(mDepositAccountLastDigits);
                    } else if ("check".equalsIgnoreCase(method)) {
                        mView.enableShowPersonalCheck();
                    } else if ("account_credit".equalsIgnoreCase(method)) {
                        mView.enableShowSellerCredit();
                    }
                }
            }
        }
    }

    /**
     * True only when the first policy holds a non-empty allowed-methods list, the same condition
     * that lets the loop above run.
     */
    private static boolean hasAllowedPaymentMethods() {
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> policies = TmxResalePriceModel.getArchticsPostingPolicy();
        if (policies == null || policies.isEmpty()) {
            return false;
        }
        List<String> methods = policies.get(0).mAllowedPaymentMethods;
        return methods != null && !methods.isEmpty();
    }

    /**
     * Host tickets show the saved deposit account with its type, or an add button when there is no
     * label; other tickets show the bank label as it is, which may be null.
     */
    void refreshDepositAccount() {
        if (mIsHostTicket) {
            if (!TextUtils.isEmpty(mDepositAccountLastDigits)) {
                mView.enableShowDepositAccountButton(mDepositAccountLastDigits, mDepositAccountType);
            } else {
                mView.enableAddDepositAccountButton();
            }
        } else {
            mView.enableShowBankAccount(mDepositAccountLastDigits);
        }
    }


    /**
     * For host tickets the refund button is always typed CREDITCARD, whatever card type the label
     * names; other tickets hide it.
     */
    void refreshRefundAccount() {
        if (mIsHostTicket) {
            if (!TextUtils.isEmpty(mRefundAccountLastDigits)) {
                mView.enableShowRefundAccountButton(mRefundAccountLastDigits, CREDITCARD);
            } else {
                mView.enableAddRefundAccountButton();
            }
        } else {
            mView.enableHideRefundAccountButton();
        }
    }

}
