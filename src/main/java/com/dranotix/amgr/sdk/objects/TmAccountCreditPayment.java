package com.dranotix.amgr.sdk.objects;

/**
 * Payout as credit on the member's account.
 */
public class TmAccountCreditPayment extends TmPaymentMethodBase {

  public TmAccountCreditPayment() {
    mPayoutMethod = TmPayoutMethod.account_credit;
  }

  @Override
  public boolean isValid() {
    return true;
  }
}
