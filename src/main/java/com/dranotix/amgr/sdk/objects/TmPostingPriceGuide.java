package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A TmPostingPriceGuide represents a TmPostingPriceGuideLineItem instance and includes information
 * about the line items in the posting price array.
 *
 */
public class TmPostingPriceGuide {
	/** The line items in the posting price guide. */
	public List<TmPostingPriceGuideLineItem> posting_price_guide_line_items = new ArrayList<TmPostingPriceGuideLineItem>();

	
    /**
     * Line items are numbered from 0 and separated by ", ". An empty list prints only the class
     * name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ");

        for(int i = 0, s = posting_price_guide_line_items.size(); i < s; ++i)
        {
        	builder.append("posting_price_guide_line_item ").append(i).append(": ")
        		.append(posting_price_guide_line_items.get(i));
        	
        	if(i < posting_price_guide_line_items.size() - 1)
        	{
        		builder.append(", ");
        	}
        }
               
		// This class extends only Object, so super.toString() appends the fully qualified class
		// name, "@" and the hex identity hash.
		return builder.append(" ").append(super.toString()).append("]").toString();
    }
}
