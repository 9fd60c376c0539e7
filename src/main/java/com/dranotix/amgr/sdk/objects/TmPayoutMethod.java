package com.dranotix.amgr.sdk.objects;

/**
 * How a seller is paid; the names are the service's JSON values.
 */
public enum TmPayoutMethod {
  bank_account,
  ach,
  check,
  account_credit
}
