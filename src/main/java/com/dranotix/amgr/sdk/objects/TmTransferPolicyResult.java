/*
 * Holds the transfer policies of a result; the constructor seeds the list with one default policy,
 * so element 0 exists before any data is filled in.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmTransferPolicyResult extends TmResultBase {
    public List<TmTransferPolicy> transfer_policies;

    public TmTransferPolicyResult() {
        transfer_policies = new ArrayList<TmTransferPolicy>();

        TmTransferPolicy aPolicy = new TmTransferPolicy();
        transfer_policies.add(aPolicy);
    }
}
