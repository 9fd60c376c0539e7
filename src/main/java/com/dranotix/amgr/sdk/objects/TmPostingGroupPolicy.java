package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A TmPostingGroupPolicy represents a list of ticket IDs with their associated pricing policies.
 *
 */
public class TmPostingGroupPolicy {
	/** The list of ticket IDs. */
	public List<String> ticket_ids = new ArrayList<String>(); 
	
	/** The posting policy object. */
	public TmPostingPolicy posting_policy = new TmPostingPolicy();
	
	/** The number of days before a posting will expire. */
	public int expiration_cutoff;
	
	/** The list of seat descriptions. */
	public List<TmSeatDescription> seat_descriptions = new ArrayList<TmSeatDescription>();

	
    /**
     * Builds a multi-line dump. Ticket IDs go on one line, then the policy and each seat
     * description start on new lines.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ");

        builder.append("ticket_ids").append(" - ");

        // IDs are numbered from 0 and separated by ", ". An empty list leaves "ticket_ids - " with
        // nothing after it.
        for(int i = 0, s = ticket_ids.size(); i < s; ++i)
        {
        	builder.append("ticket_id ").append(i).append(": ")
        		.append(ticket_ids.get(i));
        	
        	if(i < ticket_ids.size() - 1)
        	{
        		builder.append(", ");
        	}
        }
               
        builder.append("\ntm_posting_policy").append(" - ").append(posting_policy);

        builder.append("\nseat_descriptions").append(" - ").append("\n");

        for(int i = 0, s = seat_descriptions.size(); i < s; ++i)
        {
        	builder.append("sd").append(i).append(": ")
        		.append(seat_descriptions.get(i));
        	
        	// Every entry ends with a newline, and all but the last also get a comma, so the
        	// closing "]" lands on its own line.
        	if(i < seat_descriptions.size() - 1)
        	{
        		builder.append(",").append("\n");
        	}
        	else
        	{
        		builder.append("\n");
        	}
        }
        
		return builder.append("]").toString();
    }
}
