/*
 * Shows one event's tickets as a swipeable ViewPager carousel, with an options area for upgrades,
 * adding tickets and credit, and a multi-select mode for bulk transfer or resale. The getInstance
 * factories put EventId, AnchorTicketId and EventCode into the arguments. fetchData, reached
 * through refreshView or the no-connection refresh button, asks ExperienceService for event info
 * and TmEventManagerEx for tickets. Ticket results are flattened into mTickets, which either feeds
 * a newly built pager adapter or updates the existing one after a ticket action. Click events
 * arrive over the Otto bus only between onResume and onPause. mTickets, whose items carry the
 * isSelected flags, is shared by the carousel, the selection logic and the transfer and resale
 * launchers.
 */
package com.dranotix.amgr.sdk.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.experience.android.model.Door;
import com.experience.android.model.EventInfoResponse;
import com.experience.android.model.ProductInfoResponse;
import com.experience.android.model.ProductInfosResponse;
import com.experience.android.model.UserInfoResponse;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmCarouselViewPagerAdapter;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TransferToolbar;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmTicketActionListener;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.sal.ExperienceService;
import com.dranotix.amgr.sdk.widgets.ExperienceLayout;
import com.dranotix.amgr.sdk.widgets.NoInternetConnectionLayout;
import com.twotoasters.servos.util.ListUtils;
import com.twotoasters.servos.util.Predicates;
import com.twotoasters.servos.util.Predicates.IPredicate;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TmCarouselViewContainerFragment extends TmBaseFragment implements ExperienceService.ExperienceServiceListener {

    /**
     * Used only when logging experience errors in onExperienceError.
     */
    private static final String TAG = MiscUtils.makeLogTag(TmCarouselViewContainerFragment.class);

    /**
     * Taken from the first event info result and passed on every experience launch; it stays null
     * until such a result arrives.
     */
    private String experienceGameId;
    private UserInfoResponse userInfoResponse;
    private ProductInfosResponse productInfosResponse;
    /**
     * Both flags stay false until an experience result sets them, so an adapter built earlier
     * starts with upgrades and credit turned off.
     */
    private boolean hasUpgrades;
    private boolean canCredit;
    /**
     * Holds the window brightness saved in increaseScreenBrightness, which restoreScreenBrightness
     * writes back in onPause.
     */
    private float previousScreenBrightness;

    /**
     * Bus event types. The handlers further down map AddTicketsEvent, BuyUpgradesEvent,
     * ViewUpgradesEvent and LaunchCreditExperience each to one Door.
     */
    public static class AddTicketsEvent {}
    public static class BuyUpgradesEvent {}
    public static class ViewUpgradesEvent {}
    /**
     * Carries the enabled flag that onRefreshExperienceEvent passes to
     * experienceLayout.refreshButtons.
     */
    public static class RefreshExperienceEvent {
        private boolean isEnabled;

        public RefreshExperienceEvent(boolean enabled) {
            isEnabled = enabled;
        }
    }
    public static class LaunchCreditExperience {}

    private NoInternetConnectionLayout noInternetConnectionLayout;
    private ExperienceLayout experienceLayout;
    /**
     * True from a long press until the toolbar is cancelled or a transfer or resale is launched;
     * while it is set, a plain tap toggles a ticket's selection.
     */
    private boolean actionMode;
    private TransferToolbar transferToolbar;

    /**
     * Bundle key for the saved pager position, written in onSaveInstanceState and read in
     * onCreateView.
     */
    public final String KEY_ANCHOR = "AnchorIndex";

    private Toolbar toolbar;

    private ViewPager mPager;
    private TmCarouselViewPagerAdapter mPagerAdapter;

    /**
     * Flat ticket list in pager order, where list index equals page index. It starts empty, so the
     * first fetchData always requests tickets.
     */
    private List<TmTicketData> mTickets = new ArrayList<>();
    private String mAnchorTicketId = null;
    private TmEventTicketsType mEventTicketsType = TmEventTicketsType.NextEvent;
    /**
     * Updated on every page selection and saved across recreation. It decides both the page
     * restored by centerOnFirstTicket and the range of pages refreshed after an action.
     */
    private int mCurrentFragmentPosition = 0;
    /**
     * Set by handleAction and cleared once the refreshed data is received. While set, fetchData
     * requests fresh tickets even if some are cached, and onReceivedData updates the existing
     * adapter instead of building a new one.
     */
    private boolean mDataRefreshRequestedByAction = false;

    private ExperienceService experienceService;

    public static TmCarouselViewContainerFragment getInstance() {
        return new TmCarouselViewContainerFragment();
    }

    /**
     * @param eventId -- the uid of the event to be displayed
     * @param eventCode -- the event code to be used to obtain user's experience data; no anchor ticket is set
     */
    public static TmCarouselViewContainerFragment getInstance(final String eventId, final String eventCode) {
        return getInstance(eventId, null, eventCode);
    }

    /**
     * @param eventId -- the uid of the event to be displayed
     * @param anchorTicketId -- the uid of the ticket that you would like the carousel to center on, can be null. Detail views should anchor to the ticket that the user clicked
     * @param eventCode -- the event code to be used to obtain user's experience data (such as ability to add tickets and view upgrades)
     */
    public static TmCarouselViewContainerFragment getInstance(final String eventId, final String anchorTicketId, final String eventCode) {
        // Only the event id is required; a null anchor id or event code is accepted.
        if (TextUtils.isEmpty(eventId))
            throw new IllegalArgumentException("You must supply an event ID.");

        TmCarouselViewContainerFragment fragment = new TmCarouselViewContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EventId", eventId);
        bundle.putString("AnchorTicketId", anchorTicketId);
        bundle.putString("EventCode", eventCode);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved so that a recreated fragment can return to it through
        // centerOnFirstTicket.
        outState.putInt(KEY_ANCHOR, mCurrentFragmentPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_ticket_view_carousal, container, false);

        setupToolbar(view);
        setupViews(view);

        // The restored position is only applied later, once tickets arrive and the adapter is
        // built.
        if (savedInstanceState != null) {
            mCurrentFragmentPosition = savedInstanceState.getInt(KEY_ANCHOR);
        }

        // Read on every view creation. When present, the anchor ticket takes precedence over the
        // restored position in centerCarouselOnAppropriateTicket.
        mAnchorTicketId = getArguments().getString("AnchorTicketId");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration enables the @Subscribe handlers below. onPause posts the end event before
        // unregistering, mirroring this order.
        BusProvider.register(this);

        checkForInternetConnection();
        // The window is forced to full brightness while the fragment is resumed; onPause restores
        // the saved value.
        increaseScreenBrightness();

        BusProvider.post(new EventDetailStartEvent());
    }

    @Override
    public void onPause() {
        BusProvider.post(new EventDetailEndEvent());
        restoreScreenBrightness();
        BusProvider.unregister(this);
        super.onPause();
    }

    private void setupToolbar(View view) {
        // The back arrow is tinted with the header text color so it matches the toolbar title.
        Drawable arrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp);
        arrow.setColorFilter(AmgrGlobal.getInstance().getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(AmgrGlobal.getInstance().getHeaderTextColor());
        toolbar.setTitle("");
        toolbar.setBackgroundColor(AmgrGlobal.getInstance().getHeaderBackgroundColor());

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupViews(View view) {
        noInternetConnectionLayout = view.findViewById(R.id.noInternetLayout);
        noInternetConnectionLayout.setBackgroundColor(getTmContext().getPrimaryColor());
        noInternetConnectionLayout.setRefreshButtonListener(new NoInternetConnectionLayout.RefreshConnectionButtonListener() {
            @Override
            public void onRefreshButtonClick() {
                refreshFromNoInternetConnection();
            }
        });

        experienceLayout = view.findViewById(R.id.experienceLayout);
        experienceLayout.setBackgroundColor(getTmContext().getPrimaryColor());

        mPager = (ViewPager) view.findViewById(R.id.tmTicketCarousalPager);
        // Lets pages draw into the pager's padding area, with carousel_page_margin pixels between
        // adjacent pages.
        mPager.setClipToPadding(false);
        mPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.carousel_page_margin));
    }

    /**
     * This only ever shows the no-internet layout. It is hidden again by
     * refreshFromNoInternetConnection, and experienceLayout is made visible again only by
     * showExperienceOptions.
     */
    private void checkForInternetConnection() {
        if (!TmUtils.hasConnectivity(getActivity())) {
            noInternetConnectionLayout.setVisibility(View.VISIBLE);
            experienceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Data is requested whether or not there is connectivity; the overlay is hidden only if
     * connectivity is available now.
     */
    private void refreshFromNoInternetConnection() {
        fetchData();
        if (TmUtils.hasConnectivity(getActivity())) {
            noInternetConnectionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView() {
        fetchData();
    }

    private void fetchData() {
        TmCallerContext tmCallerContext = new TmCallerContext(eventTicketsDataListener, false);
        // fetchFresh is true only for refreshes triggered by a ticket action.
        tmCallerContext.fetchFresh = mDataRefreshRequestedByAction;

        // Created once, on the first fetch, with this fragment as listener; it keeps the account
        // email and member id read at that moment.
        if (experienceService == null) {
            experienceService = new ExperienceService(AmgrGlobal.getInstance().getConfig().getExperienceConfig(),
                    TmAccountManager.getEmail(), TmAccountManager.getMemberAccountId(), this);
        }
        // Experience info is requested on every fetch, independently of the ticket request; its
        // answer comes back through onEventInfosResult.
        getExperienceInfo();

        // Tickets come from TmEventManagerEx when none are held yet or an action requested a
        // refresh. Otherwise the held tickets are regrouped and handed straight to the listener,
        // which, with the action flag false, always builds a new adapter.
        if (mTickets == null || mTickets.isEmpty() || mDataRefreshRequestedByAction) {
            showPleaseWait("");
            List<String> eventIds = new ArrayList<>();
            eventIds.add(getArguments().getString("EventId"));
            new TmEventManagerEx(this).getTickets(tmCallerContext, mEventTicketsType, eventIds);
        } else {
            // Grouping works on a copy of mTickets; the listener then replaces mTickets with the
            // ungrouped result.
            List<TmTicketData> ticketList = new ArrayList<>();
            ticketList.addAll(mTickets);
            List<TmTicketGroup> groups = TmEventManagerEx.groupTickets(ticketList);
            eventTicketsDataListener.onEventTicketsData(tmCallerContext, groups, false);
        }
    }

    private void getExperienceInfo() {
        List<String> eventCodes = new ArrayList<>();
        // Bundle.getString with a default returns "" when EventCode is absent or was stored as
        // null.
        eventCodes.add(getArguments().getString("EventCode", ""));
        experienceService.getEventInfos(eventCodes);
    }

    /**
     * Shared by the network and cached paths. It flattens the ticket groups back into one list
     * before handing them to onReceivedData.
     */
    TmEventManagerEx.EventTicketsDataListener eventTicketsDataListener = new TmEventManagerEx.EventTicketsDataListener() {
        @Override
        public void onEventTicketsData(TmCallerContext context, List<TmTicketGroup> tmTicketGroups, boolean isFromCache) {
            hidePleaseWait();
            List<TmTicketData> unGroupedTickets = TmEventManagerEx.unGroupTickets(tmTicketGroups);
            onReceivedData(unGroupedTickets);
        }

        @Override
        public void onEventTicketsDataError(TmCallerContext context, TmApiErrorResponse errorResponse) {
            // Error path: common error handling runs first, then the no-internet overlay is shown
            // if connectivity is gone.
            onReceivedEventTicketsDataError(context, errorResponse);
            checkForInternetConnection();
        }
    };

    private void onReceivedEventTicketsDataError(TmCallerContext context, TmApiErrorResponse errorResponse) {
        handleSalErrorCommon(context, errorResponse);
        checkForInternetConnection();
    }

    /**
     * mTickets is replaced outright. The title comes from the first ticket's event, so an empty or
     * null result leaves the title as set before.
     */
    private void onReceivedData(List<TmTicketData> ticketDataList) {
        mTickets = ticketDataList;
        if (mTickets != null && !mTickets.isEmpty()) {
            toolbar.setTitle(mTickets.get(0).event.name);
        }
        hidePleaseWait();
        if (mDataRefreshRequestedByAction) {
            handleReceivedDataAfterRequestByAction();
        } else {
            handleReceivedDataNotRequestedByAction();
        }
    }

    /**
     * Experience results and ticket results can arrive in either order. hasUpgrades and canCredit
     * are therefore cached in fields as well as pushed to the adapter, so an adapter built later
     * still picks them up. The experience layout is hidden when there is no member or no
     * connectivity. It is also hidden unless the member can upgrade or sit with friends.
     * When productInfosResponse is still null, the layout's visibility is left unchanged.
     */
    private void showExperienceOptions() {
        TmMember member = TmAccountManager.getMember();
        if(member != null && TmUtils.hasConnectivity(getActivity()))
        {
            if (member.can_upgrade_in_venue || member.can_sit_with_friends_in_venue)
            {
                if (productInfosResponse != null) {
                    if (member.can_sit_with_friends_in_venue) {
                        ProductInfoResponse addTickets = productInfosResponse.getSitWithFriends();
                        if (ExperienceService.isEligible(addTickets.getOpenDate(), addTickets.getCloseDate())) {
                            experienceLayout.addTickets(getActivity());
                        }
                    }
                    if (member.can_upgrade_in_venue) {
                        ProductInfoResponse upgrades = productInfosResponse.getUpgrades();
                        if (ExperienceService.isEligible(upgrades.getOpenDate(), upgrades.getCloseDate())) {
                            experienceLayout.addBuyUpgrades(getActivity());
                        }
                    }
                    if (member.can_return_ticket_in_venue) {
                        ProductInfoResponse credits = productInfosResponse.getNotGoing();
                        canCredit = ExperienceService.isEligible(credits.getOpenDate(), credits.getCloseDate());
                        if (mPagerAdapter != null) {
                            mPagerAdapter.setCanCredit(canCredit);
                            mPagerAdapter.notifyDataSetChanged();
                        }
                    }
                    experienceLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                experienceLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            experienceLayout.setVisibility(View.GONE);
        }

        if (userInfoResponse != null) {
            if (userInfoResponse.hasNonSeatUpgrades() || userInfoResponse.hasSeatUpgrades()) {
                hasUpgrades = true;
                if (mPagerAdapter != null) {
                    mPagerAdapter.setViewUpgrades(true);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
            else {
                hasUpgrades = false;
                if (mPagerAdapter != null) {
                    mPagerAdapter.setViewUpgrades(false);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void handleReceivedDataAfterRequestByAction() {
        mDataRefreshRequestedByAction = false; // we've refreshed from the Ticket Master services here, no need to do it again
        // The existing pager and adapter are kept, so the current page does not move; pages near
        // it are then given the new data directly.
        mPagerAdapter.setTickets(mEventTicketsType, mTickets);
        mPagerAdapter.notifyDataSetChanged();
        setTicketDataOnNeighboringFragments();
    }

    /**
     * A new adapter is built on the child fragment manager each time. The cached hasUpgrades and
     * canCredit values are applied because experience results may already have arrived.
     */
    private void handleReceivedDataNotRequestedByAction() {
        FragmentManager fm = TmCarouselViewContainerFragment.this.getChildFragmentManager();
        mPagerAdapter = new TmCarouselViewPagerAdapter(mTmContext, fm, mTicketActionListener);
        mPagerAdapter.setTickets(mEventTicketsType, mTickets);
        mPagerAdapter.setViewUpgrades(hasUpgrades);
        mPagerAdapter.setCanCredit(canCredit);
        mPager.setAdapter(mPagerAdapter);

        // Centering happens before the page listener is attached, so a synchronous jump to the
        // anchor ticket does not update mCurrentFragmentPosition or call refreshExperienceOptions.
        centerCarouselOnAppropriateTicket();
        setPageChangeListener();
    }

    /**
     * Each loaded page within three positions of the current one receives its ticket and the full
     * list. getFragment returns null for pages that have not been created, and those are skipped.
     */
    private void setTicketDataOnNeighboringFragments() {
        int tickets = mTickets.size();
        List<Integer> indexes = getNeighboringFragmentIndexes(tickets, mCurrentFragmentPosition);
        for (Integer idx : indexes) {
            TmCarouselViewFragment fragment = mPagerAdapter.getFragment(idx);
            if (fragment != null) {
                fragment.setTicketEx(mTickets.get(idx), mTickets, true);
            }
        }
    }

    /**
     * Clamped window of three pages on each side. With currPos 1 and 10 tickets, start -2 becomes
     * 0 and end is 4, giving 0 to 4. With currPos 8, start is 5 and end 11 is clamped to 9. With 0
     * tickets, end is -1 and the list is empty.
     */
    private List<Integer> getNeighboringFragmentIndexes(int totalTickets, int currPos) {
        List<Integer> returnVal = new ArrayList<>();
        int startIdx = currPos-3;
        int endIdx = currPos+3;
        startIdx = startIdx < 0 ? 0 : startIdx;
        int lastIdxOfTickets = totalTickets-1;
        endIdx = endIdx > lastIdxOfTickets ? lastIdxOfTickets : endIdx;
        for(int s = startIdx; s <= endIdx; s++) {
            returnVal.add(s);
        }
        return returnVal;
    }

    private void centerCarouselOnAppropriateTicket() {
        if (hasAnchorTicket()) {
            centerOnAnchorTicket();
        }
        else {
            centerOnFirstTicket();
        }
    }

    /**
     * A null or empty anchor id counts as no anchor.
     */
    private boolean hasAnchorTicket() {
        return !TextUtils.isEmpty(mAnchorTicketId);
    }

    /**
     * Ticket ids are compared ignoring case and the first match wins; if no ticket matches, the
     * pager goes to page 0.
     */
    private void centerOnAnchorTicket() {
        int pagerPos = 0;
        for (int i = 0; i < mTickets.size(); i++) {
            if (mTickets.get(i).ticket.ticket_id.compareToIgnoreCase(mAnchorTicketId) == 0) {
                pagerPos = i;
                break;
            }
        }
        mPager.setCurrentItem(pagerPos);
    }

    /**
     * Only a restored position above 0 needs a jump, since the pager starts at page 0. The call is
     * posted to the decor view's handler, so it runs later on the UI thread, after the adapter and
     * page listener are in place, and that listener sees the jump.
     */
    private void centerOnFirstTicket() {
        if (mCurrentFragmentPosition > 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    mPager.setCurrentItem(mCurrentFragmentPosition);
                }
            };
            getActivity().getWindow().getDecorView().getHandler().post(r);
        }
    }

    private void setPageChangeListener() {
        // This setter replaces any earlier listener, so rebuilding the adapter does not stack
        // listeners. Each selection records the page and asks the adapter to refresh that page's
        // experience options.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                mCurrentFragmentPosition = position;
                mPagerAdapter.refreshExperienceOptions(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }

    /**
     * Any action on any ticket triggers a full refresh; the ticket and the call are not inspected.
     */
    TmTicketActionListener mTicketActionListener = new TmTicketActionListener() {

        @Override
        public void onAction(TmTicketData ticketData, TmApiCall apiCall) {
            handleAction();
        }
    };

    /**
     * The flag must be set before fetchData, because fetchData and onReceivedData both read it to
     * choose the fresh-fetch and update-in-place paths. The render cache is cleared first.
     */
    private void handleAction() {
        mDataRefreshRequestedByAction = true;
        TmEventManagerEx.clearTicketRenderDataCache();
        showPleaseWait("Refreshing Tickets");
        fetchData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared render cache is cleared and the adapter released when the fragment is
        // destroyed.
        TmEventManagerEx.clearTicketRenderDataCache();
        if (mPagerAdapter != null) {
            mPagerAdapter.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field makes showActionModeToolbar build a new toolbar for the next view.
        if (transferToolbar != null) {
            transferToolbar.destroy();
            transferToolbar = null;
        }
    }

    @Subscribe
    public void onViewUpgradesEvent(ViewUpgradesEvent event) {
        // The experience launch uses the latest experienceGameId, which may still be null if no
        // event info has arrived.
        launchExperienceActivity(Door.FAN_HQ);
    }

    @Subscribe
    public void onInfoClicked(TmCarouselViewFragment.InfoClickedEvent event) {
        if (event.getLineItem() != null) {
            TicketInfoFragment fragment = TicketInfoFragment.newInstance();
            fragment.setTicketData(event.getTicketData(), event.getLineItem());
            launchFragmentEx(fragment, null);
        }
    }

    @Subscribe
    public void onTicketClicked(TmCarouselViewFragment.TicketClickEvent event) {
        // A tap toggles selection only in action mode and only for tickets eligible for bulk
        // transfer or resale. The toolbar refresh runs either way and does nothing if no toolbar
        // was ever created.
        if (actionMode && event.getTicketData().ticket.canDoBulkTransferOrResell()) {
            setTicketSelected(event.getTicketData());
        }
        refreshActionModeToolbar();
    }

    @Subscribe
    public void onTicketLongPressed(TmCarouselViewFragment.TicketLongPressEvent event) {
        // A long press enters action mode and toggles the pressed ticket, so long-pressing a
        // ticket that is already selected deselects it.
        startActionMode();

        if (event.getTicketData().ticket.canDoBulkTransferOrResell()) {
            setTicketSelected(event.getTicketData());
        }

        refreshActionModeToolbar();
    }

    @Subscribe
    public void onBuyUpgradesClicked(BuyUpgradesEvent event) {
        launchExperienceActivity(Door.UPGRADES);
    }

    @Subscribe
    public void onAddTicketsClicked(AddTicketsEvent event) {
        launchExperienceActivity(Door.SIT_WITH_FRIENDS);
    }

    @Subscribe
    public void onRefreshExperienceEvent(RefreshExperienceEvent event) {
        // Events that arrive before the view exists are ignored.
        if (experienceLayout != null) {
            experienceLayout.refreshButtons(event.isEnabled);
        }
    }

    @Subscribe
    public void onLaunchCreditExperience(LaunchCreditExperience event) {
        launchExperienceActivity(Door.NOT_GOING);
    }

    private void launchExperienceActivity(Door door) {
        experienceService.launchExperienceActivity(getActivity(), AmgrGlobal.getInstance().getConfig().getExperienceConfig(), door, experienceGameId);
    }

    /**
     * The matching ticket is found by exact, case-sensitive id and its flag is flipped. The page
     * to redraw is looked up with indexOf on the event's own ticket object.
     */
    private void setTicketSelected(final TmTicketData ticketData) {
        IPredicate<TmTicketData> predicate = new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.ticket.ticket_id.contentEquals(ticketData.ticket.ticket_id);
            }
        };
        TmTicketData found = Predicates.find(mTickets, predicate);
        found.isSelected = !found.isSelected;

        mPagerAdapter.refreshSelection(mTickets.indexOf(ticketData));
    }

    /**
     * The toolbar is shown before the adapter switches its pages into action mode.
     */
    private void startActionMode() {
        actionMode = true;
        showActionModeToolbar();
        mPagerAdapter.setActionMode(true);
    }

    /**
     * Every selection flag is cleared and every page is redrawn, so the next action mode starts
     * with nothing selected.
     */
    private void endActionMode() {
        actionMode = false;
        hideActionModeToolbar();
        clearTicketSelection();
        mPagerAdapter.setActionMode(false);
    }

    private void showActionModeToolbar() {
        if (transferToolbar == null) {
            transferToolbar = new TransferToolbar(getTmContext());
            addTransferToolbarClickListener();
        }
        transferToolbar.show();
    }

    private void refreshActionModeToolbar() {
        if (transferToolbar == null) {
            return;
        }
        // Each button is enabled when every selected ticket allows that action; unselected tickets
        // never block it.
        if (selectedTicketsAreTransferable()) {
            transferToolbar.enableTransfer();
        } else {
            transferToolbar.disableTransfer();
        }

        if (selectedTicketsAreResellable()) {
            transferToolbar.enableResale();
        } else {
            transferToolbar.disableResale();
        }
    }

    private void addTransferToolbarClickListener() {
        transferToolbar.setTransferToolbarClickListener(new TransferToolbar.TransferToolbarClickListener() {
            @Override
            public void onTransferClick() {
                handleMultiTicketTransferClick();
            }

            @Override
            public void onResellClick() {
                handleMultiTicketResellClick();
            }

            @Override
            public void onCancelClick() {
                endActionMode();
            }
        });
    }

    private void handleMultiTicketResellClick() {
        if (hasSelectedTickets()) {
            launchResellTickets();
        } else {
            showNoTicketsSelectedMessage();
        }
    }

    private void handleMultiTicketTransferClick() {
        if (hasSelectedTickets()) {
            launchTransferTickets();
        } else {
            showNoTicketsSelectedMessage();
        }
    }

    /**
     * True when at least one ticket in mTickets is selected.
     */
    private boolean hasSelectedTickets() {
        return Predicates.any(mTickets, new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.isSelected;
            }
        });
    }

    /**
     * Unselected items always pass, so with tickets but no selection the result is true; an empty
     * list gives false. For example, if A is selected and can transfer but selected B cannot, the
     * result is false.
     */
    private boolean selectedTicketsAreTransferable() {
        if (ListUtils.isEmpty(mTickets)) {
            return false;
        }
        return Predicates.all(mTickets, new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.isSelected ? item.ticket.can_transfer : true;
            }
        });
    }

    private boolean selectedTicketsAreResellable() {
        if (ListUtils.isEmpty(mTickets)) {
            return false;
        }
        return Predicates.all(mTickets, new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.isSelected ? item.ticket.can_resale : true;
            }
        });
    }

    private void showNoTicketsSelectedMessage() {
        if (getView() != null) {
            Snackbar.make(getView(), R.string.transfer_no_selected_tickets_snackbar, Snackbar.LENGTH_SHORT).show();
        }
    }

    private void launchTransferTickets() {
        // The selected tickets are collected before endActionMode, which clears every isSelected
        // flag.
        Collection<TmTicketData> selectedTickets = Predicates.filter(mTickets, new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.isSelected;
            }
        });
        endActionMode();
        mCommonFragment.beginTransferFlowEx(new ArrayList<TmTicketData>(selectedTickets));
    }

    private void launchResellTickets() {
        Collection<TmTicketData> selectedTickets = Predicates.filter(mTickets, new IPredicate<TmTicketData>() {
            @Override
            public boolean apply(TmTicketData item) {
                return item.isSelected;
            }
        });
        endActionMode();
        TmCallerContext context = new TmCallerContext();
        // The resale flow receives the selected tickets as a list in the caller context's data1.
        context.data1 = new ArrayList<TmTicketData>(selectedTickets);
        mCommonFragment.handleSellRequest(context);
    }

    /**
     * Reached only through endActionMode, which is called from the toolbar's own click handlers,
     * so transferToolbar is already set here.
     */
    private void hideActionModeToolbar() {
        actionMode = false;
        transferToolbar.hide();
    }

    private void clearTicketSelection() {
        for (int i = 0; i < mTickets.size(); i++) {
            mTickets.get(i).isSelected = false;
            mPagerAdapter.refreshSelection(i);
        }
    }

    private void increaseScreenBrightness() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The current value, by default BRIGHTNESS_OVERRIDE_NONE, which means "use the user's
        // setting", is saved so that restoring it hands brightness back unchanged.
        previousScreenBrightness = params.screenBrightness;
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
    }

    private void restoreScreenBrightness() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = previousScreenBrightness;
        window.setAttributes(params);
    }

    @Override
    public void onEventInfosResult(List<EventInfoResponse> results) {
        // Only the first result is used, and a null or empty list leaves the previous experience
        // state in place. The UI work is posted with runOnUiThread, so the callback may run on any
        // thread, and it is skipped once the fragment has no activity.
        if(results != null && !results.isEmpty()) {
            experienceGameId = results.get(0).getGameId();
            userInfoResponse = results.get(0).getUserInfoResponse();
            productInfosResponse = results.get(0).getProductInfosResponse();
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExperienceOptions();
                    }
                });
            }
        }
    }

    @Override
    public void onExperienceError(String error) {
        // Experience errors are only logged; the experience layout keeps its current state.
        Log.d(TAG, "onExperienceError " + error);
    }

    /**
     * Posted from onResume and onPause to mark when the event detail screen is visible.
     */
    public static class EventDetailStartEvent {
    }

    public static class EventDetailEndEvent {
    }

}
