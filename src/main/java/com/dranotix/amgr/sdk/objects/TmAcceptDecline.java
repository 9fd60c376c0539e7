package com.dranotix.amgr.sdk.objects;

/**
 * Reply to a transfer invite.
 */
public class TmAcceptDecline {
  public enum TmAcceptDeclineState {
    accepted,
    declined
  }

  public TmMemberBase recipient;
  public String note;
  public TmAcceptDeclineState state;
}
