package com.dranotix.amgr.sdk.objects;

import java.util.Date;

/**
 * A TmPostingPriceGuideLineItem represents information about specific line items in the posting
 * price array.
 *
 */
public class TmPostingPriceGuideLineItem {
	/** The section. */
	public String section = "";
	
	/** The row. */
	public String row = "";
	
	/** The quantity. */
	public int quantity;
	
	/** The price. */
	public int price;
	
	/** The date and time the element is available. */
	public Date datetime;
	
    /**
     * datetime is not printed. quantity and price are ints, so unset values print as 0.
     */
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " 
                + "section: " + section + ", "
                + "row: " + row + ", "
                + "quantity: " + quantity + ", "
                + "price: " + price + "]";
    }
	
}
