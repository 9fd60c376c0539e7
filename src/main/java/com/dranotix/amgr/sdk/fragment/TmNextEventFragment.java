/*
 * A fragment that lists the signed-in member's upcoming events in month sections and lets the user
 * act on them. fetchData asks TmEventManagerEx for upcoming events and the member record. Results
 * come back through listener objects and are turned into a StickyHeaderMergeAdapter with one
 * TmNextEventAdapter per month. User actions from the adapters arrive as Otto bus events while the
 * fragment is resumed: a long press starts a multi-select mode driven by a TransferToolbar, and
 * the quick-action button fetches and caches one event's tickets before offering bulk transfer or
 * resell. selectedEvents, allEvents and eventTicketsMap are the state these paths share.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.StickyHeaderMergeAdapter;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmNextEventAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmNoData;
import com.dranotix.amgr.sdk.controls.TransferToolbar;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.helpers.TmUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.widgets.NoInternetConnectionLayout;
import com.twotoasters.servos.util.Predicates;
import com.twotoasters.servos.util.otto.BusProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TmNextEventFragment extends TmBaseFragment {
    /**
     * Static, so the one instance handed out by getInstance outlives any single activity and keeps
     * its fields, including allEvents and mergeAdapter, between uses.
     */
    static TmNextEventFragment sInstance;
    TmNoData mTmNoData;
    private ListView listView;
    private StickyHeaderMergeAdapter mergeAdapter;
    private boolean mForceFreshData;
    /**
     * Replaced by the whole response list when a response differs from it; eventById and the
     * change check in hasProvidedNewEventsData read it.
     */
    private List<TmEvent> allEvents = new ArrayList<>();
    /**
     * Events picked in multi-select mode or by enterSelectionStateForEvent; the add paths do not
     * check for duplicates, and it is cleared after a transfer or resell flow is launched or
     * cancelled.
     */
    private List<TmEvent> selectedEvents = new ArrayList<>();
    private TransferToolbar transferToolbar;
    /**
     * Cache of fetched tickets keyed by event_id. A key mapped to null means the tickets were
     * fetched but offered no bulk action, so containsKey and get must be told apart when reading
     * it.
     */
    private HashMap<String, List<TmTicketData>> eventTicketsMap = new HashMap<>();
    /**
     * Holds the quick-action button's view while that event's tickets are being fetched, so
     * onReceivedData can later anchor the popup to it.
     */
    private View futurePopupMenuAnchor;

    private NoInternetConnectionLayout noInternetConnectionLayout;

    public TmNextEventFragment() {
        mLoadDataOnLaunch = true;
        mShowActionBarTabs = true;
        TAG = MiscUtils.makeLogTag(TmNextEventFragment.class);
    }

    @Override
    public int getLayout() {
        return R.layout.tm_next_event;
    }

    /**
     * One shared instance. Its context is rebuilt from the given activity on every call.
     */
    public static TmNextEventFragment getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new TmNextEventFragment();
        }
        // The context is swapped on every call, so the returned fragment always uses the latest
        // activity passed in, even when the instance is reused.
        sInstance.mTmContext = new TmBaseContext(activity);

        return sInstance;
    }

    /**
     * Looks the event up in the already loaded allEvents, so it only acts once events have been
     * received. The value bulk-transfer opens the transfer flow; any other flowType opens the
     * resell flow.
     */
    public void enterSelectionStateForEvent(String eventId, String flowType) {
        TmEvent event = eventById(eventId);
        if (null != event) {
            selectedEvents.clear();
            selectedEvents.add(event);

            if (flowType.equals("bulk-transfer")) {
                launchTransferSelectedTicketFlow();
            } else {
                launchResellSelectedTicketFlow();
            }
        }

        // Remove the arguments, if any
        TmLocal.getBundleArgs().remove("decorator");
        TmLocal.getBundleArgs().remove("EventId");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayout(), container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        noInternetConnectionLayout = (NoInternetConnectionLayout) rootView.findViewById(R.id.noInternetLayout);
        // The offline banner takes the context's primary colour; getTmContext must already be set,
        // as getInstance does, before the view is created.
        noInternetConnectionLayout.setBackgroundColor(getTmContext().getPrimaryColor());
        noInternetConnectionLayout.setRefreshButtonListener(new NoInternetConnectionLayout.RefreshConnectionButtonListener() {
            @Override
            public void onRefreshButtonClick() {
                refreshFromNoInternetConnection();
            }
        });
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private AppBarLayout appBarLayout;

    private void setupViews() {
        // mTmNoData and the app bar are looked up in the activity's layout, not the fragment's, so
        // they exist only once the activity has its views; that is why this runs from
        // onActivityCreated.
        mTmNoData = (TmNoData) getActivity().findViewById(R.id.tmNoData);

        // The list scrolls along with the activity's app bar.
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appbarLayout);
        if (appBarLayout == null) {
            Log.e(TAG, "Cannot locate the appbarlayout resource file, or invalid cast.");
        } else {
            addAppbarOffsetListener();
        }
    }

    private void addAppbarOffsetListener() {
        createOffsetChangedListener();
        appBarLayout.addOnOffsetChangedListener(appbarOffsetChangedListener);
    }

    private AppBarLayout.OnOffsetChangedListener appbarOffsetChangedListener;

    private void createOffsetChangedListener() {
        appbarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

            // Offset seen at the previous callback, kept inside the listener so each call scrolls
            // the list only by the change. For example, going from 0 to -40 scrolls by -40, and
            // then to -60 scrolls by -20.
            int lastOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // ListView.scrollListBy exists from API 19 (KitKat) onward; on older devices the
                // list does not follow the app bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int difference = offset - lastOffset;
                    getListView().scrollListBy(difference);
                    lastOffset = offset;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and unregistered in onPause, so the @Subscribe handlers below receive
        // adapter events only while the fragment is resumed.
        BusProvider.register(this);

        ActionBar actionBar = getActivity().getActionBar();
        if (null != actionBar) {
            actionBar.show();
        }

        // A kept adapter with rows is put back on the list without a new request. A missing or
        // empty adapter triggers fetchData, which makes its own check on the list's current
        // adapter.
        if (null == mergeAdapter) {
            // Only fetch data if there is no adapter.
            fetchData();
        } else {
            if (mergeAdapter.getCount() == 0) {
                fetchData();
            } else {
                listView.setAdapter(mergeAdapter);
            }
        }

        // Only shows the offline banner; it is hidden again only by
        // refreshFromNoInternetConnection when connectivity has returned.
        checkForInternetConnection();
    }

    private void checkForInternetConnection() {
        if (TmUtils.hasConnectivity(getActivity()) == false) {
            noInternetConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFromNoInternetConnection() {
        // The fetch runs even when still offline; the banner is hidden only if a connection is now
        // present.
        fetchData();

        if (TmUtils.hasConnectivity(getActivity()) == true) {
            noInternetConnectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The toolbar is dropped with the view so showActionModeToolbar builds and registers a new
        // one for the next view.
        if (transferToolbar != null) {
            transferToolbar.destroy();
            transferToolbar = null;
        }
        if (appBarLayout == null) {
            Log.d(TAG, "appBarLayout is not configured proeprly.");
        } else {
            // Paired with addAppbarOffsetListener in setupViews; without this the app bar would
            // keep calling into a list view that no longer exists.
            appBarLayout.removeOnOffsetChangedListener(appbarOffsetChangedListener);
        }
    }

    private void launchTransferSelectedTicketFlow() {
        TmEdpFragment edpFragment = new TmEdpFragment();
        // isGoingToSell is false in the transfer flow
        TmLocal.setIsGoingToSell(false);
        // A copy is passed because handleTransferClick clears selectedEvents right after this call
        // returns.
        edpFragment.setEvents(TmEventTicketsType.Upcoming, new ArrayList<>(selectedEvents));
        edpFragment.setClickType(TmBaseAdapter.TmClickType.Transfer);
        edpFragment.setShowEventListings(true);
        launchFragmentEx(edpFragment, "Events(s)");
    }

    private void launchResellSelectedTicketFlow() {
        TmEdpFragment edpFragment = new TmEdpFragment();
        // isGoingToSell is true in the sell flow
        TmLocal.setIsGoingToSell(true);
        // Copied for the same reason as in the transfer flow: handleResellClick clears
        // selectedEvents after launching.
        edpFragment.setEvents(TmEventTicketsType.Upcoming, new ArrayList<>(selectedEvents));
        edpFragment.setClickType(TmBaseAdapter.TmClickType.Sell);
        edpFragment.setShowEventListings(true);
        launchFragmentEx(edpFragment, "Events(s)");
    }

    private void launchSeatSelectionView(TmEventTicketsType ticketsType, TmBaseAdapter.TmClickType clickType, TmEvent event) {
        if (event.is_large) {
            showAppDialog(getString(R.string.tm_large_event));
        } else {
            TmEdpFragment edpFragment = new TmEdpFragment();
            TmLocal.setIsGoingToSell(false);
            edpFragment.setEvent(ticketsType, event);
            edpFragment.setClickType(clickType);
            edpFragment.setShowEventListings(true);
            launchFragmentEx(edpFragment, "Events(s)");
        }
    }

    /*
    * Bus subscriptions for events posted by TmNextEventAdapter
    * */

    @Subscribe
    public void onEventClickEvent(TmNextEventAdapter.EventClickEvent eventClickEvent) {
        TmEvent event = eventClickEvent.getEvent();
        // Events flagged as having too many tickets show a dialog instead of opening the ticket
        // carousel.
        if (event.has_too_many_tickets_to_render_all) {
            showAppDialog(getString(R.string.tm_title_large_event));
        } else {
            launchFragmentEx(TmCarouselViewContainerFragment.getInstance(event.event_id, event.event_code), getString(R.string.tm_title_tickets));
        }
    }

    @Subscribe
    public void onEventLongPress(TmNextEventAdapter.EventLongPressEvent event) {
        // A long press enables selection on the adapters, shows the toolbar and makes the pressed
        // event the first one selected.
        enableActionModeOnAllNextEventAdapters();
        showActionModeToolbar();
        selectedEvents.add(event.event);
    }

    public void enableActionModeOnAllNextEventAdapters() {
        if (null == mergeAdapter) {
            return;
        }
        // Walks every position of the merge adapter and switches selection mode on for each child
        // that is a TmNextEventAdapter, then refreshes the list so rows redraw.
        for (int i = 0; i < mergeAdapter.getCount(); ++i) {
            if (mergeAdapter.getAdapter(i) instanceof TmNextEventAdapter) {
                TmNextEventAdapter adapter = (TmNextEventAdapter) mergeAdapter.getAdapter(i);
                adapter.enableActionMode();
            }
        }
        mergeAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventSelectedInActionMode(TmNextEventAdapter.EventSelectedInActionModeEvent event) {
        selectedEvents.add(event.event);
    }

    @Subscribe
    public void onEventUnselectedInActionMode(TmNextEventAdapter.EventUnselectedInActionModeEvent event) {
        // List.remove takes out the first equal element only, so an event added twice stays
        // selected once.
        selectedEvents.remove(event.event);
    }

    @Subscribe
    public void onQuickActionButtonClicked(TmNextEventAdapter.QuickActionButtonClickedEvent event) {
        // A quick action can take two taps' worth of work. On the first tap for an event the
        // anchor is saved and its tickets are fetched; onReceivedData then shows the menu or the
        // no-actions dialog. Later taps use the cache directly.
        if (!hasFetchedTicketsForEvent(event.event)) {
            futurePopupMenuAnchor = event.popupMenuAnchor;
            fetchTicketsForEvent(event.event);
            return;
        }

        if (!hasBulkActionsAvailable(event.event)) {
            showNoBulkActionsAvailableDialog();
            return;
        }

        showQuickActionMenuForEvent(event.event, event.popupMenuAnchor);
    }

    private void disableActionModeOnAllNextEventAdapters() {
        if (null == mergeAdapter) {
            return;
        }

        for (int i = 0; i < mergeAdapter.getCount(); ++i) {
            if (mergeAdapter.getAdapter(i) instanceof TmNextEventAdapter) {
                TmNextEventAdapter adapter = (TmNextEventAdapter) mergeAdapter.getAdapter(i);
                adapter.disableActionMode();
            }
        }
        mergeAdapter.notifyDataSetChanged();
    }


    private TmEventManagerEx.NextEventsDataListener nextEventsDataListener = new TmEventManagerEx.NextEventsDataListener() {
        @Override
        public void onNextEventsData(TmCallerContext callerContext, List<TmEvent> events) {
            onReceivedNextEventsData(events);
        }

        @Override
        public void onNextEventsDataError(TmCallerContext callerContext, TmApiErrorResponse salError) {
            onReceivedNextEventsDataError(callerContext, salError);
        }

    };

    private void onReceivedNextEventsDataError(TmCallerContext callerContext, TmApiErrorResponse salError) {
        handleSalErrorCommon(callerContext, salError);
        // Only the first error in the list is inspected. Code 3002 shows the no-events screen and
        // code 3003 shows the large-event screen; other codes get only the common handling.
        if (null != salError.errors && salError.errors.size() > 0) {
            if (salError.errors.get(0).error_code == 3002) {
                showNotAvailableMessage(getString(R.string.tm_no_events),
                        getString(R.string.tm_no_events_msg));
            } else if (salError.errors.get(0).error_code == 3003) {
                showNotAvailableMessage(getString(R.string.tm_title_large_event),
                        "Please manage this single_event on desktop.");
            }
        }
    }

    private void onReceivedAutoLoginData(Boolean autoLoginSucceeded) {
        TmCallerContext callerContext = new TmCallerContext<>(nextEventsDataListener, false);
        callerContext.expectedErrorCodes.add(3002); // no events
        callerContext.expectedErrorCodes.add(3003); // single_event too large to display events.

        if (autoLoginSucceeded) {
            TmEventManagerEx eventMgr = new TmEventManagerEx(this);
            eventMgr.getNextEvents(callerContext, mForceFreshData);
        }
    }

    /**
     * Scans all of allEvents without stopping early, so if two events share an id the last one
     * wins; returns null when none matches.
     */
    private TmEvent eventById(String eventId) {
        TmEvent matchingEvent = null;
        if (null != allEvents) {
            for (TmEvent event : allEvents) {
                if (event.event_id.equals(eventId)) {
                    matchingEvent = event;
                }
            }
        }

        return matchingEvent;
    }

    private void onReceivedNextEventsData(List<TmEvent> events) {
        hidePleaseWait();
        // Reset after any successful response, so only the next request after it was set asks for
        // fresh data.
        mForceFreshData = false;
        if (allEvents == null) {
            allEvents = new ArrayList<TmEvent>();
        }
        if (events != null && events.size() > 0) {
            // The adapter is rebuilt only when the response differs from allEvents; the same
            // events in another order count as no change and leave the list as it is.
            if (hasProvidedNewEventsData(events)) {
                allEvents = events;

                updateMergeAdapterWithEvents(events);
            }
        } else {
            showNotAvailableMessage(getString(R.string.tm_no_events),
                    getString(R.string.tm_no_events_msg));
        }
    }

    /**
     * Reports new data when the counts differ or any incoming id is missing from allEvents. For
     * example, with stored ids A and B and incoming ids A and C, the sizes match but C is absent,
     * so the result is true.
     */
    private boolean hasProvidedNewEventsData(List<TmEvent> events) {
        boolean hasNewData = false;

        if (allEvents.size() != events.size()) {
            hasNewData = true;
        }

        for (TmEvent event : events) {
            if (!eventExists(event)) {
                hasNewData = true;
            }
        }

        return hasNewData;
    }

    private boolean eventExists(TmEvent event) {
        boolean eventFound = false;
        for (TmEvent existingEvent : allEvents) {
            if (existingEvent.event_id.equals(event.event_id)) {
                eventFound = true;
            }
        }

        return eventFound;
    }

    /*
   * Private Methods
   * */

    // this actually creates the page where the events are displayed.
    private void updateMergeAdapterWithEvents(List<TmEvent> events) {
        // A new merge adapter is built on every update rather than edited, and it replaces
        // whatever the list showed before.
        mergeAdapter = new StickyHeaderMergeAdapter(getActivity(), R.layout.event_list_section_header, R.id.textMonth);
        Log.d(TAG, "onReceivedNextEventsData. size = " + events.size());
        Map<String, List<TmEvent>> sections = sortEventsByMonth(events);

        // The map keeps insertion order, so sections appear in date order with the unscheduled
        // section last; each section gets a header view followed by its own adapter.
        for (Map.Entry<String, List<TmEvent>> section : sections.entrySet()) {
            mergeAdapter.addView(createSectionHeader(section.getKey()));
            TmNextEventAdapter nextEventAdapter = new TmNextEventAdapter(getTmContext(), section.getValue());

            mergeAdapter.addAdapter(nextEventAdapter, section.getKey());
        }

        getListView().setAdapter(mergeAdapter);
        getListView().setVisibility(View.VISIBLE);
        mTmNoData.setVisibility(View.GONE);
    }

    private View createSectionHeader(String headerText) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.event_list_section_header, null);
        TextView textMonth = (TextView) headerView.findViewById(R.id.textMonth);
        textMonth.setText(headerText);
        return headerView;
    }

    private void showNotAvailableMessage(String message, String detailedMessage) {
        getListView().setVisibility(View.GONE);
        mTmNoData.setVisibility(View.VISIBLE);
        mTmNoData.updateView(message, detailedMessage);
    }

    /**
     * Groups future events by month name, in a LinkedHashMap whose order is the order sections are
     * added to the list. Past dated events are dropped. Events without a date go under one
     * unscheduled key, which is appended after all months.
     */
    private Map<String, List<TmEvent>> sortEventsByMonth(List<TmEvent> events) {
        final Map<String, List<TmEvent>>
                dateSortedEventsMap = new LinkedHashMap<>();
        final Map<String, List<TmEvent>>
                unscheduledEventsMap = new LinkedHashMap<>();
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
        final String unscheduledText = getResources().getString(R.string.unscheduled);

        // Sort by Date
        Collections.sort(events, new Comparator<TmEvent>() {
            @Override
            public int compare(TmEvent lhs, TmEvent rhs) {
                if (lhs.event_date.datetime == null && rhs.event_date.datetime == null) {
                    return 0;
                }
                if (lhs.event_date.datetime == null || rhs.event_date.datetime == null) {
                    // unscheduled events sort last
                    return lhs.event_date.datetime == null ? 1 : -1;
                }
                return lhs.event_date.datetime.compareTo(rhs.event_date.datetime);
            }
        });

        for (TmEvent event : events) {
            if (event.event_date.datetime != null) {
                // The list still holds past events; they are only left out of the sections.
                if (TmUiUtils.hasDatePassed(event.event_date.datetime)) {
                    continue;
                }
                // The key is the month name alone, with no year, so the months of different years
                // share a section. For example, a January this year and a January next year both
                // land under January, in date order.
                String monthString = monthFormat.format(event.event_date.datetime);
                if (dateSortedEventsMap.containsKey(monthString)) {
                    List<TmEvent> nextEvents = dateSortedEventsMap.get(monthString);
                    nextEvents.add(event);
                    dateSortedEventsMap.put(monthString, nextEvents);
                } else {
                    dateSortedEventsMap.put(monthString, new ArrayList<>(Collections.singletonList(event)));
                }
            } else {
                if (unscheduledEventsMap.containsKey(unscheduledText)) {
                    List<TmEvent> nextEvents = unscheduledEventsMap.get(unscheduledText);
                    nextEvents.add(event);
                    unscheduledEventsMap.put(unscheduledText, nextEvents);
                } else {
                    unscheduledEventsMap.put(unscheduledText, new ArrayList<>(Collections.singletonList(event)));
                }
            }
        }

        // Added after every month so the unscheduled section comes last; the two maps are only
        // merged here.
        dateSortedEventsMap.putAll(unscheduledEventsMap);

        return dateSortedEventsMap;
    }

    /**
     * Skips the request when the list already shows rows. Otherwise it shows a progress message
     * unless this is a background update, and then requests upcoming events and the member record.
     */
    private void fetchData() {
        ListView listView = getListView();
        ListAdapter listViewAdapter = listView.getAdapter();

        if (null != listViewAdapter && !listViewAdapter.isEmpty()) {
            return; /* data is available, let's not call */
        }

        if (!mBackgroundUpdate) {
            showPleaseWait("Getting Event");
        }

        /* only load events if a member id is available */
        if (!TextUtils.isEmpty(TmAccountManager.getTmUser().mMemberId)) {
            TmCallerContext callerContext = new TmCallerContext<>(nextEventsDataListener, false);
            TmEventManagerEx eventMgr = new TmEventManagerEx(this);
            callerContext.expectedErrorCodes.add(3002);
            eventMgr.getUpcomingEvents(callerContext, true /* refresh */);
        }
        // The member request is sent even when there is no member id, so onTmSalSuccess can still
        // store the member that comes back.
        beginGetMember();
    }

    private void beginGetMember() {
        String sessionId = TmAccountManager.getSessionId();
        String memberId = TmAccountManager.getMemberId();

        TmCallerContext callerContext = new TmCallerContext(getGenericSalListener(), false);
        callerContext.apiCall = TmApiCall.GetMember;

        TmEventManagerEx eventMgr = new TmEventManagerEx(this);
        eventMgr.getMember(callerContext, sessionId, memberId);
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext callerContext, Object result) {
        // Only GetMember results are handled here; the result is cast to TmGetMemberResult, and
        // the member it holds is stored on the account manager.
        if (callerContext.apiCall == TmApiCall.GetMember) {
            TmAccountManager.setMember(((TmGetMemberResult) result).member);
        }
    }

    // Transfer toolbar stuff

    public void showActionModeToolbar() {
        // Created on first use and registered on the bus. It is reused while the view lives, and
        // onDestroyView destroys it and resets it to null.
        if (transferToolbar == null) {
            //initialize transferToolbar lazily
            transferToolbar = new TransferToolbar(getTmContext());
            BusProvider.register(transferToolbar);
            addTransferToolbarClickListener();
        }
        transferToolbar.show();
    }

    private void addTransferToolbarClickListener() {
        transferToolbar.setTransferToolbarClickListener(new TransferToolbar.TransferToolbarClickListener() {
            @Override
            public void onTransferClick() {
                handleTransferClick();
            }

            @Override
            public void onResellClick() {
                handleResellClick();
            }

            @Override
            public void onCancelClick() {
                hideActionModeToolbar();
                // clear selected events
                selectedEvents.clear();
            }
        });
    }

    private void handleTransferClick() {
        // With nothing selected the user gets a toast, and the toolbar stays open.
        if (selectedEvents.isEmpty()) {
            Toast.makeText(getContext(), R.string.transfer_flow_without_selected_ticket, Toast.LENGTH_LONG).show();
            return;
        }

        hideActionModeToolbar();

        // launch the flow after a 300ms delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the delay; selectedEvents is cleared only after the launch method has
                // copied it for the new fragment.
                launchTransferSelectedTicketFlow();
                // clear selected events
                selectedEvents.clear();
            }
        }, 300);
    }

    private void handleResellClick() {
        if (selectedEvents.isEmpty()) {
            Toast.makeText(getContext(), R.string.resell_flow_without_selected_ticket, Toast.LENGTH_LONG).show();
            return;
        }

        hideActionModeToolbar();

        // launch the flow after a 300ms delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same order as in the transfer path: the resell flow copies the selection first,
                // and the list is cleared afterwards.
                launchResellSelectedTicketFlow();
                // clear selected events
                selectedEvents.clear();
            }
        }, 300);
    }

    /**
     * Hides the toolbar, shows the activity's main tabs again and turns selection mode off on
     * every event adapter.
     */
    private void hideActionModeToolbar() {
        transferToolbar.hide();
        getActivity().findViewById(R.id.tmMainTabs).setVisibility(View.VISIBLE);
        // leave action mode on all event adapters
        disableActionModeOnAllNextEventAdapters();
    }

    //
    // Helpers over the tickets fetched per event in eventTicketsMap
    private boolean hasHostTickets(TmEvent event) {
        // True when the event's cached tickets include at least one for which isArchtics is false.
        // It is false when nothing is cached or the entry is null, and that choice decides whether
        // a confirmation dialog appears before a bulk flow.
        List<TmTicketData> ticketDataList = eventTicketsMap.get(event.event_id);
        if (null == ticketDataList) {
            return false;
        }
        for (TmTicketData ticket : ticketDataList) {
            if (!ticket.ticket.isArchtics()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBulkTransferrableTickets(TmEvent event) {
        List<TmTicketData> ticketDataList = eventTicketsMap.get(event.event_id);
        // A missing key and a null entry both give false, so an event whose tickets were never
        // fetched looks the same as one with no bulk actions.
        return ticketDataList != null && hasBulkTransferrableTickets(ticketDataList);
    }

    private boolean hasBulkTransferrableTickets(List<TmTicketData> ticketDataList) {
        for (TmTicketData ticket : ticketDataList) {
            // A ticket counts only when isArchtics is true and can_transfer is set; the filter in
            // launchTransferQuickActionFlow applies the same test.
            if (ticket.ticket.isArchtics() && ticket.ticket.can_transfer) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBulkResellableTickets(TmEvent event) {
        List<TmTicketData> ticketDataList = eventTicketsMap.get(event.event_id);
        return ticketDataList != null && hasBulkResellableTickets(ticketDataList);
    }

    private boolean hasBulkResellableTickets(List<TmTicketData> ticketDataList) {
        for (TmTicketData ticket : ticketDataList) {
            // A ticket counts only when isArchtics is true and can_resale is set; the filter in
            // launchResellQuickActionFlow applies the same test.
            if (ticket.ticket.isArchtics() && ticket.ticket.can_resale) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBulkActionsAvailable(TmEvent event) {
        List<TmTicketData> ticketDataList = eventTicketsMap.get(event.event_id);
        return ticketDataList != null && hasBulkActionsAvailable(ticketDataList);
    }

    private boolean hasBulkActionsAvailable(List<TmTicketData> ticketDataList) {
        return (hasBulkTransferrableTickets(ticketDataList) || hasBulkResellableTickets(ticketDataList));
    }

    /**
     * Uses containsKey, so an event stored with a null entry counts as fetched and is not fetched
     * again.
     */
    private boolean hasFetchedTicketsForEvent(TmEvent event) {
        return eventTicketsMap.containsKey(event.event_id);
    }

    private void showQuickActionMenuForEvent(final TmEvent event, View popupMenuAnchor) {
        final PopupMenu popup = new PopupMenu(getActivity(), popupMenuAnchor);
        popup.inflate(R.menu.tm_event_quick_action);
        // Each menu item is shown only when the cached tickets allow that action, so at least one
        // item is visible whenever the bulk-action check has passed.
        popup.getMenu().findItem(R.id.quick_action_transfer).setVisible(
                hasBulkTransferrableTickets(event));
        popup.getMenu().findItem(R.id.quick_action_resell_for_cash).setVisible(
                hasBulkResellableTickets(event));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.quick_action_transfer) {
                    handleTransferQuickAction(event);
                } else if (itemId == R.id.quick_action_resell_for_cash) {
                    handleResellQuickAction(event);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        popup.show();
    }

    private void handleTransferQuickAction(final TmEvent event) {
        // When the event also has tickets that are not isArchtics, the user must confirm before a
        // flow that covers only the isArchtics tickets.
        if (hasHostTickets((event))) {
            showBulkTransferHostTicketsDialog(event);
        } else {
            launchTransferQuickActionFlow(event);
        }
    }

    private void handleResellQuickAction(final TmEvent event) {
        if (hasHostTickets(event)) {
            showBulkSellHostTicketsDialog(event);
        } else {
            launchResellQuickActionFlow(event);
        }
    }

    private ListView getListView() {
        return listView;
    }

    private void showBulkTransferHostTicketsDialog(final TmEvent event) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_only_season_tix_transfer)
                .setNegativeButton(R.string.dialog_only_season_tix_cancel, null)
                .setPositiveButton(R.string.dialog_only_season_tix_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchTransferQuickActionFlow(event);
                    }
                })
                .show();
    }

    private void showBulkSellHostTicketsDialog(final TmEvent event) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_only_season_tix_sell)
                .setNegativeButton(R.string.dialog_only_season_tix_cancel, null)
                .setPositiveButton(R.string.dialog_only_season_tix_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchResellQuickActionFlow(event);
                    }
                })
                .show();
    }

    private void showNoBulkActionsAvailableDialog() {
        showAppDialog2(getString(R.string.dialog_no_actions_title), getString(R.string.dialog_no_actions));
    }

    private void launchTransferQuickActionFlow(TmEvent event) {
        // Only the cached tickets that are isArchtics and can_transfer are passed to the transfer
        // flow; any other tickets for the event are left out.
        Collection<TmTicketData> filteredTickets = Predicates.filter(eventTicketsMap.get(event.event_id),
                new Predicates.IPredicate<TmTicketData>() {
                    @Override
                    public boolean apply(TmTicketData element) {
                        return element.ticket.isArchtics() && element.ticket.can_transfer;
                    }
                });

        mCommonFragment.beginTransferFlowEx(new ArrayList<>(filteredTickets));
    }

    private void launchResellQuickActionFlow(TmEvent event) {
        Collection<TmTicketData> filteredTickets = Predicates.filter(eventTicketsMap.get(event.event_id),
                new Predicates.IPredicate<TmTicketData>() {
                    @Override
                    public boolean apply(TmTicketData element) {
                        return element.ticket.isArchtics() && element.ticket.can_resale;
                    }
                });

        // start bulk sell flow
        TmCallerContext callerContext = new TmCallerContext();
        // The filtered collection is handed to handleSellRequest through data1 on a new caller
        // context.
        callerContext.data1 = filteredTickets;
        mCommonFragment.handleSellRequest(callerContext);
    }

    private void fetchTicketsForEvent(TmEvent event) {
        TmCallerContext callerContext = new TmCallerContext<>(eventTicketsDataListener, false);
        // The wait message shown here is hidden in onEventTicketsData; the error path does not
        // call hidePleaseWait.
        showPleaseWait("");

        ArrayList<String> eventIds = new ArrayList<>();
        eventIds.add(event.event_id);

        TmEventManagerEx eventMgr = new TmEventManagerEx(this);
        // One event id is requested, so the returned ticket groups belong to that event;
        // onReceivedData relies on this when it reads the event from the first ticket.
        eventMgr.getTickets(callerContext, TmEventTicketsType.NextEvent, eventIds);
    }

    TmEventManagerEx.EventTicketsDataListener eventTicketsDataListener = new TmEventManagerEx.EventTicketsDataListener() {
        @Override
        public void onEventTicketsData(TmCallerContext callerContext,
                                       List<TmTicketGroup> ticketGroups,
                                       boolean fromCache) {
            hidePleaseWait();
            // The groups are flattened into one ticket list before the cache is updated.
            List<TmTicketData> tickets = TmEventManagerEx.unGroupTickets(ticketGroups);
            onReceivedData(tickets);
        }

        @Override
        public void onEventTicketsDataError(TmCallerContext callerContext,
                                            TmApiErrorResponse errorResponse) {
            handleSalErrorCommon(callerContext, errorResponse);
        }
    };

    private void onReceivedData(List<TmTicketData> ticketDataList) {
        // An empty or missing result shows a dialog and caches nothing, so the next quick-action
        // tap fetches again.
        if (ticketDataList == null || ticketDataList.isEmpty()) {
            showAppDialog2(getString(R.string.dialog_no_tickets_title), getString(R.string.dialog_no_tickets));
            return;
        }

        TmEvent event = ticketDataList.get(0).event;
        if (hasBulkActionsAvailable(ticketDataList)) {
            // Tickets are cached only when some bulk action exists, and the menu opens at the
            // anchor saved by onQuickActionButtonClicked; the anchor is then cleared.
            eventTicketsMap.put(event.event_id, ticketDataList);
            showQuickActionMenuForEvent(event, futurePopupMenuAnchor);
            futurePopupMenuAnchor = null;
        } else {
            // Otherwise a null entry marks the event as fetched; later taps go to the no-actions
            // dialog through onQuickActionButtonClicked instead of fetching again.
            if (!hasFetchedTicketsForEvent(event)) {
                eventTicketsMap.put(event.event_id, null);
                showNoBulkActionsAvailableDialog();
            }
        }
    }
}
