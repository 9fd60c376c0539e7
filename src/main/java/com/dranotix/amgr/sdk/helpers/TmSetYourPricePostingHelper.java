package com.dranotix.amgr.sdk.helpers;

import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmAmount;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPosting;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;
import com.dranotix.amgr.sdk.objects.TmSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds one TmPosting per posting group from the state held by TmPostingManager, and checks
 * seller prices against each group's policy price bounds.
 */
public class TmSetYourPricePostingHelper {
	private static final String TAG = MiscUtils.makeLogTag(TmSetYourPricePostingHelper.class);
	
	private Map<String, TmSection> mTicketIdSectionMap = new HashMap<String, TmSection>();
	private TmAmount[] mSellerPricesInSequence;
	
	/**
	 * Only the keys of sellerPrices are used; each price is read from TmSetYourPriceStateHelper.
	 * Each result list holds the minimum check at index 0 and the maximum check at index 1.
	 */
	public Map<Integer, List<Boolean>> verifyMinMaxPrice(TreeMap<Integer, TmAmount> sellerPrices) {		
		// The map's i-th key is paired with the i-th posting policy, so the two sizes must match.
		if (sellerPrices.size() != TmPostingManager.getPostingPolicies().size())
			throw new IllegalStateException(this.getClass().getName() + ": verifyMinMaxPrice() requires that sellerPrices.size() == sPostingPolicies.size()");
		
		// This runs before the loop, which stores each group's bounds with putMinMaxPrice.
		TmPostingManager.initializeMinMaxPriceMap();
		
		Map<Integer, List<Boolean>> result = new HashMap<Integer, List<Boolean>>();
		
		TmSetYourPriceStateHelper tmSetYourPriceStateHelper = TmSetYourPriceStateHelper.getInitializedInstance();
		Set<Integer> groupPositions = sellerPrices.keySet();
		int ctr = 0;
		// A TreeMap iterates keys in ascending order, and ctr turns that order into a policy
		// index. Keys 0 and 2 are therefore checked against policies 0 and 1.
		for(int groupPosition: groupPositions) {
			List<Boolean> isValidPrices = new ArrayList<Boolean>(2);
						
	    	TmPostingGroupPolicy postingPolicies = TmPostingManager.getPostingPoliciesValue(ctr);
	    	
	    	// The price in cents is compared directly with the policy values. For example, 1250
	    	// with minimum 1000 and maximum 5000 gives [true, true].
	    	int priceInCents = TmPriceConversionUtils.priceStringToCents(tmSetYourPriceStateHelper.getSellerPrice(groupPosition));
	    	int minimumPrice = postingPolicies.posting_policy.minimum_price.value;
	    	int maximumPrice = postingPolicies.posting_policy.maximum_price.value;
	    	boolean isMinPriceCorrect = verifyMinPrice(priceInCents, minimumPrice);
	    	boolean isMaxPriceCorrect = verifyMaxPrice(priceInCents, maximumPrice);
	    	
			isValidPrices.add(isMinPriceCorrect);
			isValidPrices.add(isMaxPriceCorrect);
			result.put(groupPosition, isValidPrices);
			
			List<Integer> minMaxPrices = new ArrayList<Integer>(2);
			minMaxPrices.add(minimumPrice);
			minMaxPrices.add(maximumPrice);
			
			TmPostingManager.putMinMaxPrice(groupPosition, minMaxPrices);
			ctr++;
		}
		
		return result;
	}
	
	public TmPayoutMethod getPayoutMethod() { return TmPostingManager.getPayoutMethod(); }
	
	/**
	 * Create one TmPosting per posting group, holding the information
	 * required for posting creation.
	 * @return List of prepared TmPostings
	 */
	public List<TmPosting> preparePostingGroups() {
		// Posting groups, posting policies and posting sections share the same position index.
		int groupCount = getPostingGroupCount();
		List<TmPosting> tmPostingGroupsList = new ArrayList<TmPosting>();
		
		List<TmSection> postingSections = TmPostingManager.getPostingSections();
		
		for (int i = 0; i < groupCount; i++) {
			// This must run before preparePosting, because it fills mTicketIdSectionMap, which
			// extractSections reads.
			String initialTicketId = getInitialTicketId(i, postingSections);
			// Given the initial TicketId, prepare the posting.
			tmPostingGroupsList.add(preparePosting(i, initialTicketId));
		}
		
		return tmPostingGroupsList;
	}
	
	private int getPostingGroupCount() {
		return TmPostingManager.getPostingPolicies().size();
	}
	
	/**
	 * @return String initial TicketId
	 */
	private String getInitialTicketId(int groupPosition, List<TmSection> sections) {
		TmSection section = sections.get(groupPosition);
		List<String> ticketIds = new ArrayList<String>();
		// Only the first row's tickets are collected. A section with no rows throws at get(0).
		for (int i = 0, numTickets = section.rows.get(0).tickets.size(); i < numTickets; i++) {
			ticketIds.add(section.rows.get(0).tickets.get(i).ticket_id);
		}
		// If two groups produce the same initial ticket id, the later put replaces the earlier
		// section. Both postings then get the later section.
		String initialTicketId = TmPostingManager.getInitialTicketId(ticketIds);
		// Map TmSection to a ticketId for reverse lookup.
		mTicketIdSectionMap.put(initialTicketId, section);
		return initialTicketId;
	}
	
	private TmPosting preparePosting(int groupPosition, String initialTicketId) {
		TmPosting tmPosting = new TmPosting();
		
		// The payout price is picked by array slot, so the seller price order must match the group
		// order.
		tmPosting.payout_price = getPayoutPrice(groupPosition);
		// The day and time parts are added and treated as minutes, here and in verifyEndSaleTime.
		tmPosting.expiration_offset = calculateExpirationOffset();
		
		tmPosting.is_allow_splits = isAllowSplits();
		tmPosting.pricing_model = getPricingModel();   
		tmPosting.sections = extractSections(initialTicketId);    
		tmPosting.event = getEvent(initialTicketId);
		tmPosting.seat_descriptions = getSeatDescriptions(initialTicketId);
		
		return tmPosting;
	}
	
	/**
	 * @param groupPosition index of the posting group
	 * @return TmAmount seller price of the posting group
	 */
	private TmAmount getPayoutPrice(int groupPosition) {
		// The array is built on first use and kept for the life of this helper. Seller prices
		// changed later are not picked up.
		if (mSellerPricesInSequence == null)
			mSellerPricesInSequence = createSellerPricesInSequence();
		
		return mSellerPricesInSequence[groupPosition];
	}
	
	/**
	 * Create a TmAmount array which contains the TmAmounts of seller prices 
	 * ordered by posting group.
	 * @return TmAmount array
	 */
	private TmAmount[] createSellerPricesInSequence() {
		Map<Integer, TmAmount> sellerPrices = TmPostingManager.getAllSellerPrices();
		// Slots follow keySet iteration order, not key values. Keys 1 and 3 fill slots 0 and 1.
		TmAmount[] sellerPricesInSequence = new TmAmount[sellerPrices.size()];
		
		int groupPosition = 0;
		for (int i : sellerPrices.keySet()) {
			sellerPricesInSequence[groupPosition] = sellerPrices.get(i);
			groupPosition++;
		}
		
		return sellerPricesInSequence;
	}
	
	/**
	 * Calculate the expiration offset.
	 * @return int expiration offset in minutes
	 */
	private int calculateExpirationOffset() {
		// For example, 1440 + 90 gives an offset of 1530 minutes.
		return TmPostingManager.getDayToEndSale() + TmPostingManager.getTimeToEndSale();
	}
	
	/**
	 * Are partial ticket purchases acceptable?
	 * @return true purchases of less than the total ticket count are acceptable
	 */
	private boolean isAllowSplits() {
		return TmPostingManager.isAllowSplits();
	}
	
	/**
	 * What is the pricing model?
	 * @return TmPricingMethod type
	 */
	private TmPricingMethod getPricingModel() {
		return TmPostingManager.getPricingMethod();
	}
	
	/**
	 * What are the sections of the posting?
	 * @param initialTicketId
	 * @return List containing only the original posting section
	 */
	private List<TmSection> extractSections(String initialTicketId) {
    	List<TmSection> sections = new ArrayList<TmSection>();
    	sections.add(mTicketIdSectionMap.get(initialTicketId));
		return sections;
	}
	
	/**
	 * Look up the TmEvent corresponding to the ticketId.
	 * @param initialTicketId
	 * @return this posting's TmEvent
	 */
	private TmEvent getEvent(String initialTicketId) {
		return TmPostingManager.getTicketIdEventMap().get(initialTicketId);
	}
	
	/**
	 * Look up the TmSeatDescriptions corresponding to the ticketId.
	 * @param initialTicketId
	 * @return List<TmSeatDescription>
	 */
	private List<TmSeatDescription> getSeatDescriptions(String initialTicketId) {
		return TmPostingManager.getSeatDescriptions().get(initialTicketId); 
	}
	
	/**
	 * TmAmount converts a string price directly to a TmAmount object.<br>
	 * ...Defaults currency to USD.
	 *
	 * @param price String representation of a decimal price without a currency indicator
	 * @return TmAmount object with the currency indicator and price in cents as value
	 */
	public TmAmount convertToTmAmount(String price) {
		// The currency is always "USD" here.
		return convertToTmAmount(price, "USD");
	}
	
    /**
     * TmAmount converts a string price directly to a TmAmount object.<br>
     *
     * @param price String representation of a decimal price with a currency indicator
     * @param currency String currency indicator
     * @return TmAmount object with the currency indicator and price in cents as value
     */
    public TmAmount convertToTmAmount(String price, String currency) {
    	TmAmount amount = new TmAmount();
    	amount.currency = currency;
    	
    	int priceInCents = TmPriceConversionUtils.priceStringToCents(price);
    	amount.value = priceInCents;
    	
    	return amount;
    }
	
	private String printValidPrices(List<Boolean> isVerifiedPrice) {
		StringBuilder b = new StringBuilder();
		b.append("{");
		int ctr = 0; 
		for (Boolean bool : isVerifiedPrice) {
			b.append(bool);
			if (ctr < isVerifiedPrice.size() - 1)
				b.append(", ");
			else
				b.append("}");
			ctr++;
		}
		return b.toString();
	}
	
	/**
	 * Builds a debug string with one line per group, such as "groupPosition 2: {true, false}".
	 */
	private String printIsVerifiedPrice(Map<Integer, List<Boolean>> isVerifiedPrice) {
		StringBuilder b = new StringBuilder();
		for (int i : isVerifiedPrice.keySet()) {
			b.append("\n");
			b.append("groupPosition ");
			b.append(i);
			b.append(": ");
			b.append(printValidPrices(isVerifiedPrice.get(i)));
		}
		
		return b.toString();
	}
	
	/**
	 * Builds a multi-line debug dump of a prepared posting.
	 */
	private String printPosting(TmPosting tmPosting) {
		StringBuilder b = new StringBuilder();
		
		b.append("payout_price: ");
		b.append(tmPosting.payout_price);
		b.append(",\n");

		b.append("expiration_offset (in minutes): ");
		b.append(tmPosting.expiration_offset);
		b.append(",\n");

		b.append("is_allow_splits: ");
		b.append(tmPosting.is_allow_splits);
		b.append(",\n");

		b.append("pricing_model: ");
		b.append(tmPosting.pricing_model); 
		b.append(",\n");

		b.append("sections { ");
		for (int i = 0; i < tmPosting.sections.size(); i++) {
			b.append("s");
			b.append(i);
			b.append(": ");
			b.append(tmPosting.sections.get(i));
			if (i < tmPosting.sections.size() - 1)
				b.append(", ");
			else
				b.append(" },\n");
		}

		b.append("single_event: ");
		b.append(tmPosting.event.name);
		b.append(", ");
		b.append(tmPosting.event.venue);
		b.append(", ");
		b.append(tmPosting.event.event_date);
		b.append(",\n");

		b.append("seat_descriptions - \n");
		for (int i = 0; i < tmPosting.seat_descriptions.size(); i++) {
			b.append("sd");
			b.append(i);
			b.append(": ");
			b.append(tmPosting.seat_descriptions.get(i));
			if (i < tmPosting.seat_descriptions.size() - 1)
				b.append(",\n ");
			else
				b.append("\n");
		}

		b.append("]");
		
		return b.toString();
	}
	
	private String printPostingGroups(List<TmPosting> tmPostingGroups) {
		StringBuilder b = new StringBuilder();
		Iterator<TmPosting> iter = tmPostingGroups.iterator();
		int ctr = 0;
		while (iter.hasNext()) {
			b.append("posting ");
			b.append(ctr);
			b.append(": ");
			b.append(printPosting(iter.next()));
			if (ctr < tmPostingGroups.size() - 1)
				b.append("\n");
			ctr++;
		}
		
		return b.toString();
	}
	
	private String printSellerPrices(Map<Integer, TmAmount> sellerPrices) {
		StringBuilder b = new StringBuilder();
		Set<Integer> nSellerPriceSet = sellerPrices.keySet();
		int ctr = 0;
		for (int nSellerPrice : nSellerPriceSet) {
			b.append("sellerPrice - groupPosition: ");
			b.append(nSellerPrice);
			b.append(": ");
			b.append(", value: ");
			b.append(sellerPrices.get(nSellerPrice).value);
			b.append(", currency: ");
			b.append(sellerPrices.get(nSellerPrice).currency);
			if (ctr < nSellerPriceSet.size() - 1) {
				b.append(",\n");
			} else {
				b.append("\n");
			}
			ctr++;
		}
		
		return b.toString();
	}
	
	private String printSellerPricesInSequence(TmAmount[] sellerPricesInSequence) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < sellerPricesInSequence.length; i++) {
			b.append("sellerPriceInSeq");
			b.append(i);
			b.append(": ");
			b.append(sellerPricesInSequence[i]);
			
			if (i < sellerPricesInSequence.length - 1)
				b.append(",\n");
			else
				b.append("\n");
		}
		
		return b.toString();
	}
	
	private boolean verifyMaxPrice(int price, int maximumPrice) {
		// The bound is inclusive: a price equal to the maximum passes.
		return price <= maximumPrice;
	}
	
	private boolean verifyMinPrice(int price, int minimumPrice) {
		// The bound is inclusive: a price equal to the minimum passes.
		return price >= minimumPrice;
	}
	
	/**
	 * Returns the member ID; currently always empty.
	 * @return String the memberID
	 */
	public String getMemberId() {
		return "";
	}
}
