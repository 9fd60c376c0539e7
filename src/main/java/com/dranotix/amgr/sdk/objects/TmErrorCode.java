package com.dranotix.amgr.sdk.objects;

/**
 * Kinds of error a service result or a local failure can carry.
 */
public enum TmErrorCode {
  Unknown,
  EMPTY_ERROR_TYPE,
  All,
  General,
  InvalidCredentials,
  TooManyAttempts,
  Unauthorized,
  TermsOfUse,
  ResourcesNotFound,
  NeedToLinkAccount,
  Posting,
  NoConnection,
  NoNetwork,
  NoData,
  TimeOut,
  ClientError,
  ServerError,
  Logout,
  LocalError
}
