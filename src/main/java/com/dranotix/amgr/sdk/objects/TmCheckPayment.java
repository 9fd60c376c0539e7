/*
 * Payout method that mails a check to an address. The constructor marks the payout method as check
 * and starts with an empty TmAddress, which isValid rejects until the required fields are filled.
 */
package com.dranotix.amgr.sdk.objects;

import android.text.TextUtils;

public class TmCheckPayment extends TmPaymentMethodBase {
  public TmAddress address;

  public TmCheckPayment() {
    mPayoutMethod = TmPayoutMethod.check;
    address = new TmAddress();
  }

  /**
   * Check Payment Validation.
   *
   * @return boolean true if valid, false otherwise
   */
  @Override
  public boolean isValid() {
    // Valid only when an address exists and line_1, city, region, postal_code, country, home_phone
    // and mobile_phone are all non-null and non-empty; line_2 and unit are not checked.
    return (this.address != null)
        && !TextUtils.isEmpty(this.address.line_1)
        && !TextUtils.isEmpty(this.address.city)
        && !TextUtils.isEmpty(this.address.region)
        && !TextUtils.isEmpty(this.address.postal_code)
        && !TextUtils.isEmpty(this.address.country)
        && !TextUtils.isEmpty(this.address.home_phone)
        && !TextUtils.isEmpty(this.address.mobile_phone);
  }

  @Override
  public String toString() {
    return "Check Payment";
  }
}
