package com.dranotix.amgr.sdk.objects;

/**
 * Type of a ticket's pending action; the names are the service's JSON values.
 */
public enum TmPendingActionType {
  transfer,
  posting,
  posting_legacy,
  in_progress
}
