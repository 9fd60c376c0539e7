/*
 * Keeps all state for a set-your-price posting flow in static fields shared across the whole
 * process. The request methods call TmPostingService, cache parts of each result (payout
 * preference, posting policies and the maps built from them, seller's guide data keyed by group
 * position) and then return the result. Every ticket and group-position lookup reads the
 * TmSetYourPriceData stored by setSetYourPriceData. That data must therefore be set before
 * requestPostingPolicy, getPriceFormula or those accessors run, or they throw
 * NullPointerException. resetRelevantSetYourPriceData clears most of this state, resets
 * TmSetYourPriceStateHelper, and replaces the seller's guide maps with empty ones rather than
 * null.
 */
package com.dranotix.amgr.sdk.business;

import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmSetYourPriceStateHelper;
import com.dranotix.amgr.sdk.objects.TmAmount;
import com.dranotix.amgr.sdk.objects.TmBankAccount;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmGetPostingsInfo;
import com.dranotix.amgr.sdk.objects.TmGetPostingsResult;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResult;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingInfo;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyInfo;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResult;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuide;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuideLineItem;
import com.dranotix.amgr.sdk.objects.TmPostingResult;
import com.dranotix.amgr.sdk.objects.TmPriceFormula;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;
import com.dranotix.amgr.sdk.objects.TmSection;
import com.dranotix.amgr.sdk.objects.TmSellersGuideListedInfo;
import com.dranotix.amgr.sdk.objects.TmSellersGuideListedResult;
import com.dranotix.amgr.sdk.objects.TmSellersGuideSoldInfo;
import com.dranotix.amgr.sdk.objects.TmSellersGuideSoldResult;
import com.dranotix.amgr.sdk.objects.TmSetYourPriceData;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.sal.TmPostingService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * Manager that handles a user's ticket postings, as well as their payout methods, selected payout
 * preferences, and their ticket's posting policies.
 */
public class TmPostingManager {

	//***************************************************************
	// Member Attributes
	//***************************************************************

	private static final String TAG = MiscUtils.makeLogTag(TmPostingManager.class);

	// Set Your Price Data
	private static TmSetYourPriceData sSetYourPriceData;
	/**
	 * Filled on the first getTicketGroupPositions call and then kept until
	 * resetTicketGroupPositions runs, so setSetYourPriceData alone does not refresh it.
	 */
	private static Collection<Integer> sTicketGroupPositions;

	/**
	 * Created as a TreeMap on the first putSellerPrice, so getAllSellerPrices iterates group
	 * positions in ascending order; it is null before that and after a reset.
	 */
	private static Map<Integer, TmAmount> sSellerPrices;

	// Payout Preference Data
	private static TmPayoutPreference sPayoutPreference;

	// PostingPolicy data
	private static List<TmPostingGroupPolicy> sPostingPolicies;
	/**
	 * Overwritten by each requestPostingPolicy together with the three fields around it, so all
	 * four always come from the same service result.
	 */
	private static List<TmPayoutMethod> sAllowedPayoutMethods;
	/**
	 * Keyed by the lowest-seat ticket id of each policy group, as chosen by getInitialTicketId.
	 */
	private static Map<String, List<TmSeatDescription>> sSeatDescriptions;
	/**
	 * Keyed by the group position of each policy's first ticket id, as built by
	 * mapPostingPolicies.
	 */
	private static Map<Integer, TmPostingGroupPolicy> sGroupPositionPostingPolicyMap;

	// Posting Verification data
	private static Map<Integer, List<Integer>> sMinMaxPriceMap;

	// TmSellersGuide components
	private static Map<Integer, TmPostingPriceGuide> sSellersGuideListedData = new HashMap<Integer, TmPostingPriceGuide>();
	/**
	 * Both seller's guide maps start as empty maps and are reset to new empty maps, so their
	 * getters and put helpers never see null.
	 */
	private static Map<Integer, TmPostingPriceGuide> sSellersGuideSoldData = new HashMap<Integer, TmPostingPriceGuide>();

	// fields associated with PostingInfo along with their getters and setters
	private static TmPricingMethod sPricingMethod;
	/**
	 * The PostingInfo fields below are written and read only through their own getters and
	 * setters; no other method in this class reads them, and the reset methods leave them
	 * unchanged.
	 */
	private static int sDayToEndSale;
	private static int sTimeToEndSale;
	private static TmPayoutMethod sPayoutMethod;
	private static TmBankAccount sAccountInfo;
	private static boolean sAllowSplits;
	private static List<TmSeatDescription> sSeatDetails;

	//***************************************************************
	// Service Caller
	//***************************************************************

	/**
	 * Method that allows those looking to set their payout preferences to make a call to the backend
	 * service over the network and retrieve their info.
	 */
	public static TmPayoutPreferenceResult requestPayoutPreference(TmPayoutPreferenceInfo queryInfo) {
		// Each request method builds its own TmPostingService, so no service instance is shared
		// between calls.
		TmPostingService postingService = new TmPostingService();
		TmPayoutPreferenceResult result = postingService.getPayoutPreference(queryInfo, "");
		// The preference is stored without checking the result's success flag, so a result whose
		// payout_preference is null clears any earlier cached preference.
		setPayoutPreference(result.payout_preference);
		return result;
	}

	/**
	 * Method that allows those looking to set a posting policy to make a call to the backend service
	 * over the network and retrieve any associated posting policies for before they procede to
	 * posting their tickets.
	 */
	public static TmPostingPolicyResult requestPostingPolicy(TmPostingPolicyInfo queryInfo) {
		TmPostingService postingService = new TmPostingService();
		TmPostingPolicyResult result = postingService.getPostingPolicies(queryInfo, "");
		sAllowedPayoutMethods = result.allowed_payout_methods;
		sPostingPolicies = result.posting_group_policies;
		// Both mapping helpers iterate posting_group_policies, so a null list throws here after
		// the first two fields have already been overwritten.
		sSeatDescriptions = mapSeatDescriptions(result.posting_group_policies);
		// Needs set-your-price data to be loaded, because each key is looked up through
		// getTicketIdGroupPositionValue.
		sGroupPositionPostingPolicyMap = mapPostingPolicies(result.posting_group_policies);
		return result;
	}

	// Map the TmPostingGroupPolicy objects received from the service call with their associated
	// groupPositions.
	private static Map<Integer, TmPostingGroupPolicy> mapPostingPolicies(List<TmPostingGroupPolicy> postingGroupPolicies) {
		Map<Integer, TmPostingGroupPolicy> groupPositionPostingGroupPolicyMap = new HashMap<Integer, TmPostingGroupPolicy>();
		// Each policy must hold at least one ticket id, otherwise get(0) throws
		// IndexOutOfBoundsException.
		for (int x = 0; x < postingGroupPolicies.size(); x++) {
			// If two policies' first tickets share a group position, the later policy replaces the
			// earlier one. A ticket id missing from the set-your-price data gives a null key,
			// which HashMap accepts.
			groupPositionPostingGroupPolicyMap.put(
					getTicketIdGroupPositionValue(postingGroupPolicies.get(x).ticket_ids.get(0)),
					postingGroupPolicies.get(x));
		}
		return groupPositionPostingGroupPolicyMap;
	}

	// Map the TmPostingGroupPolicy objects received from the service call with their associated
	// initialTickets seat description.
	private static Map<String, List<TmSeatDescription>> mapSeatDescriptions(List<TmPostingGroupPolicy> postingGroupPolicies) {
		Map<String, List<TmSeatDescription>> initialTicketIdSeatDescriptionsMap = new HashMap<String, List<TmSeatDescription>>();
		for (int x = 0; x < postingGroupPolicies.size(); x++) {
			// The key is null when a policy's ticket list is empty, and a later policy with the
			// same initial ticket id overwrites an earlier one.
			initialTicketIdSeatDescriptionsMap.put(
					getInitialTicketId(postingGroupPolicies.get(x).ticket_ids),
					postingGroupPolicies.get(x).seat_descriptions);
		}
		return initialTicketIdSeatDescriptionsMap;
	}

	// Helper method used to select the initialTicketId of a generic group
	public static String getInitialTicketId(List<String> ticketIds) {
		String initialTicketId = null;
		// Starts at Integer.MAX_VALUE so that the first parsable seat always becomes the
		// candidate.
		int initialSeat = Integer.MAX_VALUE;

		Iterator<String> iter = ticketIds.iterator();
		while (iter.hasNext()) {
			String ticketId = iter.next();
			int seatValue = getSeatAsInt(ticketId);
			// For "A.12", "A.3" and "A.7" the parsed seats are 12, 3 and 7, so "A.3" is returned.
			// An unparsable seat or a null entry counts as -1 and beats every non-negative seat.
			// The strict comparison keeps the earlier id on ties, and an empty list returns null.
			if (seatValue < initialSeat) {
				initialTicketId = ticketId;
				initialSeat = seatValue;
			}
		}
		return initialTicketId;
	}

	private static int getSeatAsInt(String ticketId) {
		if (ticketId == null) {
			return -1;
		}
		String seat = getSeatFromTicketId(ticketId);

		// Stays -1 when the seat text is not an integer, because the NumberFormatException is
		// swallowed.
		int seatValue = -1;
		try {
			seatValue = Integer.parseInt(seat);
		} catch (NumberFormatException nfe) {

		}
		return seatValue;
	}

	private static String getSeatFromTicketId(String ticketId) {
		if (ticketId == null) {
			return null;
		}
		// When the id has no period the index is -1, so the substring starts at 0 and the whole id
		// is used as the seat; for example "S1.R4.15" gives "15" and "15" gives "15".
		int lastPeriodIndex = getSeatIndex(ticketId);
		return ticketId.substring(lastPeriodIndex + 1, ticketId.length());
	}

	private static int getSeatIndex(String ticketId) {
		if (ticketId == null) {
			return -1;
		}
		return ticketId.lastIndexOf('.');
	}

	/**
	 * Method that allows those looking to view a seller's guide to make a call to the backend service
	 * over the network and retrieve their listings data to know whether or not their posting price is
	 * in the ideal range.
	 */
	public static TmSellersGuideListedResult requestSellersGuideListedData(TmSellersGuideListedInfo queryInfo) {
		TmPostingService postingService = new TmPostingService();
		TmSellersGuideListedResult result= postingService.getSellersGuideListedData(queryInfo, "");
		// The guide is cached under the query's group position only on success, so a failed call
		// leaves any earlier cached guide in place.
		if (result.success) {
			putSellersGuideListedData(queryInfo.groupPosition, result.posting_price_guide);
		}
		// The group position is copied onto the result even on failure, so the caller can match
		// the response to the group it asked about.
		result.groupPosition = queryInfo.groupPosition;
		return result;
	}

	/**
	 * Method that allows those looking to view a seller's guide to make a call to the backend service
	 * over the network and retrieve their sold data to get more insight on what might be the best
	 * posting price.
	 */
	public static TmSellersGuideSoldResult requestSellersGuideSoldData(TmSellersGuideSoldInfo queryInfo) {
		TmPostingService postingService = new TmPostingService();
		TmSellersGuideSoldResult result = postingService.getSellersGuideSoldData(queryInfo, "");
		if (result.success) {
			putSellersGuideSoldData(queryInfo.groupPosition, result.posting_price_guide);
		}
		// As with the listed data, the position is stamped on the result whether or not the call
		// succeeded.
		result.groupPosition = queryInfo.groupPosition;
		return result;
	}

	/**
	 * Method that allows those looking to post their tickets to get a posting result. Currently
	 * returns a successful result without calling the backend service.
	 */
	public static TmPostingResult postTickets(TmPostingInfo queryInfo) {
		// The query is not read, so every call reports success no matter what it contains.
		TmPostingResult result = new TmPostingResult();
		result.success = true;
		return result;
	}

	/**
	 * Method that allows those looking to post their tickets to make a call to the backend service
	 * over the network and retrieve current postings they currently have active.
	 */
	public static TmGetPostingsResult getPostings(TmGetPostingsInfo queryInfo) {
		TmPostingService postingService = new TmPostingService();
		// The postings are returned to the caller without being cached in any field.
		TmGetPostingsResult result = postingService.getPostings(queryInfo, "");

		return result;
	}

	//***************************************************************
	// Getters and Setters for Posting Info Data
	//***************************************************************

	public static TmPricingMethod getPricingMethod() {
		return sPricingMethod;
	}

	public static void setPricingMethod(TmPricingMethod pricingMethod) {
		sPricingMethod = pricingMethod;
	}

	public static int getDayToEndSale() {
		return sDayToEndSale;
	}

	public static void setDayToEndSale(int dayToEndSale) {
		sDayToEndSale = dayToEndSale;
	}

	public static int getTimeToEndSale() {
		return sTimeToEndSale;
	}

	public static void setTimeToEndSale(int timeToEndSale) {
		sTimeToEndSale = timeToEndSale;
	}

	public static TmPayoutMethod getPayoutMethod() {
		return sPayoutMethod;
	}

	public static void setPayoutMethod(TmPayoutMethod payoutMethod) {
		sPayoutMethod = payoutMethod;
	}

	public static TmBankAccount getAccountInfo() {
		return sAccountInfo;
	}

	public static void setAccountInfo(TmBankAccount accountInfo) {
		sAccountInfo = accountInfo;
	}

	public static boolean isAllowSplits() {
		return sAllowSplits;
	}

	public static void setAllowSplits(boolean allowSplits) {
		sAllowSplits = allowSplits;
	}

	public static List<TmSeatDescription> getSeatDetails() {
		return sSeatDetails;
	}

	public static void setSeatDetails(List<TmSeatDescription> seatDetails) {
		sSeatDetails = seatDetails;
	}

	//***************************************************************
	// Getters for Set Your Price Data
	//***************************************************************

	public static TmSetYourPriceData getSetYourPriceData() {
		return sSetYourPriceData;
	}

	public static void setSetYourPriceData(TmSetYourPriceData setYourPriceData) {
		sSetYourPriceData = setYourPriceData;
	}

	private static void resetSetYourPriceData() {
		sSetYourPriceData = null;
	}

	/**
	 * This and the following delegating getters dereference sSetYourPriceData directly, so each
	 * throws NullPointerException until setSetYourPriceData has been called with non-null data.
	 */
	public static List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> getTicketsAndEvents() {
		return getSetYourPriceData().getTicketsAndEvents();
	}

	public static Map<Integer, TmEvent> getTicketPositionEventMap() {
		return getSetYourPriceData().getTicketPositionEventMap();
	}

	public static Set<TmEvent> getEventSet() {
		return getSetYourPriceData().getEventSet();
	}

	public static int[] getEventPositions() {
		return getSetYourPriceData().getEventPositions();
	}

	public static List<Entry<String, List<String>>> getPreferences() {
		return getSetYourPriceData().getPreferences();
	}

	public static Map<String, TmEvent> getTicketIdEventMap() {
		return getSetYourPriceData().getTicketIdEventMap();
	}

	public static Map<Integer, List<String>> getGroupPositionTicketIdMap() {
		return getSetYourPriceData().getGroupPositionTicketIdMap();
	}

	public static List<String> getGroupPositionTicketIdValue(int groupPosition) {
		// Returns null for a group position that has no ticket list.
		return getGroupPositionTicketIdMap().get(groupPosition);
	}

	public static Map<String, Integer> getTicketIdGroupPositionMap() {
		return getSetYourPriceData().getTicketIdGroupPositionMap();
	}

	public static Integer getTicketIdGroupPositionValue(String ticketId) {
		// Returns a boxed Integer, which is null when the ticket id is unknown.
		return getTicketIdGroupPositionMap().get(ticketId);
	}

	public static List<TmSection> getPostingSections() {
		return getSetYourPriceData().getPostingSections();
	}

	public static Collection<Integer> getTicketGroupPositions() {
		if (sTicketGroupPositions == null) {
			sTicketGroupPositions = extractTicketGroupPositions();
		}

		return sTicketGroupPositions;
	}

	private static Collection<Integer> extractTicketGroupPositions() {
		// Map.keySet returns a view backed by the map, so later changes to the ticket-position map
		// show up in the cached collection.
		return getTicketPositionEventMap().keySet();
	}

	private static void resetTicketGroupPositions() {
		sTicketGroupPositions = null;
	}

	/**
	 * Clears the data and the positions derived from it together, so the cached positions cannot
	 * outlive the data they came from.
	 */
	private static void resetModelData() {
		resetSetYourPriceData();
		resetTicketGroupPositions();
	}

	//***************************************************************
	// Getters and Setters for Seller Price Data
	//***************************************************************

	public static TmAmount getSellerPrice(int groupPosition) {
		// Returns null both before any price is stored and for a group position with no price.
		TmAmount sellerPrice = null;
		if (sSellerPrices != null) {
			sellerPrice = sSellerPrices.get(groupPosition);
		}
		return sellerPrice;
	}

	public static Map<Integer, TmAmount> getAllSellerPrices() {
		return sSellerPrices;
	}

	public static void putSellerPrice(int groupPosition, TmAmount price) {
		// The map is created on demand, so callers never need to initialize it; a second put for
		// the same position replaces the earlier price.
		if (sSellerPrices == null) {
			sSellerPrices = new TreeMap<Integer, TmAmount>();
		}
		sSellerPrices.put(groupPosition, price);
	}

	private static void resetSellerPriceData() {
		sSellerPrices = null;
	}

	//***************************************************************
	// Getters and Setters for Payout Preference Data
	//***************************************************************

	public static TmPayoutPreference getPayoutPreference() {
		return sPayoutPreference;
	}

	/**
	 * Private, so the cached preference changes only through requestPayoutPreference.
	 */
	private static void setPayoutPreference(TmPayoutPreference payoutPreference) {
		sPayoutPreference = payoutPreference;
	}

	private static void resetPayoutPreference() {
		sPayoutPreference = null;
	}

	//***************************************************************
	// Getters for Posting Policy Data
	//***************************************************************

	public static List<TmPostingGroupPolicy> getPostingPolicies() {
		return sPostingPolicies;
	}

	public static TmPostingGroupPolicy getPostingPoliciesValue(int index) {
		// The index follows the order of the policy list returned by the service. The call throws
		// NullPointerException before a policy request and IndexOutOfBoundsException for an
		// out-of-range index.
		return sPostingPolicies.get(index);
	}

	private static void setPostingPolicies(List<TmPostingGroupPolicy> postingPolicies) {
		sPostingPolicies = postingPolicies;
	}

	private static void resetPostingPolicies() {
		sPostingPolicies = null;
	}

	public static List<TmPayoutMethod> getAllowedPayoutMethods() {
		return sAllowedPayoutMethods;
	}

	private static void setAllowedPayoutMethods(List<TmPayoutMethod> allowedPayoutMethods) {
		sAllowedPayoutMethods = allowedPayoutMethods;
	}

	private static void resetAllowedPayoutMethods() {
		sAllowedPayoutMethods = null;
	}

	public static Map<String, List<TmSeatDescription>> getSeatDescriptions() {
		return sSeatDescriptions;
	}

	private static void setSeatDescriptions(Map<String, List<TmSeatDescription>> seatDescriptions) {
		sSeatDescriptions = seatDescriptions;
	}

	private static void resetSeatDescriptions() {
		sSeatDescriptions = null;
	}

	public static Map<Integer, TmPostingGroupPolicy> getGroupPositionPostingPolicyMap() {
		return sGroupPositionPostingPolicyMap;
	}

	public static TmPostingGroupPolicy getGroupPositionPostingPolicyValue(Integer groupPosition) {
		// Returns null for an unmapped position and throws NullPointerException before
		// requestPostingPolicy or after a reset.
		return sGroupPositionPostingPolicyMap.get(groupPosition);
	}

	private static void putGroupPositionPostingPolicy(Integer groupPosition, TmPostingGroupPolicy postingGroupPolicy) {
		sGroupPositionPostingPolicyMap.put(groupPosition, postingGroupPolicy);
	}

	private static void resetGroupPositionPostingPolicyMap() {
		sGroupPositionPostingPolicyMap = null;
	}

	//***************************************************************
	// Getters and Setters for Price Formulas
	//***************************************************************

	public static TmPriceFormula getPriceFormula(int groupPosition) {
		// Uses the group's first ticket id; a position with no ticket list throws
		// NullPointerException, and an empty list throws IndexOutOfBoundsException.
		return getAssociatedPriceFormula(getGroupPositionTicketIdValue(groupPosition).get(0));
	}

	private static TmPriceFormula getAssociatedPriceFormula(String ticketId) {
		if (sPostingPolicies != null) {
			// A linear search over every policy and every ticket id that returns the formula of
			// the first policy holding the ticket; if ticket "A.3" is in the second policy, that
			// policy's price_formula is returned. It returns null when no policies are loaded or
			// none matches.
			for (int x = 0; x < sPostingPolicies.size(); x++) {
				for (int y = 0; y < sPostingPolicies.get(x).ticket_ids.size(); y++) {
					if (sPostingPolicies.get(x).ticket_ids.get(y).equals(ticketId)) {
						return sPostingPolicies.get(x).posting_policy.price_formula;
					}
				}
			}
		}
		return null;
	}

	private static void resetPostingPolicyData() {
		resetPostingPolicies();
		resetAllowedPayoutMethods();
		resetSeatDescriptions();
		resetGroupPositionPostingPolicyMap();
	}

	//***************************************************************
	// Getters and Setters for Posting Verification Data
	//***************************************************************

	public static void initializeMinMaxPriceMap() {
		// Must run before putMinMaxPrice or getMinMaxPriceValue, which throw NullPointerException
		// otherwise. Calling it again discards earlier entries, and after a reset it must be
		// called again.
		sMinMaxPriceMap = new HashMap<Integer, List<Integer>>();
	}

	public static Map<Integer, List<Integer>> getMinMaxPriceMap() {
		return sMinMaxPriceMap;
	}

	public static List<Integer> getMinMaxPriceValue(Integer groupPosition) {
		// The layout of each list is set by whoever calls putMinMaxPrice; this class only stores
		// and returns it.
		return getMinMaxPriceMap().get(groupPosition);
	}

	public static void putMinMaxPrice(Integer groupPosition, List<Integer> minMaxPrice) {
		getMinMaxPriceMap().put(groupPosition, minMaxPrice);
	}

	private static void resetMinMaxPriceMap() {
		sMinMaxPriceMap = null;
	}

	private static void resetPostingVerificationData() {
		resetMinMaxPriceMap();
	}

	//***************************************************************
	// Getters and Setters for Seller's Guide Data
	//***************************************************************

	public static Map<Integer, TmPostingPriceGuide> getSellersGuideListedMap() {
		return sSellersGuideListedData;
	}

	public static TmPostingPriceGuide getSellersGuideListedData(int groupPosition) {
		// The map is never null, so this returns null only when no guide is cached for the
		// position.
		return getSellersGuideListedMap().get(groupPosition);
	}

	private static void putSellersGuideListedData(int groupPosition, TmPostingPriceGuide sellersGuideListedData) {
		getSellersGuideListedMap().put(groupPosition, sellersGuideListedData);
	}

	private static void resetSellersGuideListedData() {
		sSellersGuideListedData = null;
		// A new map is assigned rather than the old one being cleared, so a map reference returned
		// earlier by getSellersGuideListedMap keeps its old entries.
		sSellersGuideListedData = new HashMap<Integer, TmPostingPriceGuide>();
	}

	public static Map<Integer, TmPostingPriceGuide> getSellersGuideSoldMap() {
		return sSellersGuideSoldData;
	}

	public static TmPostingPriceGuide getSellersGuideSoldData(int groupPosition) {
		return getSellersGuideSoldMap().get(groupPosition);
	}

	private static void putSellersGuideSoldData(int groupPosition, TmPostingPriceGuide sellersGuideSoldData) {
		getSellersGuideSoldMap().put(groupPosition, sellersGuideSoldData);
	}

	private static void resetSellersGuideSoldData() {
		sSellersGuideSoldData = null;
		// Same replacement as the listed map: references handed out earlier still point at the old
		// map.
		sSellersGuideSoldData = new HashMap<Integer, TmPostingPriceGuide>();
	}

	private static void resetSellersGuideData() {
		resetSellersGuideListedData();
		resetSellersGuideSoldData();
	}

	//***************************************************************
	// Reset Method
	//***************************************************************

	public static void resetRelevantSetYourPriceData() {
		// Clears the set-your-price data and cached positions, seller prices, posting policies and
		// derived maps, min/max prices and both seller's guide maps, then resets
		// TmSetYourPriceStateHelper. The payout preference and the PostingInfo fields are not
		// touched.
		resetModelData();
		resetSellerPriceData();
		resetPostingPolicyData();
		resetPostingVerificationData();
		resetSellersGuideData();
		TmSetYourPriceStateHelper.resetSetYourPriceStateHelper();
	}

	//***************************************************************
	// Loggers
	//***************************************************************

	private static String printSelectPostingPolicyResults(List<TmPostingGroupPolicy> postingPolicies) {
		StringBuilder postingPoliciesStringBuilder = new StringBuilder();
		int x = 0;
		Iterator<TmPostingGroupPolicy> iter = postingPolicies.iterator();
		while (iter.hasNext()) {
			TmPostingGroupPolicy policy = iter.next();
			postingPoliciesStringBuilder.append("policy ");
			// x is incremented as it is written, so the check below compares the count of policies
			// already written with the list size and ends the last policy with ";    " instead of
			// ", ".
			postingPoliciesStringBuilder.append(x++);
			postingPoliciesStringBuilder.append(" - ");
			// For ticket ids a and b the text reads "policy 0 - ticketId: a, ticketId: b.
			// minPrice: ..."; each policy's posting_policy and price_formula must be non-null.
			for (int y = 0; y<policy.ticket_ids.size(); y++) {
				postingPoliciesStringBuilder.append("ticketId: ");
				postingPoliciesStringBuilder.append(policy.ticket_ids.get(y));
				if (y < policy.ticket_ids.size() - 1) {
					postingPoliciesStringBuilder.append(", ");
				} else {
					postingPoliciesStringBuilder.append(".");
				}
			}
			postingPoliciesStringBuilder.append(" minPrice: ");
			postingPoliciesStringBuilder.append(policy.posting_policy.minimum_price);
			postingPoliciesStringBuilder.append(", maxPrice: ");
			postingPoliciesStringBuilder.append(policy.posting_policy.maximum_price);
			postingPoliciesStringBuilder.append(", pricingFormula addend: ");
			postingPoliciesStringBuilder.append(policy.posting_policy.price_formula.addend);
			postingPoliciesStringBuilder.append(", pricingFormula multiplier: ");
			postingPoliciesStringBuilder.append(policy.posting_policy.price_formula.multiplier);
			if (x < postingPolicies.size()) {
				postingPoliciesStringBuilder.append(", ");
			} else {
				postingPoliciesStringBuilder.append(";    ");
			}
		}
		return postingPoliciesStringBuilder.toString();
	}

	private static String printGroupPositionPostingPolicyMap(Map<Integer, TmPostingGroupPolicy> groupPositionPostingPolicyMap) {
		StringBuilder groupPositionPostingPolicyMapStringBuilder = new StringBuilder();
		Set<Integer> groupPositions = groupPositionPostingPolicyMap.keySet();
		Iterator<Integer> iter = groupPositions.iterator();
		while (iter.hasNext()) {
			Integer groupPosition = iter.next();
			// Each entry starts on a new line and prints the policy through its own toString;
			// iteration order follows the map passed in.
			groupPositionPostingPolicyMapStringBuilder.append("\n");
			groupPositionPostingPolicyMapStringBuilder.append("{ groupPosition ");
			groupPositionPostingPolicyMapStringBuilder.append(groupPosition);
			groupPositionPostingPolicyMapStringBuilder.append(", posting group policy - ");
			groupPositionPostingPolicyMapStringBuilder.append(groupPositionPostingPolicyMap.get(groupPosition));
			groupPositionPostingPolicyMapStringBuilder.append(" }");
		}

		return groupPositionPostingPolicyMapStringBuilder.toString();
	}

	private static String printSellersGuideListedData() {
		StringBuilder bodyStringBuilder = new StringBuilder();
		Set<Integer> groupPositions = sSellersGuideListedData.keySet();
		Iterator<Integer> iter = groupPositions.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int groupPosition = iter.next();
			bodyStringBuilder.append("groupPosition: ");
			bodyStringBuilder.append(groupPosition);
			bodyStringBuilder.append(", sellersGuideListedData: ");
			bodyStringBuilder.append(sSellersGuideListedData.get(groupPosition));
			// Comparing the counter before it is incremented adds ", " after every entry except
			// the last one: with three positions the separators follow only the first two.
			if (i++ < groupPositions.size() - 1) {
				bodyStringBuilder.append(", ");
			}
		}
		return bodyStringBuilder.toString();
	}

	public static String printSellersGuideSoldData() {
		StringBuilder bodyStringBuilder = new StringBuilder();
		Set<Integer> groupPositions = sSellersGuideSoldData.keySet();
		Iterator<Integer> iter = groupPositions.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int groupPosition = iter.next();
			bodyStringBuilder.append("groupPosition: ");
			bodyStringBuilder.append(groupPosition);
			bodyStringBuilder.append(", sellersGuideSoldData: ");
			bodyStringBuilder.append(sSellersGuideSoldData.get(groupPosition));
			// Same separator rule as the listed-data printer: no separator after the last entry.
			if (i++ < groupPositions.size() - 1) {
				bodyStringBuilder.append(", ");
			}
		}
		return bodyStringBuilder.toString();
	}

}
