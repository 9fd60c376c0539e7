package com.dranotix.amgr.sdk.objects;

/**
 * The TmSellersGuideSoldResult class is a light wrapper around the 
 * TmSellersGuideResult class so a different object type can be used
 * for the Sold tab's seller's guide result.
 * This essentially allows it to contain all the info of TmSellersGuideResult but 
 * be referenced differently by the code.
 *
 */
public class TmSellersGuideSoldResult extends TmSellersGuideResult {
	
	
    /**
     * Both levels call getClass() on the same object, so the output reads
     * "[TmSellersGuideSoldResult [TmSellersGuideSoldResult posting_price_guide: …]]".
     */
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + 
        		super.toString() + "]";
    }
}
