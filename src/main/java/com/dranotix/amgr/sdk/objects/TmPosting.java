package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A TmPosting represents a posting instance that contains information about an Event, including a
 * description of the TmEvent type, the TmEventDescription in the response, the date and time of the
 * event, and any information about the TmVenue.
 *
 */
public class TmPosting extends TmEventAndSections {
	/** The ID. */
	public int posting_id;
	
	/** The date on which the posting was added. */
	public Date add_datetime;
	
	/** The payout method the user wants. */
	public TmPayoutMethod payout_method;
	
	/** The amount of money for expected payout. */
	public TmAmount payout_price = new TmAmount();
	
	/** The number of days or hours before the posting expires. */
	public int expiration_offset;
	
	/** The list of seat information descriptions, such as "Aisle seat," or, "Partial view". */
	public List<TmSeatDescription> seat_descriptions = new ArrayList<TmSeatDescription>();

	/** Whether the user is willing to allow multiple ticket purchases or only purchases of all tickets. */
	public boolean is_allow_splits;
	
	/** A minimum declining price. */
	public TmAmount minimum_declining_price;
	
	/** A pricing model. */
	public TmPricingMethod pricing_model;
	
	/** A posting status. */
	public TmStatus status;

	/**
	 * Runs after super(), so it overrides whatever the base constructor set for event and
	 * sections. With these empty defaults, toString and TmPostingInfo can walk them without null
	 * checks.
	 */
	public TmPosting() {
		super();
		// Start with empty defaults instead of null
		event = new TmEvent();
		sections = new ArrayList<TmSection>();
		minimum_declining_price = new TmAmount();
	}

	@Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
               .append(getClass().getSimpleName())
               .append(" ");

        builder.append("posting_id: ").append(posting_id)
               .append(", add_datetime: ").append((add_datetime == null) ? " " : add_datetime)
               .append(", payout_method: ").append(payout_method)
               .append(", payout_price: ").append(payout_price)
               .append(", expiration_offset: ").append(expiration_offset);
        
        // seat_descriptions must be non-null here. It starts as an empty list, which prints
        // nothing.
        for(int i = 0, s = seat_descriptions.size(); i < s; ++i)
        {
        	builder.append("seat description ").append(i).append(": ")
        		.append(seat_descriptions.get(i));
        	
        	if(i < seat_descriptions.size() - 1)
        	{
        		builder.append(", ");
        	}
        }
        
        builder.append(", is_allow_splits: ").append(is_allow_splits);
		// event may be reassigned to null after construction, and then prints as a space.
		builder.append(", single_event: ").append((event == null) ? " " : event);

		// sections is not null-checked, so it must stay non-null. The constructor guarantees this
		// until a caller replaces it.
		for(int i = 0, s = sections.size(); i < s; ++i) {
			builder.append("section ").append(i).append(": ")
				.append(sections.get(i));

			if(i < sections.size() - 1) {
				builder.append(", ");
			}
		}

		builder.append(", pricing_model: ").append(pricing_model)
				.append(", minimum_declining_price: ").append(minimum_declining_price)
				.append(", status: ").append(status)
				.append("]");

		return builder.toString();
    }
}
