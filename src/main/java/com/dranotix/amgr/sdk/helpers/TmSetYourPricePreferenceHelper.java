package com.dranotix.amgr.sdk.helpers;

import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPreference;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks the user's posting preferences against the posting policies and allowed options, and
 * tracks which preferences were flagged as corrected.
 */
public class TmSetYourPricePreferenceHelper {
	private static final String TAG = MiscUtils.makeLogTag(TmSetYourPricePreferenceHelper.class);
	
	/**
	 * Pricing and payout methods are matched only on this many leading characters.
	 */
	private static final int PRICING_METHOD_SUBSTRING_LENGTH = 3;
	private static final long CONVERSION_FACTOR = 60000; // 60,000 milliseconds == 1 minute
	
	private Map<TmPreference, Boolean> mIsPreferenceValid;
	// In initializeIsPreferenceCorrected(), initialized to false for each preference.
	private Map<TmPreference, Boolean> mIsPreferenceCorrected; 
	private boolean mPreferencesInitiallyVerified = false;
	
	public TmSetYourPricePreferenceHelper() {
		// Every preference starts as not corrected, so needToVerifyPreferences depends only on the
		// initial check until a flag is set.
		mIsPreferenceCorrected = initializeIsPreferenceCorrected();
	}
	
	private Map<TmPreference, Boolean> initializeIsPreferenceCorrected() {
		Map<TmPreference, Boolean> isPreferenceCorrected = new HashMap<TmPreference, Boolean>(5);
		isPreferenceCorrected.put(TmPreference.PRICING_METHOD, false);
		isPreferenceCorrected.put(TmPreference.END_SALE_TIME, false);
		isPreferenceCorrected.put(TmPreference.PAYOUT_METHOD, false);
		isPreferenceCorrected.put(TmPreference.SPLITS_ALLOWED, false);
		isPreferenceCorrected.put(TmPreference.SEAT_DETAILS, false);

		return isPreferenceCorrected;
	}

	public void verifyPreferences() {
		// Once set, this flag is never cleared.
		mPreferencesInitiallyVerified = true;
		// Each call replaces earlier results. The map stays null until the first call, so
		// putPreferenceValid and isPreferenceValid need this to have run.
		mIsPreferenceValid = new HashMap<TmPreference, Boolean>();
		
		boolean isValidPricingMethod = verifyPricingMethod(TmPostingManager.getPricingMethod());
		mIsPreferenceValid.put(TmPreference.PRICING_METHOD, isValidPricingMethod);
		
		boolean isValidEndSaleTime = verifyEndSaleTime(TmPostingManager.getDayToEndSale(), TmPostingManager.getTimeToEndSale());
		mIsPreferenceValid.put(TmPreference.END_SALE_TIME, isValidEndSaleTime);
		
		boolean isValidPayoutMethod = verifyPayoutMethod(TmPostingManager.getPayoutMethod());
		mIsPreferenceValid.put(TmPreference.PAYOUT_METHOD, isValidPayoutMethod);
		
		boolean isValidSplitsAllowed = verifySplitsAllowed();
		mIsPreferenceValid.put(TmPreference.SPLITS_ALLOWED, isValidSplitsAllowed);
		
		boolean isValidSeatDetails = verifySeatDetails(TmPostingManager.getSeatDetails());
		mIsPreferenceValid.put(TmPreference.SEAT_DETAILS, isValidSeatDetails);
	}
	
	/**
	 * To be valid, the initial three characters of the user preference TmPricingMethod
	 * have to equal the initial three characters of one of the TmPricingMethods 
	 * specified by each posting policy for the event.
	 * @param userPricingMethod TmPricingMethod type
	 * @return true if every posting policy has a TmPricingMethod matching the
	 * user's TmPricingMethod type.
	 */
	private boolean verifyPricingMethod(TmPricingMethod userPricingMethod) {
		// The comparison ignores case, so "abcdef" matches "ABCxyz".
		String userSubstring = getInitialSubstring(userPricingMethod.toString());
		
		int matchCtr = 0;
		List<TmPostingGroupPolicy> postingPolicies = TmPostingManager.getPostingPolicies();
		Iterator<TmPostingGroupPolicy> iter = postingPolicies.iterator();
		while (iter.hasNext()) {
			List<String> pricingMethods = iter.next().posting_policy.pricing_methods;
			for (String pricingMethodStr : pricingMethods) {
				String pricingMethodSubstring = getInitialSubstring(pricingMethodStr);
				if (pricingMethodSubstring.equalsIgnoreCase(userSubstring)) {
					// Each policy counts at most once, even when several of its methods match. The
					// count therefore equals the policy count only when every policy matches. An
					// empty policy list returns true.
					matchCtr++;
					break;
				}
			}
		}
		
		if (matchCtr == postingPolicies.size())
			return true;
		else
			return false;
	}
	
	/**
	 * To be valid, the time (in milliseconds) from now until each event must
	 * not be less than the user preference end of sale offset.
	 * @param daysToEndSale int day part of the end of sale offset
	 * @param timeToEndSale int time part of the end of sale offset
	 * @return true if the combined end of sale is valid
	 */
	private boolean verifyEndSaleTime(int daysToEndSale, int timeToEndSale) {
		// The sum is in minutes. For example, 1440 + 30 = 1470 minutes, which is 88,200,000 ms.
		long endOfSaleTimeMillis = (daysToEndSale + timeToEndSale) * CONVERSION_FACTOR;
		long currentDatetime = new Date().getTime();
		
		Set<TmEvent> events = TmPostingManager.getEventSet();
		for (TmEvent e : events) {
			// Each event must be at least the offset away from now; exactly equal still passes. An
			// empty event set returns true.
			if (e.event_date.datetime.getTime() - currentDatetime < endOfSaleTimeMillis)
				return false;
		}
		return true;
	}
	
	/**
	 * To be valid, the initial three characters of the user preference 
	 * TmPayoutMethod have to equal the initial three characters of one of the
	 * allowed TmPayoutMethods.
	 * @param userPayoutMethod TmPayoutMethod type
	 * @return true if the payout method is valid
	 */
	private boolean verifyPayoutMethod(TmPayoutMethod userPayoutMethod) {
		String payoutSubstring = getInitialSubstring(userPayoutMethod.toString());
		
		// The first match returns true. An empty allowed list returns false.
		Iterator<TmPayoutMethod> iter = TmPostingManager.getAllowedPayoutMethods().iterator();
		while (iter.hasNext()) {
			String postingPolicyPayoutSubstring = getInitialSubstring(iter.next().toString());
			if (postingPolicyPayoutSubstring.equalsIgnoreCase(payoutSubstring)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean verifySplitsAllowed() {
		return true;
	}
	
	/**
	 * Seat details are currently always treated as valid.
	 * @param userSeatDesc User preference of List<TmSeatDescription>
	 * @return true
	 */
	private boolean verifySeatDetails(List<TmSeatDescription> userSeatDesc) {
		TmPostingManager.getSeatDetails();
		
		for (TmSeatDescription seatDetail : userSeatDesc) {
			boolean isRequiredSeatDetail = seatDetail.is_required;
		}
		
		// Returns true regardless of the seat details.
		return true;
	}
	
	/**
	 * Get the first three characters of the passed string.
	 * @param s source string
	 * @return initial three characters of the source string
	 */
	private String getInitialSubstring(String s) {
		// The string is trimmed before the cut, so leading spaces are ignored. Fewer than three
		// characters after trimming throws StringIndexOutOfBoundsException.
		String ss = s.trim().substring(0, PRICING_METHOD_SUBSTRING_LENGTH);
		return ss;
	}
	
	// Getters and setters
	public void putPreferenceValid(TmPreference tmPreference, Boolean isCorrected) {
		mIsPreferenceValid.put(tmPreference, isCorrected);
	}
	
	public Boolean isPreferenceValid(TmPreference tmPreference) {
		return mIsPreferenceValid.get(tmPreference);
	}
	
	public void putPreferenceCorrected(TmPreference tmPreference, Boolean isCorrected) {
		mIsPreferenceCorrected.put(tmPreference, isCorrected);
	}
	
	public Boolean isPreferenceCorrected(TmPreference tmPreference) {
		return mIsPreferenceCorrected.get(tmPreference);
	}
	
	/**
	 * Returns true until verifyPreferences has run. After that it returns true while any
	 * preference is flagged as corrected.
	 */
	public boolean needToVerifyPreferences() {
		
		if (!isInitiallyVerified())
			return true;
		
		Set<TmPreference> keys = mIsPreferenceCorrected.keySet();
		for (TmPreference key: keys) {
			// The stored Boolean is unboxed here, so corrected flags must never be put as null.
			if (isPreferenceCorrected(key)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isInitiallyVerified() { return mPreferencesInitiallyVerified; }
	
	private String printPricingMethods(List<String> pricingMethods) {
		StringBuilder b = new StringBuilder();
		
		int ctr = 0;
		for (String pricingMethod : pricingMethods) {
			b.append("pricing method");
			b.append(ctr);
			b.append(": ");
			b.append(pricingMethod);
			
			if (ctr < pricingMethods.size() - 1)
				b.append(", ");
			ctr++;
		}
		
		return b.toString();
	}
	
	private String printPayoutMethods(List<TmPayoutMethod> payoutMethods) {
		StringBuilder b = new StringBuilder();
		
		int ctr = 0;
		for (TmPayoutMethod payoutMethod : payoutMethods) {
			b.append("payout method");
			b.append(ctr);
			b.append(": ");
			b.append(payoutMethod);
			
			if (ctr < payoutMethods.size() - 1)
				b.append(", ");
			ctr++;
		}
		
		return b.toString();
	}
}
