package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Tickets whose posting policies are asked for.
 */
public class TmPostingPolicyInfo {
  public List<String> ticketIds = new ArrayList<>();
}
