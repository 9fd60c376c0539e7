/*
 * Lists the user's upcoming events, split into scheduled and unscheduled, and lets the user pick
 * some to open ticket details. refreshView does one of two things: it opens ticket selection
 * straight away for an event ID passed through TmLocal's bundle args, or it asks TmEventManagerEx
 * for upcoming events, and the listener passes them to showEvents. showEvents filters the list by
 * mPageViewMode into mFilteredEvents and builds a fresh adapter over it. Checkbox clicks and
 * single clicks map adapter positions back into mFilteredEvents, so that list and the adapter must
 * stay in step. Selections are kept in TmLocal and are cleared in getInstance and onPause.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmUpcomingAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmNoData;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener passed to each adapter built in showEvents.
 */
public class TmUpcomingFragment extends TmBaseSelectableListFragment implements View.OnClickListener {

    /**
     * Set by showEvents when any event has is_scheduled false. It decides whether the unscheduled
     * block is shown and which text switchControls puts on mEventLine1.
     */
    boolean mHasUnscheduledEvents = false;
    protected TextView mEventLine1 = null;
    /**
     * The full, unfiltered list from the last successful load.
     */
    protected List<TmEvent> mEvents = null;
    protected boolean mShowCheckBoxes = true;
    protected View mViewUnscheduledBlock = null;
    protected TmNoData mTmNoData;
    /**
     * The subset the adapter shows. Checked positions from the adapter are indexes into this list,
     * not into mEvents.
     */
    protected List<TmEvent> mFilteredEvents;
    /**
     * Only Unscheduled makes showEvents show unscheduled events. Scheduled and All both show the
     * scheduled ones.
     */
    protected PageViewMode mPageViewMode = PageViewMode.Scheduled;
    protected boolean mRestoreActionBar = true;
    /**
     * Set to true when refreshView opens ticket selection for a passed event ID.
     */
    boolean mForceDataLoad = false;
    enum PageViewMode {
        Scheduled,
        Unscheduled,
        All
    }

    /**
     * One instance shared by every caller of getInstance.
     */
    static TmUpcomingFragment sInstance;

    /**
     * Returns one shared instance. Its context is rebuilt from the given Activity on every call,
     * and every call clears the selected events.
     */
    public static TmUpcomingFragment getInstance(Activity ctx) {
        if (sInstance == null) {
            sInstance = new TmUpcomingFragment();
        }
        sInstance.mTmContext = new TmBaseContext(ctx);
        //Always reset the list of selected events when instantiating the fragment
        TmLocal.clearSelectedEvents();
        return sInstance;
    }

    public TmUpcomingFragment() {
        // Turns off the base class's load at launch. In this file data is requested through
        // refreshView.
        mLoadDataOnLaunch = false;
        TAG = MiscUtils.makeLogTag(TmUpcomingFragment.class);
    }

    /**
     * The block is shown only when unscheduled events exist. In Scheduled mode the line gets the
     * unscheduled text only if there are some, and otherwise keeps its current text. Any other
     * mode shows the back-to-scheduled text.
     */
    private void switchControls(){
        //Layout the view depending on state
        if (mHasUnscheduledEvents){
            mViewUnscheduledBlock.setVisibility(View.VISIBLE);
        } else{
            mViewUnscheduledBlock.setVisibility(View.GONE);
        }
        if (mPageViewMode == PageViewMode.Scheduled){
            if (mHasUnscheduledEvents){
                mEventLine1.setText(getResources().getString(R.string.tm_unscheduled_text));
            }
        }else {
            mEventLine1.setText(getResources().getString(R.string.tm_back_to_scheduled));
        }

    }

    ///////////////////////////////////////////////////////
    //
    // To get upcoming events data
    //
    ///////////////////////////////////////////////////////
    TmEventManagerEx.NextEventsDataListener upcomingEventsDataListener = new TmEventManagerEx.NextEventsDataListener() {
        @Override
        public void onNextEventsData(TmCallerContext context, List<TmEvent> events) {
            onReceivedUpcomingEventsData(events);
        }

        @Override
        public void onNextEventsDataError(TmCallerContext context, TmApiErrorResponse error) {
            onReceivedUpcomingEventsDataError(context,error);
        }
    };
    /**
     * Hides the wait indicator before rendering, and keeps the raw list in mEvents before any
     * filtering.
     */
    private void onReceivedUpcomingEventsData(List<TmEvent> events){
        hidePleaseWait();
        mEvents = events;
        showEvents(events,mShowCheckBoxes);
    }
    protected void showEvents(List<TmEvent> events,boolean showCheckBoxes){

        // Reset before the scan, so a true left from an earlier list can't keep the block visible.
        mHasUnscheduledEvents = false;
        if (events.size() > 0) {
            for (TmEvent event : events) {
                if (!event.is_scheduled) {
                    mHasUnscheduledEvents = true;
                    break;
                }
            }
            // Example: events [A scheduled, B unscheduled, C scheduled] become scheduled [A, C]
            // and unscheduled [B]. In Scheduled mode the adapter shows A and C, and adapter
            // position 1 maps to C.
            List<TmEvent> scheduledEvents = new ArrayList<TmEvent>();
            List<TmEvent> unscheduledEvents = new ArrayList<TmEvent>();
            for (TmEvent event : events) {
                if (!event.is_scheduled) {
                    unscheduledEvents.add(event);
                } else {
                    scheduledEvents.add(event);
                }
            }
            //Layout the view depending on state
            if (mPageViewMode == PageViewMode.Unscheduled) {
                mFilteredEvents = unscheduledEvents;
            } else {
                mFilteredEvents = scheduledEvents;
            }
            int vis = mHasUnscheduledEvents ? View.VISIBLE : View.GONE;
            mViewUnscheduledBlock.setVisibility(vis);

            // A new adapter on every call, so any checks held by the previous adapter are dropped.
            mAdapter = new TmUpcomingAdapter
                    (mTmContext,R.layout.tm_upcoming_block, mFilteredEvents,this);
            ((TmUpcomingAdapter)mAdapter).setShowCheckBoxes(showCheckBoxes);
            mAdapter.setPrimaryColor(mTmContext.getPrimaryColor());

            setListAdapter(mAdapter);
            getListView().setVisibility(View.VISIBLE);
            mTmNoData.setVisibility(View.GONE);

            // Sets the text of mEventLine1 for the current mode. Block visibility is set again
            // here with the same result.
            switchControls();

        } else {
            // With an empty list the list and the block are hidden, and the no-data control shows
            // the no-events message.
            getListView().setVisibility(View.GONE);
            mViewUnscheduledBlock.setVisibility(View.GONE);
            mTmNoData.setVisibility(View.VISIBLE);
            mTmNoData.updateView(
                    getString(R.string.tm_no_events),
                    getString(R.string.tm_no_events_msg));
        }
  }

    @Override
    protected int getSelectionCount(){
        // The count comes from the selection stored in TmLocal, not from the adapter's checked
        // positions.
        return TmLocal.getSelectedEvents().size();
    }

    @Override
    protected void handleCheckBoxClick(){
        // Builds the selection from the adapter's checked positions, leaving out large events. It
        // is stored under scheduled in Scheduled mode and under unscheduled in any other mode.
        ArrayList<TmEvent> events = new ArrayList<TmEvent>();
        List<Integer> listSelected = mAdapter.getCurrentCheckedPositions();
        for (Integer i : listSelected) {
            TmEvent event = mFilteredEvents.get(i);
            if (!event.is_large) {
                events.add(event);
            }
        }
        if (mPageViewMode == PageViewMode.Scheduled) {
            TmLocal.setSelectedScheduledEvents(events);
        }else{
            TmLocal.setSelectedUnscheduledEvents(events);
        }
    }
    @Override
    void handleSingleListItemClick(View v){
        // Unlike the checkbox path, this keeps large events. nowLaunchTicketsViewFragment then
        // lists them in a dialog.
        ArrayList<TmEvent> events = new ArrayList<TmEvent>();
        List<Integer> listSelected = mAdapter.getCurrentCheckedPositions();
        for (Integer i : listSelected) {
            TmEvent event = mFilteredEvents.get(i);
            events.add(event);
        }
        nowLaunchTicketsViewFragment(events);
    }

    private void onReceivedUpcomingEventsDataError(TmCallerContext context, TmApiErrorResponse error){
        handleSalErrorCommon(context,error);

        //If there are no events then show message saying as much
        if (error.errors != null && error.errors.size() > 0) {
            // Only the first error entry is checked. A match renders the empty state with
            // checkboxes off.
            if (error.errors.get(0).error_code == 3002) {
                showEvents(new ArrayList<TmEvent>(), false);
            }
        }
    }

    //##################################################
    //
    //Launch fragment ViewFragment (Event details - Event summary, logistics, etc.)
    //
    //##################################################

    private void nowLaunchTicketsViewFragment(ArrayList<TmEvent> events){
        //List all large events, separated by line feeds, in a dialog box,
        //then show the ticket selection screen.
        List<String> largeEventNames = new ArrayList<String>();
        // Collects the names of large events for the dialog. The events themselves stay in the
        // list.
        for(TmEvent event : events){
            if (event.is_large){
                largeEventNames.add(event.name);
            }
        }
        // The dialog is requested before ticket selection launches. An empty name list shows no
        // dialog.
        showLargeEventMessage(largeEventNames);

        // Ticket selection opens whenever any event was passed, even if all of them are large.
        if (events.size() > 0) {
            showTicketSelection(events, null);
        }
    }

    /**
     * Example: names ["A", "B"] give the info text, two line separators, then "A" and "B", each
     * followed by a separator. Each name is run through Html.fromHtml and appended as text.
     */
    private void showLargeEventMessage(List<String> largeEventNames){
        if (largeEventNames.size() > 0){
            StringBuilder displayLargeEventsMessage = new StringBuilder();
            displayLargeEventsMessage.append(getString(R.string.tm_large_event_info));
            displayLargeEventsMessage.append(System.getProperty("line.separator"));
            displayLargeEventsMessage.append(System.getProperty("line.separator"));
            for (String eventName : largeEventNames){
                displayLargeEventsMessage.append(Html.fromHtml(eventName));
                displayLargeEventsMessage.append(System.getProperty("line.separator"));
            }
            showAppDialog(null, getString(R.string.tm_large_event),
                    displayLargeEventsMessage.toString()
                    );
        }
    }

    private void launchTicketsViewFragment()
    {
        // Uses the selection stored by handleCheckBoxClick, so large events are already left out
        // here.
        ArrayList<TmEvent> events = TmLocal.getSelectedEvents();
        nowLaunchTicketsViewFragment(events);
    }

    /**
     * Either argument may be null. Whichever is non-null is handed to TmEdpFragment, and both are
     * if both are given.
     */
    private void showTicketSelection(List<TmEvent> events,List<String> eventIds) {
        TmEdpFragment frag = new TmEdpFragment();
        // Marks the flow as viewing tickets rather than selling.
        TmLocal.setIsGoingToSell(false);

        if (events != null) {
            frag.setEvents(TmEventTicketsType.Upcoming, events);
        }
        if (eventIds != null){
            frag.setEventIds(TmEventTicketsType.Upcoming,eventIds);
        }

        frag.setShowEventListings(true);
        frag.setClickType(TmBaseAdapter.TmClickType.View);
        launchFragmentEx2(frag, "Events(s)");


    }

    @Override
    int getActionModeMenuId(){
        return R.menu.tm_upcoming_continue;
    }
    @Override
    boolean handleActionItemClicked(int id){
        // Any other menu ID returns false, leaving it unhandled here.
        if (id == R.id.tm_continue){
            launchTicketsViewFragment();
            return true;
        }
        return false;
    }

    public void refreshView() {
        String eventId = "";
        Bundle args = TmLocal.getBundleArgs();
        if (args != null) {
            // getString can return null. TextUtils.isEmpty treats null as empty, so that falls
            // through to the load branch.
            eventId = args.getString("EventId");
        }
        if (!TextUtils.isEmpty(eventId)){
            mForceDataLoad = true;
            List<String>eventIds = new ArrayList<String>();
            eventIds.add(eventId);
            // Clears the args so the same event ID doesn't reopen ticket selection on the next
            // refresh.
            TmLocal.setBundleArgs(null);
            showTicketSelection(null, eventIds);
        }else {
            // Without a session ID no request is made and the screen keeps whatever it already
            // shows.
            if (!TextUtils.isEmpty(TmAccountManager.getSessionId())) {
                // Background updates skip the wait indicator. The listener still hides it when
                // data arrives.
                if (!mBackgroundUpdate) {
                    showPleaseWait("Getting Event(s)");
                }
                TmEventManagerEx m = new TmEventManagerEx(this);
                TmCallerContext<TmEventManagerEx.NextEventsDataListener> context =
                        new TmCallerContext<TmEventManagerEx.NextEventsDataListener>(upcomingEventsDataListener, false);
                m.getUpcomingEvents(context, false);
            }
        }
  }

    @Override
    public void onResume() {
        super.onResume();

        if (mRestoreActionBar){
            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onTmDataDirty(TmApiCall apiCall) {
        // Every data change except a logoff reloads the list.
        if (apiCall != TmApiCall.Logoff){
            refreshView();
        }
    }

    @Override
    public boolean isFullScreenFragment(){
        // This page is not full screen, unlike the wizard pages.
        return setIsFullScreenFragment(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears adapter checks, the stored selection and the action mode, so the page comes back
        // with nothing selected.
        if (mAdapter != null){
            mAdapter.clearSelection();
        }
        TmLocal.clearSelectedEvents();
        closeActionBarMode();
    }

}
