package com.dranotix.amgr.sdk.objects;

/**
 * The TmSellersGuideListedResult class is a light wrapper around the 
 * TmSellersGuideResult class so a different object type can be used
 * for the Listed tab's seller's guide result.
 * This essentially allows it to contain all the info of TmSellersGuideResult but 
 * be referenced differently by the code.
 *
 */
public class TmSellersGuideListedResult extends TmSellersGuideResult {
	
	
    /**
     * Both levels call getClass() on the same object, so the output reads
     * "[TmSellersGuideListedResult [TmSellersGuideListedResult posting_price_guide: …]]".
     */
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + 
        		super.toString() + "]";
    }
}
