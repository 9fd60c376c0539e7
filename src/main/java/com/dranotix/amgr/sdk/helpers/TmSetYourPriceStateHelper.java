/*
 * Keeps the screen state for pricing a list of ticket and event entries in one process-wide
 * instance, which is built once from the entries and event positions and then read and written by
 * group position. Field indices whose text is non-empty go into one set, and that set drives the
 * checks of how many price fields are filled. Seller prices, buyer prices and several on/off flags
 * are kept in maps keyed by group position. Seller prices are also forwarded to TmPostingManager
 * as USD amounts. copyPriceToAllFields writes one price to every non-event position it visits and
 * marks each one, so that isCopyingPrice can report it once. getInstance must run before
 * getInitializedInstance, and resetSetYourPriceStateHelper must run before different entries can
 * take effect.
 */
package com.dranotix.amgr.sdk.helpers;

import android.text.Editable;
import android.text.TextUtils;

import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmAmount;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuideLineItem;
import com.dranotix.amgr.sdk.objects.TmSellersGuideTab;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TmSetYourPriceStateHelper {

    private static final String TAG = MiscUtils.makeLogTag(TmSetYourPriceStateHelper.class);

    /**
     * Written only inside the synchronized static methods; volatile makes the current reference
     * visible to every thread.
     */
    private static volatile TmSetYourPriceStateHelper sUniqueInstance;

    /**
     * Indices of fields whose text was last reported non-empty by trackPopulatedFields; its size
     * drives allFieldsPopulated, atLeastOneFieldPopulated and exactlyOneSellerPricePopulated.
     */
    private Set<Integer> mPopulatedFieldTracker;
    /**
     * Computed once at construction as the number of non-event entries minus one; getFieldCount
     * doubles it.
     */
    private int mTrackerOffset;

    private Map<Integer, String> mSellerPriceStore = new HashMap<>(), mBuyerPriceStore = new HashMap<>();
    private Map<Integer, Boolean> mSeeBuyerPriceHighlighted = new HashMap<>();
    private Map<Integer, Boolean> mMinMaxErrorVisible = new HashMap<>();

    /**
     * NIL_COPY_BUTTON_POSITION (-1) means no copy button is shown.
     */
    private int mCopyButtonPosition = NIL_COPY_BUTTON_POSITION;
    /**
     * Null until the first copyPriceToAllFields call; after that it holds one flag per entry and
     * is replaced on each copy.
     */
    private boolean[] mCopyingPriceTracker;

    /**
     * Entry positions that copyPriceToAllFields skips; indexOf stops at the first larger value, so
     * matches are correct only when these are in ascending order.
     */
    private final int[] mEventPositions;
    private final int mTicketsAndEventsSize;
    private Map<Integer, Boolean> mBuyerPriceVisible;
    private Map<Integer, Boolean> mSellersGuideExpansionTracker;
    private Map<Integer, TmSellersGuideTab> mSellersGuideTabTracker;
    private Map<Integer, Boolean> mIsPreferenceChecked;
    private boolean mIsUpdatePreferencesExpanded;

    public final static int NIL_COPY_BUTTON_POSITION = -1;

    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * instance unchanged, so different entries need resetSetYourPriceStateHelper first.
     */
    public static synchronized TmSetYourPriceStateHelper getInstance(
            List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketsAndEvents,
            int[] eventPositions) {
        if (sUniqueInstance == null) {
            sUniqueInstance = new TmSetYourPriceStateHelper(ticketsAndEvents, eventPositions);
        }

        return sUniqueInstance;
    }

    /**
     * Throws IllegalStateException instead of creating an instance, since it has no entries to
     * build one from.
     */
    public static synchronized TmSetYourPriceStateHelper getInitializedInstance() {
        if (sUniqueInstance == null) {
            throw new IllegalStateException("Instance of TmSetYourPriceHelper must be initialized prior to calling TmSetYourPriceStateHelper.getCreatedInstance()");
        }

        return sUniqueInstance;
    }

    /**
     * Drops the instance so the next getInstance call builds a fresh one with empty state.
     */
    public static synchronized void resetSetYourPriceStateHelper() {
        sUniqueInstance = null;
    }

    private TmSetYourPriceStateHelper(
            List<Map.Entry<TmTicketData, List<TmPostingPriceGuideLineItem>>> ticketsAndEvents,
            int[] eventPositions) {

        mEventPositions = eventPositions;
        // Only the size is kept; the entries themselves are not stored.
        mTicketsAndEventsSize = ticketsAndEvents.size();
        mPopulatedFieldTracker = initializePopulatedFieldTracker(mTicketsAndEventsSize, mEventPositions.length);
        mBuyerPriceVisible = new HashMap<>();
        mSellersGuideExpansionTracker = new HashMap<>();
        mSellersGuideTabTracker = new HashMap<>();
        mIsPreferenceChecked = new HashMap<>(5);
    }

    private Set<Integer> initializePopulatedFieldTracker(int numberOfTicketsAndEvents, int numberOfEvents) {
        // Example: 6 entries with 2 event positions give an offset of (6 - 1) - 2 = 3, so
        // getFieldCount returns 6.
        setPopulatedFieldOffset((numberOfTicketsAndEvents - 1) - numberOfEvents);
        Set<Integer> set = new HashSet<>();
        return set;
    }

    public int getPopulatedFieldOffset() {
        return mTrackerOffset;
    }

    private void setPopulatedFieldOffset(int offset) {
        mTrackerOffset = offset;
    }

    /**
     * Counts two fields per offset unit; with an offset of 3 this is 6, the tracker size that
     * allFieldsPopulated requires.
     */
    public int getFieldCount() {
        return getPopulatedFieldOffset() * 2;
    }


    public void trackPopulatedFields(Integer field, Editable editable) {
        // TextUtils.isEmpty is true for null or zero-length text, so clearing a field removes its
        // index, and adding an index that is already present leaves the set unchanged.
        if (!TextUtils.isEmpty(editable)) {
            mPopulatedFieldTracker.add(field);
        } else {
            mPopulatedFieldTracker.remove(field);
        }
    }

    public boolean isFieldPopulated(Integer field) {
        return mPopulatedFieldTracker.contains(field);
    }

    public boolean atLeastOneFieldPopulated() {
        return mPopulatedFieldTracker.size() > 0;
    }

    /**
     * The entry count minus the event count is one more than the populated field offset; for
     * example, 5 entries with 3 events give 2, so this returns true.
     */
    public boolean exactlyOneSellerPriceFieldPresent() {
        return mTicketsAndEventsSize - mEventPositions.length == 2;
    }

    public boolean moreThanOneSellerPriceFieldPresent() {
        return mTicketsAndEventsSize - mEventPositions.length > 2;
    }

    public boolean exactlyOneSellerPricePopulated() {
        // A single tracked field always counts as exactly one seller price.
        if (mPopulatedFieldTracker.size() == 1) {
            return true;
        }

        if (mPopulatedFieldTracker.size() != 2) {
            return false;
        }

        // With two tracked fields, finds the lower index and then the higher one, and returns true
        // only if they are exactly mTicketsAndEventsSize apart; with 5 entries, {1, 6} gives 6 - 1
        // = 5 and true, while {1, 3} gives false.
        int firstPopulatedField = nextPopulatedField(0);
        int secondPopulatedField = nextPopulatedField(firstPopulatedField + 1);

        return !(secondPopulatedField - firstPopulatedField != mTicketsAndEventsSize);

    }

    /**
     * Scans only indices 0 to 2 * mTicketsAndEventsSize - 1 and returns -1 when none is populated
     * there.
     */
    private int nextPopulatedField(int startIndex) {
        for (int i = startIndex; i < mTicketsAndEventsSize * 2; i++) {
            if (mPopulatedFieldTracker.contains(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A field is considered "populated" when it has been tracked as non-empty. The number of
     * fields is twice the populated field offset. Returns true if all fields are "populated".
     */
    public boolean allFieldsPopulated() {
        return mPopulatedFieldTracker.size() == getFieldCount();
    }

    private String printPopulatedFields() {
        // Copies into a TreeSet so the indices print in ascending order.
        Set<Integer> result = new TreeSet<>(mPopulatedFieldTracker);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mPopulatedFieldTracker - length: ").append(mPopulatedFieldTracker.size());
        for (Integer str : result) {
            stringBuilder.append("\n").append(str);
        }
        return stringBuilder.toString();
    }

    public void putSellerPrice(Integer groupPosition, String sellerPrice) {
        mSellerPriceStore.put(groupPosition, sellerPrice);
        // Also forwards the price as a USD TmAmount to TmPostingManager under the same group
        // position.
        TmAmount tmAmount = new TmAmount("USD", sellerPrice);
        TmPostingManager.putSellerPrice(groupPosition, tmAmount);
    }

    public String getSellerPrice(Integer groupPosition) {
        return mSellerPriceStore.get(groupPosition);
    }

    public void putBuyerPrice(Integer groupPosition, String buyerPrice) {
        mBuyerPriceStore.put(groupPosition, buyerPrice);
    }

    public String getBuyerPrice(Integer groupPosition) {
        return mBuyerPriceStore.get(groupPosition);
    }

    public void setBuyerPriceVisible(Integer groupPosition, Boolean isBuyerPriceVisible) {
        mBuyerPriceVisible.put(groupPosition, isBuyerPriceVisible);
    }

    public Boolean isBuyerPriceVisible(Integer groupPosition) {
        Boolean isBuyerPriceVisible = mBuyerPriceVisible.get(groupPosition);
        // A position that was never set reads as false; isMinMaxErrorVisible, isHighlighted and
        // isPreferenceChecked use the same default.
        return isBuyerPriceVisible != null ? isBuyerPriceVisible : false;
    }

    private String printBuyerPriceVisible(Map<Integer, Boolean> map) {
        int i = 0;
        StringBuilder stringBuilder = new StringBuilder();
        Set<Integer> set = map.keySet();
        for (Integer value : set) {
            stringBuilder.append("groupPosition ").append(value).append(", buyerPriceVisible: ").append(map.get(value));
            // Adds the separator after every entry except the last.
            if (i < map.size() - 1) {
                stringBuilder.append("; ");
            }
            i++;
        }
        return stringBuilder.toString();
    }

    public void setMinMaxErrorVisible(Integer groupPosition, Boolean isMinMaxErrorVisible) {
        mMinMaxErrorVisible.put(groupPosition, isMinMaxErrorVisible);
    }

    public Boolean isMinMaxErrorVisible(Integer groupPosition) {
        Boolean isMinMaxVisible = mMinMaxErrorVisible.get(groupPosition);
        return isMinMaxVisible != null ? isMinMaxVisible : false;
    }

    public void setHighlighted(Integer groupPosition, Boolean isHighlighted) {
        mSeeBuyerPriceHighlighted.put(groupPosition, isHighlighted);
    }

    public Boolean isHighlighted(Integer groupPosition) {
        Boolean isHighlighted = mSeeBuyerPriceHighlighted.get(groupPosition);
        return isHighlighted != null ? isHighlighted : false;
    }

    public boolean isStateSpecified(Integer groupPosition) {
        // Reads the same tracker as isFieldPopulated, so a group position counts as specified only
        // when the field with that index is non-empty.
        return mPopulatedFieldTracker.contains(groupPosition);
    }

    public int getCopyButtonPosition() {
        return mCopyButtonPosition;
    }

    public void setCopyButtonPosition(int copyButtonPosition) {
        this.mCopyButtonPosition = copyButtonPosition;
    }

    public boolean isCopyButtonVisible() {
        return mCopyButtonPosition != NIL_COPY_BUTTON_POSITION;
    }

    /**
     * Copies the price to every position that is not an event position and marks those
     * positions in mCopyingPriceTracker.
     *
     * @param sellerPrice The price to copy.
     */
    public void copyPriceToAllFields(String sellerPrice) {
        // Equals the populated field offset; with 6 entries and event positions {0, 3} it is 3.
        int numberOfItemsToCopyTo = getFieldCount() / 2;
        mCopyingPriceTracker = new boolean[mTicketsAndEventsSize];
        int copyIndex = 0, eventIndex = 0;

        // The last entry is never visited. Tracing that example: 0 is an event and is skipped, 1
        // and 2 get the price, 3 is skipped, and 4 gets the price, so the loop ends with three
        // copies marked at 1, 2 and 4.
        for (int i = 0; copyIndex < numberOfItemsToCopyTo && i < mTicketsAndEventsSize - 1; i++) {
            // eventIndex counts the events passed so far; once it reaches the number of event
            // positions, indexOf returns -1 and no later position is skipped.
            int indexOfSellerAlreadyPresent = indexOf(i, mEventPositions, eventIndex);

            if (indexOfSellerAlreadyPresent != -1) {
                eventIndex++;
                continue;
            }

            copyIndex++;
            putSellerPrice(i, sellerPrice);
            mCopyingPriceTracker[i] = true;
        }
    }

    private int indexOf(int scalar, int[] array, int arrayOffset) {
        // arrayOffset only gates the search; the scan itself always starts at index 0.
        if (array == null || arrayOffset > array.length - 1) {
            return -1;
        }

        for (int i = 0; i < array.length; i++) {
            if (array[i] == scalar) {
                return i;
            }

            if (array[i] > scalar) {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Tells whether the position was marked by the last price copy and clears the mark.
     *
     * @return true if the position was marked by the last price copy.
     */
    public boolean isCopyingPrice(int groupPosition) {
        // A negative or out-of-range position reads as false, and so does any position before the
        // first copy.
        if (groupPosition < 0 || mCopyingPriceTracker == null || mCopyingPriceTracker.length <= groupPosition) {
            return false;
        }

        boolean isCopyingPrice = mCopyingPriceTracker[groupPosition];
        mCopyingPriceTracker[groupPosition] = false;
        return isCopyingPrice;
    }

    /**
     * Tracks whether an item is expanded; if collapsed (non-expansion),
     * groupPosition is removed from the mSellersGuideExpansionTracker.
     *
     * @param groupPosition group position in the expandable list
     * @param isExpanded    is expanded or non-expanded
     */
    public void trackSellersGuideExpansion(Integer groupPosition, Boolean isExpanded) {
        // isExpanded is unboxed, so it must not be null; only expanded positions are kept in the
        // map.
        if (isExpanded) {
            mSellersGuideExpansionTracker.put(groupPosition, isExpanded);
        } else {
            mSellersGuideExpansionTracker.remove(groupPosition);
        }
    }

    public void trackSellersGuideTab(Integer groupPosition, TmSellersGuideTab selectedTab) {
        mSellersGuideTabTracker.put(groupPosition, selectedTab);
    }

    public TmSellersGuideTab getSelectedTab(Integer groupPosition) {
        TmSellersGuideTab tab = mSellersGuideTabTracker.get(groupPosition);
        // A position with no recorded tab defaults to RECENTLY_SOLD.
        return tab != null ? tab : TmSellersGuideTab.RECENTLY_SOLD;
    }

    public void trackUpdatePreferencesExpanded(boolean isExpanded) {
        mIsUpdatePreferencesExpanded = isExpanded;
    }

    public boolean isUpdatePreferencesExpanded() {
        return mIsUpdatePreferencesExpanded;
    }

    public void trackPreferenceChecked(Integer key, Boolean isChecked) {
        mIsPreferenceChecked.put(key, isChecked);
    }

    public Boolean isPreferenceChecked(Integer key) {
        Boolean isPreferenceChecked = mIsPreferenceChecked.get(key);
        return isPreferenceChecked != null ? isPreferenceChecked : false;
    }
}
