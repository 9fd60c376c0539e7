/*
 * Shows the ticket groups held for one or more events, with an optional list of those events above
 * them, and lets the user view, sell, transfer or cancel pending actions on them. The event ids
 * are set through setEventIds, setEvents or setEvent before the fragment starts. Then onStart
 * calls beginDataLoadingOnLaunch, which calls fetchData; the ticket results come back through
 * eventTicketsDataListener into onReceivedTicketsData, which fills mTicketGroups and the
 * TmEdpAdapter built on it. Checked list positions index straight into mTicketGroups, and they
 * drive the action-mode menu and the sell and transfer flows. A successful cancel comes back
 * through onTmSalSuccess and starts a fresh fetch, while mDataLoaded and onTmDataDirty decide
 * whether a later start reloads or only restores the selection.
 */
package com.dranotix.amgr.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmEdpAdapter;
import com.dranotix.amgr.sdk.adapter.TmEventListAdapter;
import com.dranotix.amgr.sdk.adapter.TmOnItemClickHolder;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.controls.TmActionModeBar;
import com.dranotix.amgr.sdk.controls.TmNoData;
import com.dranotix.amgr.sdk.dialog.TmTransferPromptDialog;
import com.dranotix.amgr.sdk.helpers.JointRequestHelper;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.PayoutPreferenceTask;
import com.dranotix.amgr.sdk.helpers.PostingPolicyTask;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmCaller;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventResult;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceInfo;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyInfo;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays the EDP for one or more events.
 */
public class TmEdpFragment extends TmBaseSelectableListFragment implements View.OnClickListener,
        PostingPolicyTask.OnPostingPolicyResultListener, PayoutPreferenceTask.OnPayoutPreferenceResultListener {

    /**
     * Gives a name to the flag passed to updatePleaseWaitDialog, so callers pass
     * REQUEST_SUCCESSFUL or its negation rather than bare literals.
     */
    private static final boolean REQUEST_SUCCESSFUL = true;
    private static final String TAG = MiscUtils.makeLogTag(TmEdpFragment.class);
    private static boolean sLaunchWizard = false;

    TmTransferPromptDialog mPromptDialog;
    /**
     * Once updateViewAfterDataEdit sets this, every later fetchData passes it on as fetchFresh in
     * the caller context.
     */
    boolean mDataRefreshRequestedByAction = false;

    private ListView mListSelectedEvents = null;
    private TmEventListAdapter mEventAdapter = null;

    // used by queries
    private List<String> mEventIds = new ArrayList<>();
    // used in UI
    private List<TmEvent> mSelectedEvents = new ArrayList<>();
    private boolean mShowEventListings = true;
    /**
     * Used only on the first load, where it replaces mEventIds with a one-item list holding its
     * event_id.
     */
    private TmEvent mEvent = null;
    /**
     * NextEvent selects the continue menu in getActionModeMenuId; the value is also passed to
     * getTickets.
     */
    private TmEventTicketsType mEventTicketsType;

    /**
     * Stays false until the first fetch is issued; onTmDataDirty sets it back to false for any
     * call except Logoff, so the next onStart fetches again instead of restoring the selection.
     */
    boolean mDataLoaded = false;
    /**
     * Checked positions captured just before leaving for sell, transfer or continue;
     * beginDataLoadingOnLaunch reselects them on return unless the user is returning from a sale.
     */
    List<Integer> mPreviouslySelectedItems = new ArrayList<>();

    /**
     * Backing list of the TmEdpAdapter: the adapter's checked positions are used as indexes into
     * it, so its order must match what the list shows.
     */
    List<TmTicketGroup> mTicketGroups = null;
    /**
     * Reset to false by each fetchData; once any result of that fetch reports common seats, each
     * later result is merged into the list instead of replacing it.
     */
    boolean mMergeTicketGroups = false;
    TmNoData mTmNoData;

    /**
     * Combines the payout-preference and posting-policy results when both requests are in flight.
     */
    private PostingHelper mPostingHelper = null;
    /**
     * True only when both requests were started together; updatePleaseWaitDialog then routes each
     * result to mPostingHelper instead of hiding the wait dialog directly.
     */
    private volatile boolean mJointRequestStateApplies = false;
    /**
     * Passed to the adapter; it also removes the sell or transfer menu item and picks the branch
     * taken by continue.
     */
    TmBaseAdapter.TmClickType mClickType;

    /**
     * Receives each result through respondToJointRequestState; its takeAction hides the wait
     * dialog whatever the result flag is.
     */
    private class PostingHelper extends JointRequestHelper {

        @Override
        public void takeAction(boolean result, Object... data) {
            hidePleaseWait();
        }
    }

    public TmEdpFragment() {
        // Action bar tabs stay hidden for this screen, and a single PostingHelper serves the
        // fragment for its whole life.
        mShowActionBarTabs = false;
        mPostingHelper = new PostingHelper();
    }

    /**
     * Set the ids of the events to be displayed
     * @param type previously used to get these events.
     * @param eventIds List of event identifiers.
     */
    public void setEventIds(TmEventTicketsType type, List<String> eventIds) {
        this.mEventTicketsType = type;
        // The list is stored as given, not copied, and the events list is left as it is, so
        // showEventListings fetches the first event by id.
        this.mEventIds = eventIds;
    }

    /**
     * Set the events to display
     * @param type previously used to get these events.
     * @param events List of the events
     */
    public void setEvents(TmEventTicketsType type, List<TmEvent> events) {
        this.mEventTicketsType = type;
        this.mSelectedEvents = events;
        // Event ids are derived from the events in the same order, so fetches and the event list
        // stay aligned.
        this.mEventIds = new ArrayList<String>();

        for (TmEvent e : mSelectedEvents) {
            mEventIds.add(e.event_id);
        }
    }

    /**
     * Set the single event to display.
     * @param type previously used to get this event.
     * @param event the event object.
     */
    public void setEvent(TmEventTicketsType type, TmEvent event) {
        this.mEventTicketsType = type;
        // Only the event is stored; mEventIds is rebuilt from it when the first load begins.
        this.mEvent = event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so no layout params come from the container.
        View tmSelf = inflater.inflate(getLayout(), null);
        setupViews(tmSelf);
        doExtraBindWidgets(tmSelf);

        // when launched from the bulk page, tapping the action mode text leaves for the gateway home
        Bundle moveWithArgs = TmLocal.getBundleArgs();
        // Only the value "bulk" turns on the leave-for-home behaviour; a missing key gives null,
        // which the null-safe equals below treats as not bulk.
        String launchPage = moveWithArgs.getString("launch_page");
        boolean launchPageBulk = "bulk".equals(launchPage);
        if (launchPageBulk) {
            // The click handler is installed only when a gateway-leaving listener is configured;
            // otherwise the action-mode text keeps its default behaviour.
            if (AmgrGlobal.getInstance().getConfig().getAmgrSdkGatewayLeavingListener() != null) {
                TmActionModeBar actionModeBar = (TmActionModeBar) tmSelf.findViewById
                        (R.id.tmActionMode);
                TextView contextText = (TextView) actionModeBar.findViewById(R.id
                        .tmActionModeText);
                contextText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pops this fragment off the back stack first, if the fragment is still
                        // attached, then asks the gateway to show its home screen.
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStackImmediate(); // will pop once
                        AmgrSdkGatewayFragment.getInstance().showHome(null);
                    }
                });
            }
        }

        return tmSelf;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: the first start fetches data, and later starts only redisplay and
        // reselect unless the data was marked dirty.
        beginDataLoadingOnLaunch();
    }

    public void setClickType(TmBaseAdapter.TmClickType type) {
        mClickType = type;
    }

    public void setShowEventListings(boolean state) {
        mShowEventListings = state;
    }

    private int getLayout() {
        return R.layout.tm_upcoming_tickets;
    }

    public void setupViews(View view) {
        mListSelectedEvents = (ListView) view.findViewById(R.id.tmSelectedEvents);
        mTmNoData = (TmNoData) view.findViewById(R.id.tmNoData);
        setupActionBar();
    }

    private void setupActionBar() {
        updateActionBar(0, getString(R.string.tm_title_events));
    }

    private void fetchData() {
        // The event list is shown before the ticket request, and this may send its own GetEvent
        // request when only ids are known.
        showEventListings();
        // Dropping the adapter makes the first result of this fetch take over mTicketGroups and
        // build a new adapter, rather than being merged into the old data.
        mAdapter = null;
        mMergeTicketGroups = false;
        TmCallerContext ctx = new TmCallerContext(eventTicketsDataListener, false);
        ctx.fetchFresh = mDataRefreshRequestedByAction;
        ctx.caller = TmCaller.AllEvents;
        // no common seats
        ctx.expectedErrorCodes.add(3002);

        // The manager is bound to this fragment, which receives the generic SAL callbacks such as
        // onTmSalSuccess.
        TmEventManagerEx e = new TmEventManagerEx(this);
        e.getTickets(ctx, mEventTicketsType, mEventIds);
    }

    protected void beginDataLoadingOnLaunch() {

        if (mDataLoaded == false) {
            showPleaseWait("Getting Tickets");
            // A single event set through setEvent takes priority over any ids set earlier.
            if (mEvent != null) {
                mEventIds = new ArrayList<>();
                mEventIds.add(mEvent.event_id);
            }
            fetchData();
            // The flag is set as soon as the request is issued, not when the response comes back,
            // so a restart while the request is still pending does not fetch a second time.
            mDataLoaded = true;
        } else {
            showEventListings();

            // restore the previous selection unless returning from a sale
            if (TmLocal.isGoingToSell() == false) {
                // Every restored position is selected with the third argument true, then action
                // mode starts with the number of positions the adapter now reports as checked.
                if (mPreviouslySelectedItems.size() > 0) {

                    for (Integer i : mPreviouslySelectedItems) {
                        mAdapter.setNewSelection(i, true, true);
                    }
                    startActionBarMode(mAdapter.getCurrentCheckedPositions().size());
                }
            } else {
                // The sale flag is consumed here, so only the first start after a sale skips the
                // restore.
                TmLocal.setIsGoingToSell(false);
            }
        }
    }

    /**
     * Callback for retrieving the ticket groups of the selected events.
     */
    TmEventManagerEx.EventTicketsDataListener eventTicketsDataListener = new TmEventManagerEx.EventTicketsDataListener() {
        @Override
        public void onEventTicketsData(TmCallerContext context, List<TmTicketGroup> ticketGroups, boolean hasCommonSeats) {
            onReceivedTicketsData(ticketGroups, hasCommonSeats);
        }

        @Override
        public void onEventTicketsDataError(TmCallerContext context, TmApiErrorResponse errorResponse) {
            onReceivedEventTicketsDataError(context, errorResponse);
        }
    };

    private void onReceivedEventTicketsDataError(TmCallerContext context, TmApiErrorResponse errorResponse) {
        // The wait dialog is hidden and the common error handling runs for every error; the
        // no-data view is added only for the no-common-seats code.
        hidePleaseWait();
        handleSalErrorCommon(context, errorResponse);

        // Only the first error is checked: errors [{error_code 3002}] shows the no-data view,
        // while an empty errors list gets only the common handling.
        boolean noCommonSeats = errorResponse.errors.size() > 0
                && errorResponse.errors.get(0).error_code == 3002;
        if (noCommonSeats) {
            handleNoCommonSeats();
        }
    }

    private void handleNoCommonSeats() {

        mTmNoData.setVisibility(View.VISIBLE);
        // With one event id the message says the event has no tickets; with two or more it says
        // the events share no common seats.
        if (mEventIds.size() == 1) {
            mTmNoData.updateView(getString(R.string.tm_no_seats), getString(R.string.tm_no_event_tickets));
        } else {
            mTmNoData.updateView(getString(R.string.tm_no_seats), getString(R.string.tm_no_common_seats));
        }
    }

    private void onReceivedTicketsData(List<TmTicketGroup> ticketGroups, boolean hasCommonSeats) {
        hidePleaseWait();

        // The no-data view is shown only when both the flag is false and the list is empty; an
        // empty list that does report common seats still reaches the adapter and shows as an empty
        // list.
        if (hasCommonSeats == false && ticketGroups.size() == 0) {
            handleNoCommonSeats();
        } else {
            mTmNoData.setVisibility(View.GONE);
            updateTicketGroupsUnique(ticketGroups);
            // Groups from the cache with more still to come are kept, and the rest is merged in.
            mMergeTicketGroups |= hasCommonSeats;
            // Zero or one id counts as single-event mode, which is passed to the adapter.
            boolean singleEventMode = mEventIds.size() <= 1;
            // An existing adapter already holds mTicketGroups, which updateTicketGroupsUnique
            // changed in place, so a refresh notification is enough.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new TmEdpAdapter(mTmContext, R.layout.tm_upcoming_ticket_block,
                        mTicketGroups, this, singleEventMode, mClickType);
                ((TmEdpAdapter) mAdapter).setPrimaryColor(mTmContext.getPrimaryColor());
                setListAdapter(mAdapter);
            }
        }
    }

    /**
     * The first result of each fetch becomes mTicketGroups itself, and the adapter is built on it. Later results
     * replace its contents, unless the fetch began with cached groups: then they are merged by group id,
     * so existing groups keep their positions and a group id already present is never added twice.
     */
    private void updateTicketGroupsUnique(List<TmTicketGroup> ticketGroups) {

        // With no adapter yet, as right after fetchData, the incoming list itself becomes
        // mTicketGroups and is what the new adapter wraps.
        if (mTicketGroups == null || mAdapter == null) {
            mTicketGroups = ticketGroups;
            return;
        }
        // Replace mode: existing [A,B] with incoming [B,C] becomes [B,C], still in the same list
        // object the adapter holds.
        if (!mMergeTicketGroups) {
            mTicketGroups.clear();
            mTicketGroups.addAll(ticketGroups);
            return;
        }

        // Merge mode: existing [A,B] with incoming [B,C] becomes [A,B,C]; each incoming group is
        // checked with a linear scan of the whole list.
        for (TmTicketGroup g : ticketGroups) {

            if (ticketGroupsContainsGroup(g) == false) {
                mTicketGroups.add(g);
            }
        }
    }

    private boolean ticketGroupsContainsGroup(TmTicketGroup group) {

        for (TmTicketGroup g : mTicketGroups) {
            // TextUtils.equals is null-safe, so two groups that both have null ids count as the
            // same group.
            if (TextUtils.equals(g.mGroupId, group.mGroupId)) {
                return true;
            }
        }
        return false;
    }

    private void showEventListings() {

        // When listings are hidden, no GetEvent request is made and mSelectedEvents is left
        // untouched.
        if (mShowEventListings) {
            mListSelectedEvents.setVisibility(View.VISIBLE);
            // only the ids are known: fetch the first event
            if ((mSelectedEvents.size() == 0) && (mEventIds.size() > 0)) {
                showPleaseWait("");
                // Only the first id is fetched, so with several ids and no event objects the list
                // shows just that one event.
                String eid = mEventIds.get(0);
                // The reply arrives in onTmSalSuccess with apiCall GetEvent and is passed on to
                // onReceivedEventData.
                TmCallerContext ctx = new TmCallerContext(getGenericSalListener(), true);
                ctx.apiCall = TmApiCall.GetEvent;
                // Keeps this call's completion from hiding the wait dialog, which the ticket fetch
                // hides when its own result arrives.
                ctx.hidePleaseWaitAfterCall = false;
                TmEventManagerEx e = new TmEventManagerEx(this);
                e.getEvent(ctx, eid);
            } else {
                showEvents(mSelectedEvents);
            }
        } else {
            mListSelectedEvents.setVisibility(View.GONE);
        }
    }

    void onReceivedEventData(TmEvent tmEvent) {
        // Replaces the whole contents with the single fetched event.
        mSelectedEvents.clear();
        mSelectedEvents.add(tmEvent);
        showEvents(mSelectedEvents);
    }

    void showEvents(List<TmEvent> eventList) {

        // A new adapter is built on every call instead of updating the old one.
        mEventAdapter = new TmEventListAdapter(mTmContext.getActivity(), eventList);
        mListSelectedEvents.setAdapter(mEventAdapter);
    }

    //
    // Handlers for ActionMode items
    //

    private void launchSellEx() {
        List<TmTicketData> tickets = getSelectedTicketsEx();
        // With nothing selected, no sell request is sent.
        if (tickets.size() > 0) {
            TmCallerContext ctx = new TmCallerContext();
            ctx.data1 = tickets;
            mCommonFragment.handleSellRequest(ctx);
        }
    }

    private void launchSellOrWizard() {
        launchSellEx();
    }

    private List<TmTicketData> getSelectedTicketsEx() {

        // The selected groups are first split into single tickets, then each ticket's other common
        // tickets are appended.
        List<TmTicketData> singleTickets = TmEventManagerEx.unGroupTickets(getSelectedTickets());
        // The size is taken before the loop, so appended tickets are not scanned again: two
        // singles, the first holding three others, give five tickets.
        int max = singleTickets.size();
        for (int i = 0; i < max; i++) {
            TmTicketData x = singleTickets.get(i);
            if (x.mOtherCommonTickets != null) {
                singleTickets.addAll(x.mOtherCommonTickets);
            }
        }
        return singleTickets;
    }

    private List<TmTicketGroup> getSelectedTickets() {

        List<TmTicketGroup> ticketGroups = new ArrayList<>();

        // Each checked position is read as an index into mTicketGroups, so this relies on the
        // adapter showing that list in the same order.
        for (Integer i : (List<Integer>) mAdapter.getCurrentCheckedPositions()) {
            TmTicketGroup g = mTicketGroups.get(i);
            ticketGroups.add(g);
        }
        return ticketGroups;
    }

    private void launchSetYourPriceFragment(List<TmTicketData> sellTickets) {
        // Sends the given tickets through the same sell request used by the action-mode sell path.
        TmCallerContext ctx = new TmCallerContext();
        ctx.data1 = sellTickets;
        mCommonFragment.handleSellRequest(ctx);
    }

    private void launchSetYourPriceFragment_old(List<TmTicketData> sellTickets) {

        showPleaseWait(getResources().getString(R.string.tm_tickets_getting_sales_data));

        // When no payout preference is held, both requests are started and the joint state
        // combines their results; otherwise only the posting-policy result closes the wait dialog.
        if (TmPostingManager.getPayoutPreference() == null) {
            mJointRequestStateApplies = true;
            requestPayoutPreference();
        } else {
            mJointRequestStateApplies = false;
        }
        requestPostingPolicies(sellTickets);
    }

    private void requestPostingPolicies(List<TmTicketData> sellTickets) {
        TmPostingPolicyInfo info = new TmPostingPolicyInfo();

        info.ticketIds = getTicketIds(sellTickets);
        PostingPolicyTask task = new PostingPolicyTask();
        // This fragment receives the result through onSuccessful or
        // onFailedPostingPolicyResultReceived.
        task.setOnPostingPolicyResultListener(this);
        task.execute(info);
    }

    private List<String> getTicketIds(List<TmTicketData> sellTickets) {

        // The ids come out in the same order as the tickets.
        List<String> ticketIds = new ArrayList<>(sellTickets.size());

        for (TmTicketData td : sellTickets) {
            ticketIds.add(td.ticket.ticket_id);
        }
        return ticketIds;
    }

    @Override
    public void onSuccessfulPostingPolicyResultReceived() {
        updatePleaseWaitDialog(REQUEST_SUCCESSFUL);
    }

    @Override
    public void onFailedPostingPolicyResultReceived() {
        updatePleaseWaitDialog(!REQUEST_SUCCESSFUL);
    }

    private void updatePleaseWaitDialog(boolean requestWasSuccessful) {

        // Both the posting-policy and the payout-preference callbacks pass through here, so each
        // result goes to the joint helper or hides the wait dialog directly.
        if (mJointRequestStateApplies) {
            mPostingHelper.respondToJointRequestState(requestWasSuccessful);
        } else {
            hidePleaseWait();
        }
    }

    private void requestPayoutPreference() {
        TmPayoutPreferenceInfo info = new TmPayoutPreferenceInfo();
        // The member id is read when the request is built.
        info.member_id = TmAccountManager.getMemberId();
        PayoutPreferenceTask task = new PayoutPreferenceTask();
        task.setOnPayoutPreferenceResultListener(this);
        task.execute(info);
    }

    @Override
    public void onSuccessfulPayoutPreferenceResultReceived() {
        updatePleaseWaitDialog(REQUEST_SUCCESSFUL);
    }

    @Override
    public void onFailedPayoutPreferenceResultReceived() {
        updatePleaseWaitDialog(!REQUEST_SUCCESSFUL);
    }

    public void onRestoreTicketSelection(List<Integer> previouslySelectedItems) {
        int i = 0;
        for (Integer item : previouslySelectedItems) {
            // Only the last item gets true as the third argument: positions [2,5,7] get false,
            // false, true. An empty list selects nothing.
            if (i < (previouslySelectedItems.size() - 1)) {
                mAdapter.setNewSelection(item, true, false);
            } else {
                mAdapter.setNewSelection(item, true, true);
            }
            ++i;
        }
    }

    private boolean isSaleLinkToBeEnabled() {

        // Starts true, so an empty selection leaves selling enabled; one ticket with can_resale
        // false, including an appended common ticket, disables it.
        boolean ableToResale = true;
        List<TmTicketData> ticketsToBeSold = getSelectedTicketsEx();

        for (TmTicketData td : ticketsToBeSold) {
            if (td.ticket.can_resale == false) {
                ableToResale = false;
                break;
            }
        }
        return ableToResale;
    }

    private boolean isTransferLinkToBeEnabled() {
        // Follows the same rule as selling but checks can_transfer: an empty selection leaves it
        // enabled.
        boolean ableToTransfer = true;
        List<TmTicketData> ticketsToBeTransferred = getSelectedTicketsEx();

        for (TmTicketData td : ticketsToBeTransferred) {
            if (td.ticket.can_transfer == false) {
                ableToTransfer = false;
                break;
            }
        }
        return ableToTransfer;
    }

    @Override
    protected boolean handleOnPrepareActionMode(Menu menu) {

        MenuItem item;

        item = menu.findItem(R.id.tm_sell);

        if (item != null) {
            // The item is enabled or disabled first, then removed entirely when the click type is
            // Transfer; transfer is removed in the same way for Sell.
            item.setEnabled(isSaleLinkToBeEnabled());
            if (mClickType == TmBaseAdapter.TmClickType.Transfer)
                menu.removeItem(item.getItemId());
        }

        item = menu.findItem(R.id.tm_transfer);

        if (item != null) {
            item.setEnabled(isTransferLinkToBeEnabled());
            if (mClickType == TmBaseAdapter.TmClickType.Sell)
                menu.removeItem(item.getItemId());
        }

        return true;
    }

    @Override
    int getActionModeMenuId() {

        // NextEvent gets the continue menu; every other type gets the sell-and-transfer menu.
        if (mEventTicketsType == TmEventTicketsType.NextEvent) {
            return R.menu.tm_upcoming_continue;
        } else {
            return R.menu.tm_upcoming_transfer_sell;
        }
    }

    @Override
    boolean handleActionItemClicked(int itemId) {

        if (itemId == R.id.tm_sell) {
            // Positions are saved before leaving so beginDataLoadingOnLaunch can restore them on
            // return.
            mPreviouslySelectedItems = mAdapter.getCurrentCheckedPositions();
            restoreTmActionModeBar();
            launchSellOrWizard();
            return true;
        } else if (itemId == R.id.tm_transfer) {
            mPreviouslySelectedItems = mAdapter.getCurrentCheckedPositions();
            beginTransferFlow();
            // The transfer path returns false, unlike sell, which returns true after restoring the
            // action-mode bar.
            return false;
        } else if (itemId == R.id.tm_continue) {
            mPreviouslySelectedItems = mAdapter.getCurrentCheckedPositions();
            // With the Sell click type, continue behaves like sell; any other type starts the
            // transfer flow and reaches the final false.
            if (mClickType == TmBaseAdapter.TmClickType.Sell) {
                restoreTmActionModeBar();
                launchSellOrWizard();
                return true;
            } else {
                beginTransferFlow();
            }
        }

        return false;
    }

    //
    // handle single selection request
    //

    @Override
    void handleSingleListItemClick(View view) {
        // The row's tag carries both the clicked group and the kind of click.
        TmOnItemClickHolder e = (TmOnItemClickHolder) view.getTag();

        TmTicketGroup g = (TmTicketGroup) e.mItem;
        // The group's first ticket stands for the whole group when deciding which branch to take.
        TmTicketData d = g.get(0);

        if (e.mClickType == TmBaseAdapter.TmClickType.ViewTicket) {
            // Events flagged as too large get a dialog instead of the carousel.
            if (d.event.has_too_many_tickets_to_render_all) {
                showAppDialog(null, getString(R.string.tm_title_large_event),
                        getString(R.string.tm_has_too_many_tickets_to_render_all));
            } else {
                launchTicketCarousel(d);
            }
        } else if (e.mClickType == TmBaseAdapter.TmClickType.Edit) {
            // An edited posting sends the whole group to pricing; an edited transfer sends only
            // the first ticket; any other pending type does nothing.
            if (d.ticket.pending_action.type == TmPendingActionType.posting) {
                List<TmTicketData> listTemp = g.mTickets;
                launchSetYourPriceFragment(listTemp);
            } else if (d.ticket.pending_action.type == TmPendingActionType.transfer) {
                List<TmTicketData> listTemp = new ArrayList<>();
                listTemp.add(d);
                beginTransferFlowEx(listTemp);
            }
        } else if (e.mClickType == TmBaseAdapter.TmClickType.Cancel) {
            handleDeleteTransfers(g);
        }
    }

    private void launchTicketCarousel(TmTicketData d) {
        String eventId = d.event.event_id;
        String ticketId = d.ticket.ticket_id;
        TmCarouselViewContainerFragment fragment;
        fragment = TmCarouselViewContainerFragment.getInstance(eventId, ticketId);
        // The selection is cleared before leaving for the carousel.
        mAdapter.clearSelection();
        launchFragmentEx2(fragment, "");
    }


    private void handleDeleteTransfers(final TmTicketGroup group) {

        TmTicketData singleTicket = group.get(0);

        // are there any grouped tickets
        boolean existGroupedTickets = false;

        // does this group have more than one seat?
        if (group.mTickets.size() > 1) {
            existGroupedTickets = true;
        }

        // any kind of a grouped ticket
        if (singleTicket.mOtherGroupedPendingTransferTickets != null) {
            // Other grouped pending-transfer tickets also mark the group as grouped, even when it
            // has only one seat.
            if (singleTicket.mOtherGroupedPendingTransferTickets.size() > 0) {
                existGroupedTickets = true;
            }
        }

        // if it has grouped tickets, must display it like grouped tickets.
        if (existGroupedTickets) {
            // A grouped transfer opens the multi-seat review; a grouped posting gets the confirm
            // dialog; other pending types do nothing.
            if (singleTicket.ticket.pending_action.type == TmPendingActionType.transfer) {
                // Transfer
                TmMultiSeatCancelReviewFragment fragment = new TmMultiSeatCancelReviewFragment();
                // The review gets the matching group from mTicketGroups rather than the clicked
                // object, when one is found.
                fragment.setTicketGroup(get1stMatchingTicketGroup(group));
                launchFragmentEx2(fragment, fragment.toString());
            } else if (singleTicket.ticket.pending_action.type == TmPendingActionType.posting) {
                // Posting
                TmUiUtils.showCancelConfirmForPendingTicket
                        (mTmContext, group, alertDialogOnClickListener, false);
            }
        } else {
            // Single tickets always go to the confirm dialog, whatever their pending action type.
            TmUiUtils.showCancelConfirmForPendingTicket
                    (mTmContext, group, alertDialogOnClickListener, false);
        }
    }

    TmTicketGroup get1stMatchingTicketGroup(TmTicketGroup matchingTicketGroup) {
        // The ids are compared ignoring case; when nothing matches, the argument itself is
        // returned.
        for (TmTicketGroup t : mTicketGroups) {
            if (t.mGroupId.compareToIgnoreCase(matchingTicketGroup.mGroupId) == 0) {
                matchingTicketGroup = t;
                break;
            }
        }
        return matchingTicketGroup;
    }

    // cancels the pending transfer or posting once confirmed
    TmUiUtils.ITmAlertDialogOnClickListener alertDialogOnClickListener =
            new TmUiUtils.ITmAlertDialogOnClickListener() {
        @Override
        public void onClickPositive(Object o) {

            // The object is the group handed to showCancelConfirmForPendingTicket.
            TmTicketGroup g = (TmTicketGroup) o;
            TmTicketData d = g.get(0);

            // A transfer is cancelled; every other pending type is treated as a posting and
            // removed.
            if (d.ticket.pending_action.type == TmPendingActionType.transfer) {
                fireDeleteTransfer(g);
            } else {
                fireDeletePosting(g);
            }
        }

        @Override
        public void onClickNegative(Object o) {
        }
    };


    private void fireDeleteTransfer(TmTicketGroup g) {
        showPleaseWait("Canceling Transfer");
        TmCallerContext ctx = new TmCallerContext(getGenericSalListener(), true);
        ctx.apiCall = TmApiCall.CancelTransfer;
        ctx.data1 = g;

        TmEventManagerEx e = new TmEventManagerEx(this);
        // The pending action id of the first ticket identifies the transfer; on success
        // onTmSalSuccess starts a refetch.
        e.deleteTransfer(ctx, g.get(0).ticket.pending_action.action_id);
    }

    private void fireDeletePosting(TmTicketGroup g) {
        showPleaseWait("Removing Posting");
        TmCallerContext ctx = new TmCallerContext(getGenericSalListener(), true);
        ctx.data1 = g;
        ctx.apiCall = TmApiCall.RemovePosting;

        TmEventManagerEx e = new TmEventManagerEx(this);
        // Identified the same way as a transfer, by the first ticket's pending action id.
        e.deletePosting(ctx, g.get(0).ticket.pending_action.action_id);
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object result) {

        // Only GetEvent replies fill the event list; every other successful call, such as the two
        // cancels, triggers a fresh data fetch.
        if (context.apiCall == TmApiCall.GetEvent) {
            TmEventResult er = (TmEventResult) result;
            onReceivedEventData(er.event);
        } else {
            updateViewAfterDataEdit(context);
        }
    }

    private void beginTransferFlowEx(List<TmTicketData> tickets) {
        // The transfer flow itself is handed to the common fragment.
        mCommonFragment.beginTransferFlowEx(tickets);
    }

    private void beginTransferFlow() {
        List<TmTicketData> tickets = getSelectedTicketsEx();
        beginTransferFlowEx(tickets);
    }

    @Override
    public boolean isFullScreenFragment() {
        // Marks this fragment as full screen and returns what setIsFullScreenFragment reports.
        return setIsFullScreenFragment(true);
    }

    //
    // refresh data after editing
    //

    private void updateViewAfterDataEdit(TmCallerContext ctx) {

        // The flag makes this fetch, and the ones after it, request fresh data.
        mDataRefreshRequestedByAction = true;
        fetchData();
    }

    @Override
    public void onTmDataDirty(TmApiCall apiCall) {

        // Logoff does not mark the data as needing a reload.
        if (apiCall != TmApiCall.Logoff) {
            mDataLoaded = false;
        }
    }

    public static TmEdpFragment getDeepLinkedFragment(Bundle moveToEdp) {

        // A null bundle gives a fragment with no event ids set.
        TmEdpFragment fragment = new TmEdpFragment();

        if (moveToEdp != null) {
            String eid = moveToEdp.getString("EventId");
            List<String> eventIds = new ArrayList<>();
            eventIds.add(eid);
            // The shared bundle args are cleared so they are not applied a second time.
            TmLocal.setBundleArgs(null);
            fragment.setEventIds(TmEventTicketsType.Upcoming, eventIds);
            fragment.setShowEventListings(true);
            // Deep-linked events open as Upcoming, with the event list shown and the View click
            // type.
            fragment.setClickType(TmBaseAdapter.TmClickType.View);
        }
        return fragment;
    }
}
