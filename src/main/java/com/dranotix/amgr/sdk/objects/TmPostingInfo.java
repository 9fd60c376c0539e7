/*
 * Holds a member ID, a payout method and a list of TmPosting groups, and renders them as a
 * multi-line summary. toString writes the header fields, then one block per posting with its
 * payout price value and currency, expiration offset, split flag, pricing model and event ID. Each
 * block is followed by the posting's sections, their rows and the rows' ticket IDs, nested in that
 * order. Seat descriptions are replaced by placeholder text.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A TmPostingInfo represents the posting groups and information.
 *
 */
public class TmPostingInfo {
	/** The ID of the member. */
	public String member_id;
	
	/** The preferred payout method. */
	public TmPayoutMethod payout_method;
	
	/** Information about posting groups. */
	public List<TmPosting> posting_groups = new ArrayList<TmPosting>();

	
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ");

        builder.append("member_id: ").append(member_id)
        	.append(", payout_method: ").append(payout_method);
        
        for(int c = 0, s1 = posting_groups.size(); c < s1; ++c)
        {
        	// The posting's payout_price, event and sections, each section's rows and each row's
        	// tickets are all dereferenced without null checks. TmPosting's constructor supplies
        	// the event and sections, but TmSection.rows has no initializer and must be set
        	// beforehand.
        	TmPosting posting = posting_groups.get(c);
        	
        	builder.append("\n\nposting ").append(c).append(" -\n ")
        		.append("payout_price: ").append(posting.payout_price.value).append(", ").append(posting.payout_price.currency)
        		.append(", expiration_offset: ").append(posting.expiration_offset)
        		.append(", is_allow_splits: ").append(posting.is_allow_splits)
        		.append(", pricing_model: ").append(posting.pricing_model) 
        		.append(", event_id: ").append(posting.event.event_id) 
        		.append(", seat_descriptions: [omitted for brevity]")
        		.append(", sections { ");
        	

            
        	 // Walks sections, then the rows of each section, then the tickets of each row. Row
        	 // and ticket indices restart at 0 under each parent, so two sections with one row
        	 // each both print "row_name 0".
        	 for(int c1 = 0, s2 = posting.sections.size(); c1 < s2; ++c1)
             {
        		 builder.append(", section ").append(c1)
        		 	.append(" - ")
        		 	.append(" section_name: ").append(posting.sections.get(c1).section_name);
        		 
        		for (int c2 = 0, s3 = posting.sections.get(c1).rows.size(); c2 < s3; ++c2)
        		{
        			builder.append(", row_name ").append(c2)
            		.append(": ").append(posting.sections.get(c1).rows.get(c2).row_name);
        			
        			for(int c3 = 0, s4 = posting.sections.get(c1).rows.get(c2).tickets.size(); c3 < s4; ++c3)
        			{
        				builder.append(", ticket_id ").append(c3)
        				.append(": ").append(posting.sections.get(c1).rows.get(c2).tickets.get(c3).ticket_id);
        			}

        		}
             }
        }
        
		return builder.append("]").toString();
    }
}
