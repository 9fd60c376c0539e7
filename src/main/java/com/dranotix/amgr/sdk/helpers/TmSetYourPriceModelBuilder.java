/*
 * Turns a list of ticket records into the flat, position-indexed list a set-your-price screen
 * uses, and hands the finished model to TmPostingManager. createTicketsAndEvents groups runs of
 * contiguous tickets into blocks and turns the first ticket of each block into a card. It then
 * counts cards per event, works out where each event header sits, and interleaves headers with
 * cards, filling lookup maps between list positions, ticket ids and events along the way.
 * createPreferenceData pushes default posting settings into TmPostingManager and builds display
 * strings for them. Both methods store their results in fields, and setSetYourPriceData publishes
 * only after both have run and every field is non-null.
 */
package com.dranotix.amgr.sdk.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmBankAccount;
import com.dranotix.amgr.sdk.objects.TmContiguousTicketData;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmPayoutMethod;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuideLineItem;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmRow;
import com.dranotix.amgr.sdk.objects.TmSeatDescription;
import com.dranotix.amgr.sdk.objects.TmSection;
import com.dranotix.amgr.sdk.objects.TmSetYourPriceData;
import com.dranotix.amgr.sdk.objects.TmTicket;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

public class TmSetYourPriceModelBuilder {

    @SuppressWarnings("unused")
    private static final String TAG = MiscUtils.makeLogTag(TmSetYourPriceModelBuilder.class);

    public static final int CHILD_POSITION_INITIAL_OFFSET = 2;
    /**
     * Used as the amount each card adds to its event's tally and as the single slot an event
     * header takes when positions are computed.
     */
    public static final int CHILD_POSITION_TERMINAL_OFFSET = 1;
    public static final int CHILD_POSITION_CAP = 20;

    /**
     * Events in the order their first card was seen; the LinkedHashSet keeps that order, which the
     * header positions and the interleaving both rely on.
     */
    private Set<TmEvent> mEventSet;
    /**
     * Index of each event header in mTicketsAndEvents, parallel to the iteration order of
     * mEventSet.
     */
    private int[] mEventPositions;
    /**
     * List position of a card mapped to every ticket id in that card's block.
     */
    private Map<Integer, List<String>> mGroupPositionTicketIdMap;
    /**
     * Each block ticket id mapped back to the list position of its card, the inverse of
     * mGroupPositionTicketIdMap.
     */
    private Map<String, Integer> mTicketIdGroupPositionMap;
    /**
     * Card position mapped to the event whose header precedes it.
     */
    private Map<Integer, TmEvent> mTicketPositionEventMap;
    /**
     * Keyed only by the id of the block's first ticket, because that ticket is the one carried by
     * the card.
     */
    private Map<String, TmEvent> mTicketIdEventMap;
    /**
     * Flat list of header entries and card entries in display order; its indexes are the positions
     * used as keys by the maps above.
     */
    private List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> mTicketsAndEvents;
    private List<TmSection> mPostingSections;
    private List<Entry<String, List<String>>> mPreferences;

    /**
     * Runs the whole pipeline in a fixed order, because each step consumes the previous one's
     * output and calculateTicketsPerEvent is what fills mEventSet. On null or empty input it
     * returns null and leaves every field untouched, so setSetYourPriceData will then return
     * false.
     */
    public List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> createTicketsAndEvents(
            List<TmTicketData> tickets) {
        List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketsAndEvents;

        if (tickets == null || tickets.size() == 0) {
            ticketsAndEvents = null;
        } else {
            // A fresh set on each call, so events from an earlier run do not leak into the header
            // positions.
            mEventSet = new LinkedHashSet<TmEvent>();
            List<TmPostingPriceGuideLineItem> sellersGuideData = getSellersGuideData();
            List<TmContiguousTicketData> contiguousTicketBlocks = createContiguousTicketBlocks(tickets);
            List<TmTicketData> contiguousTicketCards = convertBlocksToTicketCards(contiguousTicketBlocks);
            List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> tickedData = getTicketData(
                    contiguousTicketCards, sellersGuideData);
            Map<TmEvent, Integer> ticketCountsForEvents = calculateTicketsPerEvent(tickedData);
            int[] eventPositions = calculateEventGroupPositions(getEventSet(),
                    ticketCountsForEvents);
            mEventPositions = eventPositions;
            ticketsAndEvents = interleaveTicketAndEventGroups(tickedData, eventPositions,
                    getEventSet());
            mTicketsAndEvents = ticketsAndEvents;
            // Uses the raw blocks rather than the cards, so every ticket of each block appears in
            // its section row.
            List<TmSection> postingSections = calculatePostingSections(contiguousTicketBlocks);
            mPostingSections = postingSections;
        }

        return ticketsAndEvents;
    }

    /**
     * Passes a new LinkedHashMap, so the result holds exactly one entry: the preferences link
     * label mapped to the display strings.
     */
    public List<Entry<String, List<String>>> createPreferenceData(List<String> items) {
        return createPreferenceData(items, new LinkedHashMap<String, List<String>>());
    }

    /**
     * Sets each default in TmPostingManager and appends a matching display string to the caller's
     * items list, which is mutated in place. The result lists childList's entries in insertion
     * order and is also kept in mPreferences for setSetYourPriceData.
     */
    @NonNull
    private List<Entry<String, List<String>>> createPreferenceData(List<String> items,
            Map<String, List<String>> childList) {
        TmPricingMethod pricingMethod = TmPricingMethod.fixed;
        int dayToEndSale = 0;
        int timeToEndSale = 300;
        TmPayoutMethod payoutMethod = TmPayoutMethod.bank_account;
        TmBankAccount accountInfo = new TmBankAccount();
        accountInfo.account_type = "checking";
        accountInfo.account_number = "1234567-89";
        accountInfo.routing_number = "000-007700-55";
        boolean allowSplits = true;
        List<TmSeatDescription> seatDetails = new ArrayList<TmSeatDescription>();
        TmSeatDescription desc1 = new TmSeatDescription("End Zone seats", false);
        TmSeatDescription desc2 = new TmSeatDescription("Food included", false);
        TmSeatDescription desc3 = new TmSeatDescription("VIP entry", false);
        seatDetails.add(desc1);
        seatDetails.add(desc2);
        seatDetails.add(desc3);
        String seatDetailsString = desc1.description + ", " + desc2.description + ", " +
                desc3.description;

        TmPostingManager.setPricingMethod(pricingMethod);
        TmPostingManager.setDayToEndSale(dayToEndSale);
        TmPostingManager.setTimeToEndSale(timeToEndSale);
        TmPostingManager.setPayoutMethod(payoutMethod);
        TmPostingManager.setAccountInfo(accountInfo);
        TmPostingManager.setAllowSplits(allowSplits);
        TmPostingManager.setSeatDetails(seatDetails);

        String pricingMethodString = createCapitalizedString(pricingMethod.toString());
        // The time value is divided by 60 before formatting, so 300 becomes 5 and, with day 0, the
        // text reads "5 Hours Before Event".
        String endSaleString = createEndSaleString(dayToEndSale, timeToEndSale / 60);
        String payoutMethodString = createCapitalizedString(payoutMethod.toString());
        String allowSplitsString = "Allowed";

        items.add(pricingMethodString);
        items.add(endSaleString);
        items.add(payoutMethodString);
        items.add(allowSplitsString);
        items.add(seatDetailsString);

        Context appContext = AmgrGlobal.getInstance().getApplicationContext();
        // The label comes from app resources through the global application context, so AmgrGlobal
        // must be initialised before this runs.
        childList.put(appContext.getResources().getString(R.string.tm_update_preferences_link),
                items);

        List<Entry<String, List<String>>> preferences = new ArrayList<>();
        for (Entry<String, List<String>> preference : childList.entrySet()) {
            preferences.add(preference);
        }

        mPreferences = preferences;
        return preferences;
    }

    /**
     * Lower-cases the input, splits it on underscores, upper-cases the first letter of each word
     * and joins the words with spaces; for example "bank_account" becomes "Bank Account".
     */
    private String createCapitalizedString(String lowercaseString) {
        StringBuilder capitalizedString = new StringBuilder();

        String trimmedString = lowercaseString.trim().toLowerCase();
        String[] words = trimmedString.split("_");

        for (int j = 0; j < words.length; j++) {
            capitalizedString.append(Character.toUpperCase(words[j].charAt(0)));
            String withoutHeadChar = words[j].substring(1);
            withoutHeadChar = withoutHeadChar == null ? "" : withoutHeadChar;
            capitalizedString.append(withoutHeadChar);

            if (j < words.length - 1) {
                capitalizedString.append(" ");
            }
        }

        return capitalizedString.toString();
    }

    /**
     * Picks one of three phrasings by day count and singular or plural hour; for example day 2 and
     * hour 1 give "2 Days and 1 Hour Before Event", and day 0 with hour 5 gives "5 Hours Before
     * Event".
     */
    private String createEndSaleString(int dayToEndSale, int timeToEndSale) {
        String endSaleString;

        if (dayToEndSale == 0) {
            String hoursBeforeString = timeToEndSale == 1 ? "%d Hour Before Event" :
                    "%d Hours Before Event";
            endSaleString = String.format(hoursBeforeString, timeToEndSale);
        } else if (dayToEndSale == 1) {
            String dayBeforeString = timeToEndSale == 1 ? "1 Day and %d Hour Before Event" :
                    "1 Day and %d Hours Before Event";
            endSaleString = String.format(dayBeforeString, timeToEndSale);
        } else {
            String daysBeforeString = timeToEndSale == 1 ? "%d Days and %d Hour Before Event" :
                    "%d Days and %d Hours Before Event";
            endSaleString = String.format(daysBeforeString, dayToEndSale, timeToEndSale);
        }

        return endSaleString;
    }

    private int[] getEventPositions() {
        return mEventPositions;
    }

    private Set<TmEvent> getEventSet() {
        return mEventSet;
    }

    private void addToEventSet(TmEvent event) {
        mEventSet.add(event);
    }

    /**
     * Returns a two-element list of nulls, and getTicketData pairs this same list instance with
     * every card.
     */
    private List<TmPostingPriceGuideLineItem> getSellersGuideData() {
        List<TmPostingPriceGuideLineItem> sellersGuideData = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            sellersGuideData.add(null);
        }

        return sellersGuideData;
    }

    /**
     * Walks the tickets in order, comparing each with the one before it; a contiguous ticket adds
     * the previous ticket to the open block, while a break closes the block by appending the
     * previous ticket. For A, B, C where only B is contiguous with A, the result is [A, B] and
     * [C].
     */
    private List<TmContiguousTicketData> createContiguousTicketBlocks(List<TmTicketData> tickets) {
        ArrayList<TmContiguousTicketData> contiguousTicketDataBlocks = new ArrayList<>();

        TmContiguousTicketData currentBlock = new TmContiguousTicketData();

        TmTicketData previousTicket = null;

        int count = 0;

        boolean isFirstTicket = true;

        for (TmTicketData currentTicket : tickets) {
            TmTicket ticket;
            if (previousTicket != null) {
                ticket = previousTicket.ticket;
            } else {
                ticket = null;
            }

            // For the first ticket the argument is null, so whatever isContiguous returns for null
            // decides which branch runs.
            if (currentTicket.ticket.isContiguous(ticket)) {
                currentBlock.contiguousTickets.add(previousTicket);
            } else if (!isFirstTicket || count >= tickets.size()) {
                addBlockToCombinedBlocks(currentBlock, previousTicket, contiguousTicketDataBlocks);
                // The block was already copied into the result, so clearing it here only resets
                // the working list for the next run of tickets.
                currentBlock.contiguousTickets.clear();
            } else {
                // No block to close yet for the first ticket
                isFirstTicket = false;
                previousTicket = currentTicket;
                continue;
            }

            previousTicket = currentTicket;
            count++;
        }

        // Closes the last open block with the final ticket, which the loop never appends on its
        // own.
        addBlockToCombinedBlocks(currentBlock, previousTicket, contiguousTicketDataBlocks);

        return contiguousTicketDataBlocks;
    }

    /**
     * Appends the closing ticket and then stores a copy of the list, since the caller clears and
     * reuses the same working block afterwards.
     */
    private void addBlockToCombinedBlocks(TmContiguousTicketData block, TmTicketData previousTicket,
            List<TmContiguousTicketData> combinedBlocks) {
        block.contiguousTickets.add(previousTicket);
        TmContiguousTicketData reinstantiatedBlock = new TmContiguousTicketData(new ArrayList<>(
                block.contiguousTickets));
        combinedBlocks.add(reinstantiatedBlock);
    }

    /**
     * Each card is the block's first TmTicketData object itself, modified in place with the
     * block's seat names and ticket ids, so the same objects in the blocks change too.
     */
    private List<TmTicketData> convertBlocksToTicketCards(List<TmContiguousTicketData> blocks) {
        List<TmTicketData> contiguousTicketCards = new ArrayList<>();
        for (TmContiguousTicketData block : blocks) {
            TmTicketData firstTicketData = block.contiguousTickets.get(0);
            firstTicketData.block_seat_names = getSeatNames(block.contiguousTickets);
            firstTicketData.block_ticket_ids = getTicketIds(block.contiguousTickets);
            firstTicketData.isBlock = true;
            contiguousTicketCards.add(firstTicketData);
        }

        return contiguousTicketCards;
    }

    /**
     * Joins the seats with ", " and leaves no trailing separator; seats 3, 4, 5 give "3, 4, 5".
     */
    private String getSeatNames(List<TmTicketData> contiguousTickets) {
        StringBuilder seatNames = new StringBuilder();

        int count = 0;

        for (TmTicketData contiguousTicket : contiguousTickets) {
            seatNames.append(contiguousTicket.ticket.seat);

            if (count < contiguousTickets.size() - 1) {
                seatNames.append(", ");
            }

            count++;
        }

        return seatNames.toString();
    }

    private List<String> getTicketIds(List<TmTicketData> contiguousTickets) {
        List<String> contiguousTicketIds = new ArrayList<>();
        for (TmTicketData contiguousTicket : contiguousTickets) {
            contiguousTicketIds.add(contiguousTicket.ticket.ticket_id);
        }

        return contiguousTicketIds;
    }

    /**
     * Wraps each card in a Map.Entry whose value is the shared guide list; a one-element HashMap
     * is used only to obtain an Entry object.
     */
    private List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> getTicketData(
            List<TmTicketData> allTickets, List<TmPostingPriceGuideLineItem> sellersGuideData) {

        List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketData = new ArrayList<>();

        for (TmTicketData singleTicket : allTickets) {
            Map<TmTicketData, List<TmPostingPriceGuideLineItem>> tickets = new HashMap<>();
            tickets.put(singleTicket, sellersGuideData);
            ticketData.add(tickets.entrySet().iterator().next());
            tickets.clear();
        }

        return ticketData;
    }

    /**
     * Counts cards per event, each card adding 1, and records each event in mEventSet on first
     * sight. Entries with a null key are skipped entirely.
     */
    private Map<TmEvent, Integer> calculateTicketsPerEvent(
            List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketData) {
        Map<TmEvent, Integer> quantityForEvents = new HashMap<>();
        Integer newQuantity;

        for (Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> ticket : ticketData) {
            if (ticket.getKey() != null) {
                TmEvent event = ticket.getKey().event;
                Integer quantity = quantityForEvents.get(event);
                if (quantity == null) {
                    quantityForEvents.put(event, CHILD_POSITION_TERMINAL_OFFSET);
                } else {
                    newQuantity = quantity + CHILD_POSITION_TERMINAL_OFFSET;
                    quantityForEvents.put(event, newQuantity);
                }

                addToEventSet(event);
            }
        }

        return quantityForEvents;
    }

    /**
     * Header i sits after header i-1, its cards and one slot for itself. With two events holding 2
     * and 3 cards, the positions are [0, 3]. The sum computed after the last event is not stored.
     */
    @NonNull
    private int[] calculateEventGroupPositions(Set<TmEvent> mEventSet,
            Map<TmEvent, Integer> ticketsPerEvent) {
        List<Integer> eventPositionsList = new ArrayList<>();

        // Fails fast on an empty set, since the do-while below would otherwise call next() on an
        // empty iterator.
        if (mEventSet.isEmpty()) {
            throw new IllegalStateException("mEventSet is empty in " + getClass().getName());
        }

        Iterator<TmEvent> eventIterator = mEventSet.iterator();

        Integer eventPosition = 0;

        do {
            eventPositionsList.add(eventPosition);
            TmEvent currentEvent = eventIterator.next();
            // Every event in the set was put into ticketsPerEvent by the same loop that added it,
            // so this lookup finds a count.
            Integer ticketCount = ticketsPerEvent.get(currentEvent);
            eventPosition += (ticketCount + CHILD_POSITION_TERMINAL_OFFSET);
        } while (eventIterator.hasNext());

        int[] eventPositions = new int[eventPositionsList.size()];
        int i = 0;
        for (Integer eventPositionInt : eventPositionsList) {
            eventPositions[i] = eventPositionInt;
            i++;
        }

        return eventPositions;
    }

    /**
     * Builds a list one longer than the headers plus the cards. At each index it places a header
     * if the index is the next event position, otherwise the next card, and fills with a blank
     * entry once cards run out. With 2 and 3 cards per event, the layout is header 0, cards 1-2,
     * header 3, cards 4-6, blank 7.
     */
    @NonNull
    private List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> interleaveTicketAndEventGroups(
            List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketData,
            int[] eventPositions, Set<TmEvent> eventSet) {
        final int TICKET_LIST_SIZE = ticketData.size();
        final int EVENT_LIST_SIZE = eventPositions.length;
        final int TOTAL_LIST_SIZE = TICKET_LIST_SIZE + EVENT_LIST_SIZE + 1;

        List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> allTicketData = new ArrayList<>(
                TOTAL_LIST_SIZE);

        if (EVENT_LIST_SIZE != eventSet.size()) {
            throw new IllegalStateException(
                    "eventPositionsList.size() (" + EVENT_LIST_SIZE + ") must equal eventSet.size" +
                            "() " + "(" + eventSet.size() + ") to avoid iterator" +
                            " " + "NoSuchElementException.");
        }

        int ticketNumber = 0;
        int eventNumber = 0;

        Iterator<TmEvent> eventIterator = eventSet.iterator();

        // The four lookup maps are rebuilt from scratch on every call, so they always match the
        // list being built here.
        mTicketIdEventMap = new HashMap<>();
        mGroupPositionTicketIdMap = new HashMap<>();
        mTicketIdGroupPositionMap = new HashMap<>();
        mTicketPositionEventMap = new HashMap<>();

        TmEvent currentEvent = null;

        for (int i = 0; i < TOTAL_LIST_SIZE; i++) {
            // The first condition guards the array access once all headers are placed; after that,
            // every index goes to a card or a blank.
            if (eventNumber > EVENT_LIST_SIZE - 1 || i != eventPositions[eventNumber]) {
                if (ticketNumber > TICKET_LIST_SIZE - 1) {
                    Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> genericEvent =
                            constructGenericEvent();
                    allTicketData.add(genericEvent);
                } else {
                    allTicketData.add(ticketData.get(ticketNumber));

                    // currentEvent is the event of the most recent header; because position 0 is
                    // always a header, every card gets a non-null event here.
                    addToTicketIdEventMap(ticketData.get(ticketNumber), currentEvent);
                    addToGroupPositionTicketIdMap(i, ticketData.get(ticketNumber));
                    addToTicketIdGroupPositionMap(ticketData.get(ticketNumber), i);
                    addToTicketPositionEventMap(i, currentEvent);

                    ticketNumber++;
                }
            } else {
                Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> genericEvent =
                        constructGenericEvent();
                // Headers take events in set order, which matches how calculateEventGroupPositions
                // computed the positions.
                currentEvent = eventIterator.next();
                genericEvent.getKey().event = currentEvent;
                allTicketData.add(genericEvent);
                eventNumber++;
            }
        }

        return allTicketData;
    }

    private void addToTicketIdEventMap(
            Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> currentTicket,
            TmEvent currentEvent) {
        String ticketId = currentTicket.getKey().ticket.ticket_id;
        mTicketIdEventMap.put(ticketId, currentEvent);
    }

    private void addToGroupPositionTicketIdMap(int i,
            Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> currentTicket) {
        for (int j = 0; j < currentTicket.getKey().block_ticket_ids.size(); j++) {
            String ticketId = currentTicket.getKey().block_ticket_ids.get(j);
            List<String> ticketIds = mGroupPositionTicketIdMap.get(i);
            if (ticketIds == null) {
                ticketIds = new ArrayList<>();
            }
            ticketIds.add(ticketId);
            mGroupPositionTicketIdMap.put(i, ticketIds);
        }
    }

    private void addToTicketIdGroupPositionMap(
            Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> currentTicket, int i) {
        for (int j = 0; j < currentTicket.getKey().block_ticket_ids.size(); j++) {
            String ticketId = currentTicket.getKey().block_ticket_ids.get(j);
            mTicketIdGroupPositionMap.put(ticketId, i);
        }
    }

    private void addToTicketPositionEventMap(int i, TmEvent currentEvent) {
        mTicketPositionEventMap.put(i, currentEvent);
    }

    /**
     * Builds a fresh entry with an empty TmTicketData and a one-item guide list holding a new
     * TmPostingPriceGuideLineItem. It serves both as an event header, once the caller sets its
     * event, and as the trailing blank. The returned value stays null only if the iterator throws.
     */
    @Nullable
    private Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> constructGenericEvent() {
        Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> groupEntry = null;

        TmPostingPriceGuideLineItem priceGuideLineItem = new TmPostingPriceGuideLineItem();
        List<TmPostingPriceGuideLineItem> guideItems = new ArrayList<>();
        guideItems.add(priceGuideLineItem);
        TmTicketData ticketData = new TmTicketData();
        Map<TmTicketData, List<TmPostingPriceGuideLineItem>> tempGroup = new HashMap<>();
        tempGroup.put(ticketData, guideItems);

        Iterator<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> tempIterator =
                tempGroup.entrySet().iterator();
        try {
            groupEntry = tempIterator.next();
        } catch (NoSuchElementException tme) {
            tme.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupEntry;
    }

    /**
     * Maps each event group position to its event.
     */
    private Map<Integer, TmEvent> createEventMap(int[] eventPositions, Set<TmEvent> eventSet) {
        // Pairs the two collections by index, so a length mismatch would misalign positions and
        // events.
        if (eventPositions.length != eventSet.size()) {
            throw new IllegalStateException(
                    " mEventPositions.length != mEventSet.size() in " + getClass().getName());
        }

        Map<Integer, TmEvent> eventMap = new HashMap<>(eventPositions.length);

        int i = 0;
        Iterator<TmEvent> iterator = eventSet.iterator();
        for (; i < eventPositions.length && iterator.hasNext(); i++) {
            eventMap.put(eventPositions[i], iterator.next());
        }

        return eventMap;
    }

    /**
     * Builds one section per block, holding a single row whose section and row names come from the
     * block's first ticket and whose tickets are all the block's tickets.
     */
    private List<TmSection> calculatePostingSections(List<TmContiguousTicketData> blockList) {
        List<TmSection> postingSections = new ArrayList<>();

        for (TmContiguousTicketData block : blockList) {
            List<TmTicketData> contiguousTickets = block.contiguousTickets;

            // break, not continue: the first null or empty block ends the loop, and no later block
            // gets a section.
            if (contiguousTickets == null || contiguousTickets.size() == 0) {
                break;
            }

            TmSection postingSection = new TmSection();

            postingSection.section_name = contiguousTickets.get(0).section_name;
            List<TmRow> sectionRows = new ArrayList<>();

            TmRow row = new TmRow();

            row.row_name = contiguousTickets.get(0).row_name;

            List<TmTicket> rowTickets = new ArrayList<>();
            for (int i = 0; i < contiguousTickets.size(); i++) {
                rowTickets.add(contiguousTickets.get(i).ticket);
            }

            row.tickets = rowTickets;

            sectionRows.add(row);
            postingSection.rows = sectionRows;

            postingSections.add(postingSection);
        }

        return postingSections;
    }

    /**
     * Returns false unless createTicketsAndEvents has run on non-empty input and
     * createPreferenceData has run, because those two calls set every field checked here.
     */
    public boolean setSetYourPriceData() {
        if (mTicketsAndEvents == null ||
                mTicketPositionEventMap == null ||
                mEventSet == null ||
                mEventPositions == null ||
                mPreferences == null ||
                mTicketIdEventMap == null ||
                mGroupPositionTicketIdMap == null ||
                mTicketIdGroupPositionMap == null ||
                mPostingSections == null) {
            return false;
        }

        TmSetYourPriceData data = new TmSetYourPriceData(mTicketsAndEvents,
                mTicketPositionEventMap, mEventSet, mEventPositions, mPreferences,
                mTicketIdEventMap, mGroupPositionTicketIdMap, mTicketIdGroupPositionMap,
                mPostingSections);

        TmPostingManager.setSetYourPriceData(data);

        return true;
    }

    /**
     * Renders a block as "{ticket 0: id, ticket 1: id}" with the ticket ids in list order.
     */
    private String printTicketBlock(List<TmTicketData> ticketBlock) {
        StringBuilder ticketBlockString = new StringBuilder();
        ticketBlockString.append("{");

        int i = 0;

        for (TmTicketData ticket : ticketBlock) {
            ticketBlockString.append("ticket ");
            ticketBlockString.append(i);
            ticketBlockString.append(": ");
            ticketBlockString.append(ticket.ticket.ticket_id);

            if (i < ticketBlock.size() - 1) {
                ticketBlockString.append(", ");
            }

            i++;
        }

        ticketBlockString.append("}");

        return ticketBlockString.toString();
    }

    /**
     * One line per block, relying on TmContiguousTicketData's own string form, with no newline
     * after the last one.
     */
    private String printTicketBlocks(List<TmContiguousTicketData> sections) {
        StringBuilder ticketData = new StringBuilder();
        int i = 0;
        for (TmContiguousTicketData ticketContainer : sections) {
            ticketData.append("ticket block ");
            ticketData.append(i);
            ticketData.append(": ");
            ticketData.append(ticketContainer);

            if (i < sections.size() - 1) {
                ticketData.append("\n");
            }

            i++;
        }

        return ticketData.toString();
    }

    /**
     * One line per card showing its first ticket id, section, row and the joined seat names of its
     * block.
     */
    private String printTicketCards(List<TmTicketData> combinedBlocks) {
        StringBuilder ticketData = new StringBuilder();
        int i = 0;
        for (TmTicketData combinedBlock : combinedBlocks) {
            ticketData.append("entry ");
            ticketData.append(i);
            ticketData.append(": ");

            ticketData.append(", ticket_id: ");
            ticketData.append(combinedBlock.ticket.ticket_id);
            ticketData.append(", section_name: ");
            ticketData.append(combinedBlock.section_name);
            ticketData.append(", row_name: ");
            ticketData.append(combinedBlock.row_name);
            ticketData.append(", block_seat_names: ");
            ticketData.append(combinedBlock.block_seat_names);

            ticketData.append("\n");

            i++;
        }

        return ticketData.toString();
    }

    /**
     * Prefixes the list with this class's simple name and numbers each seat from 0.
     */
    private String printContiguousSeats(List<String> contiguousSeats) {
        StringBuilder contiguousSeatsString = new StringBuilder();

        contiguousSeatsString.append("[");
        contiguousSeatsString.append(this.getClass().getSimpleName());
        contiguousSeatsString.append(" - ");

        contiguousSeatsString.append("contiguousSeats: ");

        int i = 0;

        for (String seat : contiguousSeats) {
            contiguousSeatsString.append("seat ");
            contiguousSeatsString.append(i);
            contiguousSeatsString.append(": ");
            contiguousSeatsString.append(seat);

            if (i < contiguousSeats.size() - 1) {
                contiguousSeatsString.append(", ");
            }

            i++;
        }

        contiguousSeatsString.append(" ");
        contiguousSeatsString.append("]");

        return contiguousSeatsString.toString();
    }

    /**
     * Lists each event's id and name on its own line, tab-separated, in set order.
     */
    private String printEventSet() {
        StringBuilder phrase = new StringBuilder();
        Set<TmEvent> eventSet = getEventSet();

        for (TmEvent event : eventSet) {
            phrase.append("\n");
            phrase.append(event.event_id);
            phrase.append("\t");
            phrase.append(event.name);
        }

        return phrase.toString();
    }

    private String printEventPositionsList(List<Integer> eventPositionsList) {
        StringBuilder phrase = new StringBuilder();

        for (Integer number : eventPositionsList) {
            phrase.append(number);
            phrase.append(" ");
        }

        return phrase.toString();
    }

    private String printEventPositions(int[] eventPositions) {
        StringBuilder phrase = new StringBuilder();

        for (int number : eventPositions) {
            phrase.append(number);
            phrase.append(" ");
        }

        return phrase.toString();
    }

    /**
     * Despite the parameter name, the map is position to list of ticket ids, printed one position
     * per line.
     */
    private String printGroupPositionTicketIdMap(Map<Integer, List<String>> ticketIdGroupPositionMap) {
        StringBuilder phrase = new StringBuilder();

        for (Integer groupPosition : ticketIdGroupPositionMap.keySet()) {
            phrase.append("\ngroupPosition ");
            phrase.append(groupPosition);
            phrase.append(" - ticketIds: ");
            for (int i = 0; i < ticketIdGroupPositionMap.get(groupPosition).size(); i++) {
                String ticketId = ticketIdGroupPositionMap.get(groupPosition).get(i);
                phrase.append(ticketId);

                if (i < ticketIdGroupPositionMap.get(groupPosition).size() - 1) {
                    phrase.append(", ");
                }
            }
        }

        return phrase.toString();
    }

    private String printTicketIdGroupPositionMap(Map<String, Integer> ticketIdGroupPositionMap) {
        StringBuilder phrase = new StringBuilder();

        for (String ticketId : ticketIdGroupPositionMap.keySet()) {
            phrase.append("\nticketId ");
            phrase.append(ticketId);
            phrase.append(" - groupPosition ");
            phrase.append(ticketIdGroupPositionMap.get(ticketId));
        }

        return phrase.toString();
    }

    /**
     * Uses the header positions to tell headers from cards as it walks the list; headers print the
     * event name and cards print their section and row labels, names and event name.
     */
    private String printTicketsAndEvents(
            List<Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketsAndEvents,
            int[] eventPositions) {
        StringBuilder phrase = new StringBuilder();
        int eventCount = 0;
        int count = 0;
        for (Entry<TmTicketData, List<TmPostingPriceGuideLineItem>> aTicketsAndEvents : ticketsAndEvents) {
            if (eventCount <= eventPositions.length - 1 && count == eventPositions[eventCount]) {
                phrase.append("\n");
                phrase.append("Event - ");
                phrase.append(aTicketsAndEvents.getKey().event.name);
                eventCount++;
            } else {
                phrase.append("\n");
                phrase.append("Ticket - ");
                phrase.append(aTicketsAndEvents.getKey().section_label);
                phrase.append(" ");
                phrase.append(aTicketsAndEvents.getKey().section_name);
                phrase.append(" ");
                phrase.append(aTicketsAndEvents.getKey().row_label);
                phrase.append(" ");
                phrase.append(aTicketsAndEvents.getKey().row_name);
                phrase.append(" ");
                phrase.append(aTicketsAndEvents.getKey().event.name);
            }
            count++;
        }

        return phrase.toString();
    }

    /**
     * Prints each position with its event id; HashMap key order is not guaranteed, so lines may
     * appear in any order.
     */
    private String printEventMap(Map<Integer, TmEvent> eventMap) {
        StringBuilder phrase = new StringBuilder();

        for (Integer groupPosition : eventMap.keySet()) {
            phrase.append("groupPosition: ");
            phrase.append(groupPosition);
            phrase.append(", ");
            phrase.append("eventId: ");
            phrase.append(eventMap.get(groupPosition).event_id);
            phrase.append("\n");
        }

        return phrase.toString();
    }

    /**
     * Joins the sections' own string forms, numbered from 0 and separated by ", ".
     */
    private String printPostingSections(List<TmSection> sections) {
        StringBuilder stringedText = new StringBuilder();

        int i = 0;
        for (TmSection section : sections) {
            stringedText.append("section count ");
            stringedText.append(i);
            stringedText.append(": ");
            stringedText.append(section);

            if (i < sections.size() - 1) {
                stringedText.append(", ");
            }
            i++;
        }

        return stringedText.toString();
    }

}
