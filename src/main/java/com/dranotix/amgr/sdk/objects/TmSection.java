/*
 * Extends TmSectionBase with a list of rows, and renders the section name followed by each row's
 * name and its ticket IDs in braces.
 */
package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.objects.base.TmSectionBase;

import java.util.List;

/**
 * A TmSection represents information about a TmRow instance that contains information about the TmSection.
 *
 */
public class TmSection extends TmSectionBase {
	/** The rows in the section. */
	public List<TmRow> rows;
	
    /**
     * rows has no initializer, so rows and each row's tickets list must be set before calling
     * toString, or a NullPointerException follows.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        
        // A null section_name prints as a single space.
        builder
        	.append("[")
        	.append(getClass().getSimpleName())
        	.append(" ")
        	.append("section_name: ").append((section_name != null) ? section_name : " ").append("; ");
        
        for(int r = 0, s1 = rows.size(); r < s1; ++r)
        {
        	// A row prints as, for example, "row count0: A, tickets { 1, 2 } ". Ticket IDs are
        	// comma-separated and rows are separated by "; ".
        	builder
	        	.append("row count")
	        	.append(r)
	        	.append(": ")
	        	.append(rows.get(r).row_name)
	        	.append(", tickets { ");
        	
        	for (int t = 0, s2 = rows.get(r).tickets.size(); t < s2; ++t)
        	{
        		builder.append(rows.get(r).tickets.get(t).ticket_id);
        		
        		if(t < rows.get(r).tickets.size() - 1)
        		{
        			builder.append(", ");
        		}
        	}
        	
        	builder
        		.append(" } ");
        	
        	if (r < rows.size() - 1)
        	{
        		builder.append("; ");
        	}
        }
        
        builder.append("]");

        return builder.toString();
    }
}
