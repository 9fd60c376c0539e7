package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.helpers.TmPriceConversionUtils;

/**
 * Money value paired with a currency code; the no-arg constructor gives USD with value 0.
 */
public class TmAmount {

  public static final String DEFAULT_CURRENCY_SYMBOL = "$";
  public static final String DEFAULT_CURRENCY = "USD";

  public TmAmount() {
    // The field initializer runs first, so this overwrites "" with USD.
    currency = DEFAULT_CURRENCY;
  }

  public TmAmount(String theCurrency, int theValue) {
    currency = theCurrency;
    value = theValue;
  }

  public TmAmount(String theCurrency, String thePriceStringInDollars) {
    currency = theCurrency;
    // value holds whatever priceStringToCents returns for the given string.
    value = TmPriceConversionUtils.priceStringToCents(thePriceStringInDollars);
  }

  public int value;
  public String currency = "";

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("value: ").append(value);
    sb.append(", ");
    sb.append("currency: ").append(currency);
    sb.append("]");
    return sb.toString();
  }

  /**
   * Tests if this amount is greater (pricewise) than the TmAmount passed in.
   *
   * @param amount The TmAmount to test against.
   * @return boolean True if this TmAmount object value is greater than the argument, false
   *     otherwise.
   * @throws IllegalStateException if greaterThan argument currency is not the same as this object
   *     currency.
   */
  public boolean greaterThan(TmAmount amount) {
    // A null argument throws IllegalStateException, not NullPointerException.
    if (amount == null) {
      throw new IllegalStateException(
              getClass().getName() + ": IllegalStateException: greaterThan() argument cannot be null");
    }
    if (!amount.currency.equals(this.currency)) {
      throw new IllegalStateException(getClass().getName() + ": IllegalStateException: currency of greaterThan() argument must be " + currency);
    }
    return this.value > amount.value;
  }

  @Override
  public boolean equals(Object obj) {
    boolean theSame = false;

    if (obj == null) {
      return false;
    }

    if (obj instanceof TmAmount) {
      TmAmount amount = (TmAmount) obj;

      if (!amount.currency.equals(this.currency)) {
        return false;
      }

      // Once the currencies match, only value is compared.
      theSame = (this.value == amount.value);
    }

    return theSame;
  }

  @Override
  public int hashCode() {
    int hash = 31;

    // The currency value may be null if not set, but if not null, use its hash code
    if (currency != null) {
      hash = hash * 31 + this.currency.hashCode();
    }

    // Value is always mixed in, so amounts with a null currency still hash by value.
    hash = hash * 31 + this.value;
    return hash;
  }
}
