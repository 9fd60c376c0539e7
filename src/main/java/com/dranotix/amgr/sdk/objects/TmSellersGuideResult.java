package com.dranotix.amgr.sdk.objects;

/**
 * A TmSellersGuideResult contains the posting price guide retrieved for a listing
 * and the group position it belongs to.
 * 
 *
 */
public class TmSellersGuideResult extends TmErrorBase {
	
	public TmPostingPriceGuide posting_price_guide = new TmPostingPriceGuide();
	public int groupPosition;
	
	
	@Override 
	public String toString() {
		// Prints the guide through its own toString, then groupPosition, then the base error text
		// inside the same brackets.
		return "[" + getClass().getSimpleName() + " " +
				"posting_price_guide: " + posting_price_guide + ", " 
				+ "groupPosition: " + groupPosition
				+ super.toString() + "]";
	}
}
