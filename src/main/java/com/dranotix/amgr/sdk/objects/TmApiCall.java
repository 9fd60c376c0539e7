package com.dranotix.amgr.sdk.objects;

/**
 * The service call a caller context stands for.
 */
public enum TmApiCall {
  Login,
  Logoff,
  GetMember,
  GetEvent,
  GetMergeTags,
  GetPasswordPolicy,
  ChangePassword,
  LinkAccount,
  RequestAccountLinkEmail,
  GetPosting,
  Posting,
  PostingPolicy,
  GetPayoutPreference,
  UpdatePayoutPreference,
  GetTransferPolicy,
  Transfer,
  CancelTransfer,
  RemovePosting,
  NA
}
