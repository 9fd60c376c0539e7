package com.dranotix.amgr.sdk.objects;

/**
 * A TmPayoutPreferenceResult represents a response from a set or get payout preference request.
 *
 */
public class TmPayoutPreferenceResult extends TmErrorBase {
	/** A TmPayoutPreference object with the user's current payout information */ 
	public TmPayoutPreference payout_preference = new TmPayoutPreference();
	
	
    /**
     * The base error text is appended directly after payout_preference, inside this object's outer
     * brackets.
     */
    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " 
                + "payout_preference: " + payout_preference
                + super.toString()
                + "]";
    }
}
