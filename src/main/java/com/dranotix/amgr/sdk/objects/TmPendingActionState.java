package com.dranotix.amgr.sdk.objects;

/**
 * State of a ticket's pending action; the names are the service's JSON values.
 */
public enum TmPendingActionState {
  pending,
  pending_multi_events,
  accepted,
  sold
}
