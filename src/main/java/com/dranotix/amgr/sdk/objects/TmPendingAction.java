package com.dranotix.amgr.sdk.objects;

import java.util.Date;

/**
 * An action pending on a ticket (transfer or posting).
 */
public class TmPendingAction {
  public TmPendingActionType type;
  public TmPendingActionState state;
  public String action_id;
  public TmAmount posted_price;
  public String recipient_first_name;
  public String recipient_last_name;
  public String recipient_email;
  public Date expiration_datetime;
}
