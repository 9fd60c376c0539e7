/*
 * Wizard page where the user picks when a listing's sale ends: a day list and, for the DAY0
 * option, a list of hours. prepareListData builds one group for each list from the first posting
 * group policy's expiration_cutoff. Each child click writes the chosen item's ID into the posting
 * preferences' mWhenToEndSaleId and updates the next button. On bind, a saved ID is restored by
 * simulating clicks, first among the days and then among the hours. The next button only tells the
 * host to advance.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmExpandableListAdapter;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmButton;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmExpandableGroupData;
import com.dranotix.amgr.sdk.objects.TmExpandableItemData;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;

import java.util.ArrayList;
import java.util.List;

public class TmWizardEndSaleFragment extends TmWizardBaseFragment
        implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "Fragment2";
    public static final int PAGE_END_TICKET_SALE = 2;
    TmButton next;
    ExpandableListView mExpListViewDays;
    ExpandableListView mExpListViewHours;
        TmExpandableListAdapter mAdapterDays;
    TmExpandableListAdapter mAdapterHours;
    /**
     * The last day option clicked. Its ID is what handleDayExpandableListSelection stores.
     */
    private TmExpandableItemData mDaySelection;
    private TmExpandableItemData mTimeSelection;
    /**
     * Set once any day is picked. mHoursSelected is reset whenever DAY0 is picked and set by an
     * hour pick.
     */
    boolean mDaysSelected = false;
    boolean mHoursSelected = false;

        List<TmExpandableGroupData> mExpandableDataDays = new ArrayList<TmExpandableGroupData>();
        List<TmExpandableGroupData> mExpandableDataHours = new ArrayList<TmExpandableGroupData>();


    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    private void prepareListData() {
        Resources r = getResources();

        // Stays 0 if there are no policies. Otherwise it takes the first policy's
        // expiration_cutoff, which both option lists are built from.
        int displaySetting = 0;
                //Only the first posting group policy is used
                for (TmPostingGroupPolicy p : TmEventManagerEx.getPostingPolicies().posting_group_policies){
                        displaySetting = p.expiration_cutoff;
                        break;
                }

                TmExpandableGroupData daysGroup = new TmExpandableGroupData(r.getString(R.string.tm_wizard_select_day_to_end_sale));
                daysGroup.mItems = TmUiUtils.getOptionsForDaysToEndSale(getActivity(),displaySetting);

                TmExpandableGroupData hoursGroup = new TmExpandableGroupData(r.getString(R.string.tm_wizard_select_time_to_end_sale));
                hoursGroup.mItems = TmUiUtils.getOptionsForHoursToEndSale(getActivity(),displaySetting);

                // Cleared first so a repeated bind doesn't add a second group. Each list holds
                // exactly one group, at index 0.
                mExpandableDataDays.clear();
                mExpandableDataDays.add(daysGroup);

                mExpandableDataHours.clear();
                mExpandableDataHours.add(hoursGroup);
        }

    @Override
    int getLayout() {
        return R.layout.tm_wizard_end_sale;
    }

        /**
         * The group heading becomes the chosen hour's text and the group collapses. Next is
         * enabled, and the hour's ID replaces the day ID stored by the day handler.
         */
        private void handleHourExpandableListSelection(int groupPosition, int childPosition){
                TmExpandableItemData item = mExpandableDataHours.get(groupPosition).mItems.get(childPosition);

                mExpandableDataHours.get(groupPosition).mHeading = item.mLine1;

                mAdapterHours.notifyDataSetChanged();

                mExpListViewHours.collapseGroup(groupPosition);

                mHoursSelected = true;

                next.setEnabled(true);

                TmPostingPreferences prefs = (TmAccountManagerProxy.getPostingPreferences(mTmContext));
                prefs.mWhenToEndSaleId = item.mId;
        }

        /**
         * Handle expandable list item clicks
         * @param groupPosition
         * @param childPosition
         */
        private void handleDayExpandableListSelection(int groupPosition, int childPosition){
                // For DAY0 the hours list is shown and reset, and next stays disabled until an
                // hour is picked. Any other day enables next and hides the hours. Either way the
                // day's text becomes the heading.
                mDaysSelected = true;

                TmExpandableItemData item = mExpandableDataDays.get(groupPosition).mItems.get(childPosition);
                mDaySelection = item;
                //"DAY0" also needs an hour selection
                if (item.mId.compareToIgnoreCase("DAY0")==0){
                        mExpListViewHours.setVisibility(View.VISIBLE);
                        mExpListViewHours.expandGroup(0);
                        mHoursSelected = false;
                        // Puts the prompt back as the hours heading, so a hour picked earlier no
                        // longer shows.
                        mExpandableDataHours.get(0).mHeading = getResources().getString(R.string.tm_wizard_select_time_to_end_sale);
                        mAdapterHours.notifyDataSetChanged();
                        next.setEnabled(mHoursSelected);
                } else {
                        next.setEnabled(true);

                        mExpListViewHours.setVisibility(View.GONE);
                }

                mExpandableDataDays.get(groupPosition).mHeading = item.mLine1;
                mAdapterDays.notifyDataSetChanged();
                mExpListViewDays.collapseGroup(groupPosition);

            TmPostingPreferences prefs = (TmAccountManagerProxy.getPostingPreferences(mTmContext));
            // For DAY0 the day ID is stored here too. A later hour pick replaces it, which is why
            // restoring also searches the hour IDs.
            prefs.mWhenToEndSaleId = mDaySelection.mId;
        }

        /**
         * Hides the group and child indicators and draws the dividers in white.
         */
        private void removeDividerLinesFromExpandableListView(ExpandableListView v){
                v.setGroupIndicator(null);
                v.setChildIndicator(null);
                v.setChildDivider(getResources().getDrawable(R.color.tm_white));

                v.setDivider(getResources().getDrawable(R.color.tm_white));
        }
        @Override
        public void bindWidgets(View v) {
                super.bindWidgets(v);

                next = (TmButton)v.findViewById(R.id.page_2_btn);
                next.setOnClickListener(this);
                mExpListViewDays = (ExpandableListView) v.findViewById(R.id.tmDays);
                mExpListViewHours = (ExpandableListView) v.findViewById(R.id.tmHours);

                // The data lists must be filled before the adapters are built over them.
                prepareListData();

                mAdapterDays = new TmExpandableListAdapter(
                        mTmContext,
                        mExpandableDataDays
                        , true
                );
                mAdapterDays.notifyDataSetChanged();
                mExpListViewDays.setAdapter(mAdapterDays);

                mAdapterHours = new TmExpandableListAdapter(mTmContext, mExpandableDataHours
                        , true
                );
                mExpListViewHours.setAdapter(mAdapterHours);

                removeDividerLinesFromExpandableListView(mExpListViewDays);
                removeDividerLinesFromExpandableListView(mExpListViewHours);

                mExpListViewDays.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                        // Only group 0 exists, so only group 0 ever reaches the handler. Returning
                        // false leaves the list's default click handling in place.
                        if ((groupPosition==0) || (groupPosition==1)) {
                                handleDayExpandableListSelection(groupPosition, childPosition);
                        }
                        return false;
                    }
                });


                mExpListViewHours.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                                if ((groupPosition==0) || (groupPosition==1)) {
                                        handleHourExpandableListSelection(groupPosition, childPosition);
                                }
                                return false;
                        }
                });

                // The hours list stays hidden until DAY0 is picked.
                mExpListViewHours.setVisibility(View.GONE);

                addBackListener();

                mExpListViewDays.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
                mExpListViewHours.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

            TmPostingPreferences prefs = (TmAccountManagerProxy.getPostingPreferences(mTmContext));
            // An empty or missing saved ID leaves both lists unselected and next in its layout
            // state.
            String selectedOption = prefs.mWhenToEndSaleId;
            if (!TextUtils.isEmpty(selectedOption)){
                int pos = 0;
                int foundPos = -1;
                for (TmExpandableItemData item : mExpandableDataDays.get(0).mItems) {
                    if (item.mId.compareToIgnoreCase(selectedOption) == 0) {
                                foundPos = pos;
                        break;
                    }
                        pos+=1;
                }
                if (foundPos >= 0){
                    //Perform expand and click on group/child
                    mExpListViewDays.expandGroup(0);
                    // Position 0 is the group header in the expanded list, so the item at index
                    // foundPos is at flat position foundPos + 1. For example, the third day
                    // (foundPos 2) is clicked at position 3, which reaches the day handler through
                    // the child click listener.
                    mExpListViewDays.performItemClick(null,foundPos+1,0);
                }
                    // An ID not found among the days is looked up as an hour. If it matches, the first
                    // day option (position 1) is clicked, then the matching hour.
                    if (foundPos == -1) {
                            pos = 0;
                            for (TmExpandableItemData item : mExpandableDataHours.get(0).mItems) {
                                    if (item.mId.compareToIgnoreCase(selectedOption) == 0) {
                                            foundPos = pos;
                                            break;
                                    }
                                    pos+=1;
                            }

                            if (foundPos >= 0) {
                            //Perform expand and click on group/child
                            mExpListViewDays.expandGroup(0);
                            // The day click must come first: picking DAY0 resets mHoursSelected
                            // and disables next, and the following hour click enables it again and
                            // stores the hour ID.
                            mExpListViewDays.performItemClick(null,1,0);
                            mExpListViewHours.expandGroup(0);
                            mExpListViewHours.performItemClick(null,foundPos+1,0);
                            }
                    }
            }

        }

        @Override
        public void onClick(View v) {
        // The choice is already in the posting preferences from the click handlers, so this only
        // advances.
        mCallback.onArticleSelected();
    }

}
