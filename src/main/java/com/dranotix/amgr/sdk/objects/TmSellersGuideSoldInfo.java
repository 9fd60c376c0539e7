package com.dranotix.amgr.sdk.objects;

/**
 * A TmSellersGuideSoldInfo object holds the state used when requesting
 * the seller's guide for the Sold tab.
 * 
 */
public class TmSellersGuideSoldInfo {

	public String event_id = "";
	public String section = "";
	/**
	 * groupPosition defaults to 0. TmSellersGuideResult carries a field of the same name.
	 */
	public int groupPosition;
	
	
	@Override
	public String toString() {
		return "[" + getClass().getSimpleName() + " " 
					+ "event_id: " + event_id + ", " 
					+ "section: " + section + ", " 
					+ "groupPosition: " + groupPosition + "]";
	}
}
