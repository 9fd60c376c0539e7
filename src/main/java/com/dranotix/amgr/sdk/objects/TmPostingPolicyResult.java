/*
 * Response object that adds allowed payout methods and posting group policies to the fields of
 * TmErrorBase. Its toString prints both lists as indexed entries in braces, then the inherited
 * text.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A TmPostingPolicyResult represents to a response from a posting policy request.
 *
 */
public class TmPostingPolicyResult extends TmErrorBase {
    /** Allowed payout methods. */
    public List<TmPayoutMethod> allowed_payout_methods = new ArrayList<TmPayoutMethod>();

    /** Posting group policies. */
    public List<TmPostingGroupPolicy> posting_group_policies = new ArrayList<TmPostingGroupPolicy>();

	
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ");
        
        builder.append("allowed_payout_methods { ");
        
        for(int i = 0, s = allowed_payout_methods.size(); i < s; ++i)
        {
        	builder.append("pm").append(i).append(": ")
        		.append(allowed_payout_methods.get(i));
        	
        	// The last entry gets " }, " instead of ", ", which closes the brace; for three
        	// methods the list ends "pm2: X }, ".
        	if(i < allowed_payout_methods.size() - 1)
        	{
        		builder.append(", ");
        	}
        	else
        	{
        		builder.append(" }, ");
        	}
        }

	    builder.append("\n").append("posting_group_policies { ");
        
        for(int i = 0, s = posting_group_policies.size(); i < s; ++i)
        {
        	builder.append("pgp").append(i).append(": ")
        		.append(posting_group_policies.get(i));
        	
        	if(i < posting_group_policies.size() - 1)
        	{
        		builder.append(", ");
        	}
        	else
        	{
        		builder.append(" }, ");
        	}
        }
               
        // The inherited TmErrorBase text is appended last, just inside the outer closing bracket.
        return builder.append(super.toString()).append("]").toString();
    }
}
