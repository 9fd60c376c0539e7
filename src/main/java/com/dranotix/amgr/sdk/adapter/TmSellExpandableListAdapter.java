/*
 * Drives the sell screen's expandable list: each group is an event with its ticket blocks for
 * sale, and each child is one block drawn by a TmSellSeatAndPriceControl. Every child control gets
 * a fresh per-row wrapper from rowListener, which records the group for seller's-guide clicks and
 * forwards each callback to mSeatSellAdapterListener, which calls this adapter's handlers.
 * Validation results from those handlers go to the host listener set through
 * setSellAdapterEventListener. The wrapper and the guide handler share mGuideGroupPosition, so
 * that position must be written before the handler runs.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.controls.TmEventTimeVenue;
import com.dranotix.amgr.sdk.controls.TmSellSeatAndPriceControl;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.objects.TmEventAndTicketGroupsForSale;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.util.List;

public class TmSellExpandableListAdapter extends BaseExpandableListAdapter {


    private TmBaseContext mTmContext;
    List<TmEventAndTicketGroupsForSale> mExpandableData;
    /**
     * Total number of ticket blocks across all events, passed to every child control when it is
     * bound.
     */
    private int mTotalTicketBlockCount;
    String mMemberId;
    TmSalListener mSalListener;
    /**
     * Host callback for validation results; while it is null, results are dropped.
     */
    TmSellMainAdapter.ITmSellAdapterEvents mHostListener;
    /**
     * The list this adapter feeds, used to read visible rows and to scroll after the guide is
     * toggled.
     */
    ExpandableListView mListView;

    public TmSellExpandableListAdapter(TmBaseContext context, String memberId, TmSalListener salListener, List<TmEventAndTicketGroupsForSale> listOfSaleBlockItems, int totalTicketBlockCount, ExpandableListView listView) {
        this.mTmContext = context;
        this.mMemberId = memberId;
        mExpandableData = listOfSaleBlockItems;
        mTotalTicketBlockCount = totalTicketBlockCount;
        mSalListener = salListener;
        mListView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((TmEventAndTicketGroupsForSale)getGroup(groupPosition)).mTicketBlocks.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions: a child's id is its index within its group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPostion, int childPosition,
                             boolean isExpanded, View view, ViewGroup parent) {

        TmTicketGroupForSale ticketBlock = (TmTicketGroupForSale)getChild(groupPostion, childPosition);
        ViewHolderChild holderChild;
        if(view == null){

            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);


            // Inflated with a null root, so the layout's root parameters are not resolved against
            // the list.
            view = inflater.inflate(R.layout.tm_sell_expandable_list_item, null);

            holderChild = new ViewHolderChild();
            holderChild.mSeatAndPricing = view.findViewById(R.id.tmSeatAndPricingCtrl);

            view.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) view.getTag();
        }

        // The control is rebound on every call, so a recycled row takes the current block, total
        // count and child position.
        holderChild.mSeatAndPricing.updateView(mTmContext, mMemberId, mSalListener, ticketBlock, mTotalTicketBlockCount, childPosition);
        // A new wrapper is created on each bind so the callback carries this row's group position,
        // which can differ on a recycled row.
        holderChild.mSeatAndPricing.setSellSeatAdapterEventListener(rowListener(groupPostion));

        mTmContext.applyTmStyle(view);

        return view;
    }

    /**
     * Mirrors the list's expand state into the event object's isExpanded flag; onGroupCollapsed
     * clears it.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        ((TmEventAndTicketGroupsForSale)getGroup(groupPosition)).isExpanded = true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        ((TmEventAndTicketGroupsForSale)getGroup(groupPosition)).isExpanded = false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((TmEventAndTicketGroupsForSale)getGroup(groupPosition)).mTicketBlocks.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mExpandableData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        TmEventAndTicketGroupsForSale group = (TmEventAndTicketGroupsForSale)getGroup(groupPosition);

        if(view == null){
            LayoutInflater inflater = (LayoutInflater) mTmContext.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.tm_sell_expandable_group, null);
        }

        // The group view keeps no holder and is given no tag here, so the event control is looked
        // up on each bind; that missing tag is what lets handleOnUserAmountUpdated skip group
        // rows.
        TmEventTimeVenue etv = view.findViewById(R.id.tmEventTimeVenue);
        etv.updateView(group.mEvent);

        mTmContext.applyTmStyle(view);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderChild{
        public TmSellSeatAndPriceControl mSeatAndPricing;
    }

    public void setSellAdapterEventListener(TmSellMainAdapter.ITmSellAdapterEvents listener) {
        mHostListener = listener;
    }

    /**
     * A single listener receives every child control's callbacks, through a per-row wrapper that
     * records the group, and forwards each callback to this adapter.
     */
    TmSellSeatAndPriceControl.ITmSellSeatAdapterEvents mSeatSellAdapterListener = new TmSellSeatAndPriceControl.ITmSellSeatAdapterEvents(){

        @Override
        public void onSellSeatAdapterEvent(boolean posted) {
            handleDataAdapterEvent(posted);
        }

        @Override
        public void onCopyPrice(TmTicketGroupForSale data) {
            doCopyPrice(data);
        }


        @Override
        public void onSellersGuideClicked(boolean expand, final int childPosition) {
            handleOnSellersGuideClicked(expand, childPosition);
        }

        @Override
        public void onUserAmountUpdated(TmTicketGroupForSale modifiedGroup, boolean allItemsHaveSamePricing) {
            handleOnUserAmountUpdated(modifiedGroup, allItemsHaveSamePricing);
        }
    };


    /**
     * Group of the last child whose seller's guide was toggled; written by the row wrapper and
     * read by handleOnSellersGuideClicked.
     */
    private int mGuideGroupPosition;

    private TmSellSeatAndPriceControl.ITmSellSeatAdapterEvents rowListener(final int groupPosition) {
        return new TmSellSeatAndPriceControl.ITmSellSeatAdapterEvents() {
            @Override
            public void onSellSeatAdapterEvent(boolean posted) {
                mSeatSellAdapterListener.onSellSeatAdapterEvent(posted);
            }

            @Override
            public void onCopyPrice(TmTicketGroupForSale data) {
                mSeatSellAdapterListener.onCopyPrice(data);
            }

            @Override
            public void onSellersGuideClicked(boolean expand, int childPosition) {
                // Written before forwarding because the guide handler builds the flat position
                // from this field.
                mGuideGroupPosition = groupPosition;
                mSeatSellAdapterListener.onSellersGuideClicked(expand, childPosition);
            }

            @Override
            public void onUserAmountUpdated(TmTicketGroupForSale modifiedGroup, boolean allItemsHaveSamePricing) {
                mSeatSellAdapterListener.onUserAmountUpdated(modifiedGroup, allItemsHaveSamePricing);
            }
        };
    }

    /**
     * When the changed amount leaves every block with the same pricing, hides the copy-price
     * button on each child row now on screen; otherwise nothing changes. Rows off screen are not
     * touched here.
     */
    private void handleOnUserAmountUpdated(TmTicketGroupForSale modifiedGroup, boolean allItemsHaveSamePricing){

        if (allItemsHaveSamePricing) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition(); //INDEX OF FIRST CELL ON SCREEN
            // The index i counts from the first visible row: with rows 4 to 9 visible, i runs from
            // 5 down to 0, and i plus 4 gives the flat positions 9 down to 4.
            for (int i = mListView.getLastVisiblePosition () - firstVisiblePosition; i >= 0; i--) {
                View cell = mListView.getChildAt(i);
                if (cell == null)
                    continue;
                ViewHolderChild holder = (ViewHolderChild) cell.getTag();
                // Group rows are given no tag, so a null holder marks a row that is not a child.
                if (holder == null)
                    continue;


                // The flat position is converted to a packed position so that only child rows, not
                // group rows or empty positions, have the button hidden.
                long pos = mListView.getExpandableListPosition(i + firstVisiblePosition);
                int groupPos, itemType = ExpandableListView.getPackedPositionType(pos);
                if(itemType != ExpandableListView.PACKED_POSITION_TYPE_NULL){
                    groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    if(itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
                        int childPos =  ExpandableListView.getPackedPositionChild(pos);

                        holder.mSeatAndPricing.showCopyPriceButtonVisibility(View.GONE);

                    }
                }

            }
        }
        return;
    }

    /**
     * Scrolls the list after the seller's guide is toggled. Expanding selects the child's row,
     * and collapsing selects the row above it. post() runs the selection after the pending layout
     * pass.
     */
    private void handleOnSellersGuideClicked(boolean expand, final int childPosition){
        // For example, a child at flat position 7 selects row 7 when expanded and row 6 when
        // collapsed.
        final int flatPosition = mListView.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(mGuideGroupPosition, childPosition));

        if (expand) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(flatPosition);
                }
            });
        } else {
            mListView.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          mListView.setSelection(flatPosition - 1);
                                      }
                                  });
        }
    }

    /**
     * Starts from the control's posted flag; only when it is true does it scan every block in
     * every event with the pricing method from posting preferences, stopping both loops at the
     * first invalid amount. If a control posts true but one block in a later event fails
     * isValidAmount, the host receives false.
     */
    private void handleDataAdapterEvent (boolean isValid){
        boolean validated = isValid;
        TmPricingMethod pricingMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).mPricingMethod;

        if (validated)
            for (TmEventAndTicketGroupsForSale groups : mExpandableData) {
                for (TmTicketGroupForSale group : groups.mTicketBlocks) {
                    if (!group.isValidAmount(pricingMethod)) {
                        validated = false;
                        break;
                    }
                }
                if (!validated)
                    break;
            }


        if (mHostListener!= null)
            mHostListener.onSellAdapterEvent(validated);
    }

    /**
     * Copies the source block's starting and minimum payout to every block of every event, the
     * source included, and clears every master flag. For example, a source with 50.0 and 40.0
     * sends those two figures to each block through the pricing-method setters.
     */
    private void doCopyPrice(TmTicketGroupForSale data){

        TmPricingMethod pricingMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).mPricingMethod;
        boolean validated = true;

        double startingPrice = data.mStartingPayout;
        double minimumPrice = data.mMinimumPayout;
        for (TmEventAndTicketGroupsForSale groups: mExpandableData) {
            for (TmTicketGroupForSale group: groups.mTicketBlocks) {
                group.setStartingPayout(pricingMethod, startingPrice);
                group.setMinimumPayout(pricingMethod, minimumPrice);
                group.setIsMaster(false);
            }
        }

        // Refreshes after all blocks are updated, so visible controls are rebound with the copied
        // payouts before the result is reported.
        notifyDataSetChanged();

        // now validate
        for (TmEventAndTicketGroupsForSale groups: mExpandableData) {
            for (TmTicketGroupForSale group: groups.mTicketBlocks) {
                if (!group.isValidAmount(pricingMethod)) {
                    validated = false;
                    break;
                }
            }
            if (!validated)
                break;
        }

        // Unlike handleDataAdapterEvent, the result here starts from true, so a copy reports valid
        // whenever every block passes isValidAmount.
        if (mHostListener!= null)
            mHostListener.onSellAdapterEvent(validated);
    }
}
