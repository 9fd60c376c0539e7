package com.dranotix.amgr.sdk.objects;

import android.text.TextUtils;

/**
 * Bank account payout; the constructor fixes the payout method to bank_account.
 */
public class TmBankAccount extends TmPaymentMethodBase {
  public String account_type;
  public String routing_number;
  public String account_number;

  public TmBankAccount() {
    // With all fields empty, isValid() stays false until every field is set.
    account_type = "";
    routing_number = "";
    account_number = "";
    mPayoutMethod = TmPayoutMethod.bank_account;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("Type: ");
    sb.append(account_type);
    sb.append(", ");
    sb.append("Routing: ");
    sb.append(routing_number);
    sb.append(", ");
    sb.append("Account: ");
    sb.append(account_number);
    sb.append("]");
    return sb.toString();
  }

  /**
   * Bank Payment Validation. Just make sure none of the fields are null or empty strings
   *
   * @return boolean true if valid, false otherwise
   */
  @Override
  public boolean isValid() {
    return !TextUtils.isEmpty(routing_number)
        && !TextUtils.isEmpty(account_number)
        && !TextUtils.isEmpty(account_type);
  }

  /**
   * Override of the default equals method
   *
   * @param obj The TmBankAccount object to compare
   * @return boolean True if the two objects are the same, false otherwise
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof TmBankAccount)) {
      return false;
    }

    TmBankAccount bankAccountObj = (TmBankAccount) obj;

    // All three fields are compared ignoring case, so "Checking" matches "checking".
    return (this.account_number.compareToIgnoreCase(bankAccountObj.account_number) == 0)
        && (this.routing_number.compareToIgnoreCase(bankAccountObj.routing_number) == 0)
        && (this.account_type.compareToIgnoreCase(bankAccountObj.account_type) == 0);
  }

  /**
   * Hash code consistent with the case-insensitive equals method
   *
   * @return int The hash code of this object
   */
  @Override
  public int hashCode() {
    int result = foldedHash(account_number);
    result = 31 * result + foldedHash(routing_number);
    result = 31 * result + foldedHash(account_type);
    return result;
  }

  private static int foldedHash(String s) {
    if (s == null) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < s.length(); ) {
      int cp = s.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
    return h;
  }
}
