package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Posting policies reply through the request queue.
 */
public class TmPostingPolicyResultEx extends TmErrorBase {
  public List<TmPayoutMethod> allowed_payout_methods = new ArrayList<>();
  public List<TmPostingGroupPolicy> posting_group_policies = new ArrayList<>();
}
