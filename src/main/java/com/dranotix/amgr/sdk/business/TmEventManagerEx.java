/*
 * Manages a user's events, tickets, pending items, transfers, postings and account calls on the
 * client side. Each public request method either answers from static caches or builds a
 * TmEventServiceEx whose CallerReference carries the caller context and a tag string. The service
 * reports back through onSalData or onSalError, and each of those picks a process method or error
 * callback by that tag. The caches hold next events, upcoming events, per-event ticket rows and
 * ticket render data; they are static, so every instance shares them until clearCache or
 * initialize replaces them. initialize, or at least clearCache, must run before getNextEvents,
 * getUpcomingEvents or getEvents, because those call size() on lists that start out null. Static
 * helpers group, flatten and rebuild TmTicketData rows taken from the section, row and ticket tree
 * of a response.
 */
package com.dranotix.amgr.sdk.business;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmCaller;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmDisplayItemType;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventAndSections;
import com.dranotix.amgr.sdk.objects.TmEventAndTickets;
import com.dranotix.amgr.sdk.objects.TmEventFlatSectionsAndPrice;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmEventType;
import com.dranotix.amgr.sdk.objects.TmEventsResult;
import com.dranotix.amgr.sdk.objects.TmFlattenedSectionRowSeat;
import com.dranotix.amgr.sdk.objects.TmFlattenedSectionRowSeatAndPrice;
import com.dranotix.amgr.sdk.objects.TmImageInformation;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPendingActionState;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmPendingItems;
import com.dranotix.amgr.sdk.objects.TmPendingItemsEx;
import com.dranotix.amgr.sdk.objects.TmPendingItemsResult;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPosting;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResultEx;
import com.dranotix.amgr.sdk.objects.TmPostingsResultEx;
import com.dranotix.amgr.sdk.objects.TmRow;
import com.dranotix.amgr.sdk.objects.TmSection;
import com.dranotix.amgr.sdk.objects.TmTicket;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;
import com.dranotix.amgr.sdk.objects.TmTicketRenderData;
import com.dranotix.amgr.sdk.objects.TmTicketRenderDataLineItem;
import com.dranotix.amgr.sdk.objects.TmTicketRenderDataResult;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmTransferIdAndPendingItems;
import com.dranotix.amgr.sdk.objects.TmUpcomingEventsResult;
import com.dranotix.amgr.sdk.objects.TmUser;
import com.dranotix.amgr.sdk.objects.base.TmRowBaseEx;
import com.dranotix.amgr.sdk.objects.base.TmSectionBaseEx;
import com.dranotix.amgr.sdk.objects.base.TmTicketBase;
import com.dranotix.amgr.sdk.sal.TmEventServiceEx;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implements the service data listener, so every TmEventServiceEx this instance creates reports
 * back to it. Per instance it holds only the context, the user and the owning listener; all caches
 * and queues are static and shared by every instance.
 */
public class TmEventManagerEx implements TmEventServiceEx.ISalDataListener {

    private static final String TAG = MiscUtils.makeLogTag(TmEventManagerEx.class);

    /**
     * Tag strings stored in each CallerReference. onSalData and onSalError compare them
     * case-insensitively to choose a handler, so no two may differ only in case.
     */
    private static final String PendingItemsTag = "PendingItems";
    private static final String NextEventsTag = "NextEvents";
    private static final String UpcomingEventsTag = "UpcomingEvents";
    private static final String TicketRenderDataTag = "TicketRenderData";
    private static final String EventTickets = "EventTickets";
    private static final String PostData = "PostData";

    /**
     * Scheme, host and port part of the configured API URL, set by initialize.
     * processTicketRenderData puts it in front of each barcode href.
     */
    static String msBaseServiceUrl;
    /**
     * Ticket rows keyed by event id, written by processNextEventsData. getTickets and
     * getCachedTickets read it for TmEventTicketsType.NextEvent.
     */
    static HashMap<String, ArrayList<TmTicketData>> msNextEventIdsAndTickets = new HashMap<String, ArrayList<TmTicketData>>();
    /**
     * Ticket rows keyed by event id for TmEventTicketsType.Upcoming, read through getTicketsCache;
     * clearCache swaps in an empty map.
     */
    static HashMap<String, ArrayList<TmTicketData>> msUpcomingEventIdsAndTickets = new HashMap<String, ArrayList<TmTicketData>>();

    /**
     * Null until initialize or clearCache runs, and a list afterwards. processNextEventsData
     * replaces it on each response, and getNextEvents treats an empty list as not yet loaded.
     */
    private static ArrayList<TmEventAndSections> msNextEvents = null;
    /**
     * Same lifecycle as msNextEvents for the upcoming list. processUpcomingData replaces it with a
     * copy of each response, and getEvents searches it before the next-event list.
     */
    private static ArrayList<TmEvent> msUpcomingEvents = null;
    /**
     * Render data keyed by ticket id. One response is stored under every ticket id among its line
     * items, so several keys point to the same object.
     */
    static HashMap<String, TmTicketRenderData> msTicketRenderData = new HashMap<String, TmTicketRenderData>();
    /**
     * Event ids with a render-data request under way. getTicketRenderData sets an entry, the
     * matching response removes it, and any render error clears them all.
     */
    static HashMap<String, Boolean> msEventRenderDataInProgress = new HashMap<String, Boolean>();


    /**
     * Starts true and clearCache sets it back to true; only setAccountLinkRequired can lower it.
     */
    private static boolean msAccountLinkRequired = true;

    Context mContext;
    private TmUser mUser;
    /**
     * The listener this instance was built for; the constructor also registers it in
     * msDataListeners.
     */
    TmSalListener mSalListener = null;
    /**
     * Registered listeners of all live managers, keyed by the listener's toString value, so two
     * listeners with equal strings share one slot. clearCache calls onDataDirty on each value.
     */
    static Map<String, TmSalListener> msDataListeners = new HashMap<String, TmSalListener>();

    /**
     * Posting policy result kept between setPostingPolicies and getPostingPolicies; clearCache
     * does not reset it.
     */
    private static TmPostingPolicyResultEx msPostingPolicies = null;

    /**
     * Callback for getNextEvents and getUpcomingEvents. Both report through these two methods,
     * whether the data comes from the cache or from the network.
     */
    public interface NextEventsDataListener {
        void onNextEventsData(TmCallerContext callerContext, List<TmEvent> events);

        void onNextEventsDataError(TmCallerContext callerContext, TmApiErrorResponse error);
    }

    public static void setAccountLinkRequired(boolean accountLinkRequired) {
        msAccountLinkRequired = accountLinkRequired;
    }

    /**
     * Drops the cached render data and the waiting-caller queue. msEventRenderDataInProgress and
     * the ticket caches are left as they are.
     */
    public static void clearTicketRenderDataCache() {
        msTicketRenderData.clear();
        msQueueTicketRenderCalls.clear();
    }

    public static boolean isAccountLinkRequired() {
        return msAccountLinkRequired;
    }

    /**
     * Receives the grouped result built by processPendingItemsData, or the error of a request sent
     * with PendingItemsTag.
     */
    public interface PendingItemsDataListener {
        void onPendingItemsData(TmCallerContext callerContext, TmPendingItemsEx data);

        void onPendingItemsDataError(TmCallerContext callerContext, TmApiErrorResponse error);
    }

    /**
     * hasMore is true when cached groups are delivered while some event ids still have to be
     * fetched; a second call with the fetched groups follows.
     */
    public interface EventTicketsDataListener {
        void onEventTicketsData(TmCallerContext context, List<TmTicketGroup> ticketGroups, boolean hasMore);

        void onEventTicketsDataError(TmCallerContext callerContext, TmApiErrorResponse error);
    }

    /**
     * Shared callback for every request sent with the PostData tag. result is the raw object from
     * the service, so the receiver must know which call it made before it casts it.
     */
    public interface PostDataListener {
        void onSuccess(TmCallerContext callerContext, Object result);

        void onError(TmCallerContext callerContext, TmApiErrorResponse error);
    }

    /**
     * Receives one render-data object covering all tickets of a response. The same object can
     * reach several callers: the requester, queued waiters and later cache hits.
     */
    public interface TicketRenderDataListener {
        void onTicketRenderData(TmCallerContext callerContext, TmTicketRenderData data);

        void onTicketRenderDataError(TmCallerContext callerContext, TmApiErrorResponse error);
    }

    /**
     * Unregisters by toString key, so whatever listener is stored under that string is removed; an
     * unknown key changes nothing.
     */
    public static void removeMeFromListeners(TmSalListener salListener) {
        String key = salListener.toString();
        if (msDataListeners.containsKey(key))
            msDataListeners.remove(key);
    }

    /**
     * Keeps the first listener stored under a key; a later listener with the same toString is not
     * stored.
     */
    private void addToListeners(TmSalListener salListener) {
        String key = salListener.toString();
        if (!msDataListeners.containsKey(key))
            msDataListeners.put(key, salListener);
    }


    /**
     * Captures the activity context and user once; every request this instance sends uses that
     * user. Registration makes the listener a recipient of onDataDirty from clearCache.
     */
    public TmEventManagerEx(TmSalListener salListener) {
        mContext = salListener.getTmContext().getActivity();
        mUser = salListener.getTmUser();
        mSalListener = salListener;
        addToListeners(mSalListener);
    }

    /**
     * Clears registrations before calling clearCache, so no listener receives onDataDirty from
     * this reset. It then cuts the configured API URL down to the part before its path.
     */
    public static void initialize() {
        msDataListeners.clear();
        clearCache(TmApiCall.NA);
        msBaseServiceUrl = AmgrGlobal.getInstance().getConfig().getTmServiceParams().apiUrl;

        try {
            URL url = new URL(msBaseServiceUrl);
            String base = url.getPath();
            // Keeps the text before the first occurrence of the path. A URL ending in /svc/v1
            // loses /svc/v1 and keeps scheme, host and port. An empty path is found at index 0,
            // which leaves an empty prefix.
            msBaseServiceUrl = msBaseServiceUrl.substring(0, msBaseServiceUrl.indexOf(base));
        } catch (Exception ex) {
            // On a malformed URL, msBaseServiceUrl keeps the full configured value.
            ex.printStackTrace();
        }
    }

    /**
     * Assigns new empty objects to the event and ticket caches instead of clearing them in place.
     * It then tells each registered listener that its data is dirty, passing apiCall along.
     * Because the event lists become empty, the next getNextEvents or getUpcomingEvents call goes
     * to the network.
     */
    public static void clearCache(TmApiCall apiCall) {
        msNextEvents = new ArrayList<>();
        msUpcomingEvents = new ArrayList<>();
        // New objects are assigned here, so anything still holding the old map keeps seeing the
        // old entries.
        msTicketRenderData = new HashMap<String, TmTicketRenderData>();
        msNextEventIdsAndTickets = new HashMap<String, ArrayList<TmTicketData>>();
        msUpcomingEventIdsAndTickets = new HashMap<String, ArrayList<TmTicketData>>();
        msEventRenderDataInProgress.clear();
        msQueueTicketRenderCalls.clear();
        msAccountLinkRequired = true;

        // Clear our caches and notify listeners that the data is now dirty
        if (msDataListeners != null) {
            try {
                // Iterates over a copy, so a listener that calls removeMeFromListeners inside
                // onDataDirty does not change the map during the loop.
                List<TmSalListener> temp = new ArrayList<TmSalListener>();
                temp.addAll(msDataListeners.values());
                for (TmSalListener salListener : temp) {
                    // Each listener gets its own try, so one that throws does not stop the others
                    // from being notified.
                    try {
                        salListener.onDataDirty(apiCall);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Turns the section, row and ticket tree into one TmTicketData per ticket, copying the event
     * and the section and row labels onto each entry. Order follows sections, then rows, then
     * tickets. Two sections with three one-ticket rows each give six entries.
     */
    public static ArrayList<TmTicketData> buildTmTicketDataFromSections(TmEvent event, List<TmSection> sections) {
        ArrayList<TmTicketData> allTickets = new ArrayList<>();
        for (TmSection section : sections) {
            for (TmRow row : section.rows) {
                for (TmTicket ticket : row.tickets) {
                    TmTicketData ticketData = new TmTicketData();
                    ticketData.event = event;
                    ticketData.section_name = section.section_name;
                    ticketData.section_label = section.section_label;
                    ticketData.row_label = row.row_label;
                    ticketData.row_name = row.row_name;
                    ticketData.ticket = ticket;
                    allTickets.add(ticketData);

                    // A barcode image without an internal id (0) gets the local not-available
                    // drawable.
                    if (ticketData.barcode_url.image_id_internal == 0) {
                        ticketData.barcode_url.image_id_internal = R.drawable.tm_barcode_not_available;
                    }
                }
            }
        }
        return allTickets;
    }

    public static ArrayList<TmTicketData> buildTmTicketData(TmEventAndSections event) {
        return buildTmTicketDataFromSections(event.event, event.sections);
    }

    /**
     * Counts leaf tickets with the same traversal as buildTmTicketDataFromSections, without
     * building any rows.
     */
    public static int getTicketsCount(TmEventAndSections eventAndTickets) {
        int ticketsCount = 0;
        for (TmSection section : eventAndTickets.sections) {
            for (TmRow row : section.rows) {
                for (TmTicket ticket : row.tickets) {
                    ticketsCount++;
                }
            }
        }
        return ticketsCount;
    }

    /**
     * Reads the next-event cache first and reads the Upcoming cache only when fewer tickets than
     * event ids were found. The test compares counts: for ids A and B, where A has two cached
     * next-event tickets and B none, 2 is not below 2, so B is not looked up in the Upcoming
     * cache.
     */
    public static ArrayList<TmTicketData> getEventTickets(List<String> eventIds) {
        ArrayList<TmTicketData> tickets = getCachedTickets(TmEventTicketsType.NextEvent, eventIds);
        if (tickets.size() < eventIds.size()) {
            ArrayList<TmTicketData> temp = getCachedTickets(TmEventTicketsType.Upcoming, eventIds);
            if (temp.size() > 0) {
                tickets.addAll(temp);
            }
        }
        return tickets;
    }

    /**
     * Joins the cached lists in id order. Unknown ids add nothing, and a repeated id adds its
     * tickets again.
     */
    public static ArrayList<TmTicketData> getCachedTickets(TmEventTicketsType ticketsType, List<String> eventIds) {
        ArrayList<TmTicketData> tickets = new ArrayList<>();
        HashMap<String, ArrayList<TmTicketData>> cachedTickets = getTicketsCache(ticketsType);
        for (String eventId : eventIds) {
            if (cachedTickets.containsKey(eventId)) {
                ArrayList<TmTicketData> temp = cachedTickets.get(eventId);
                tickets.addAll(temp);
            }
        }
        return tickets;
    }

    /**
     * Delivers cached ticket groups at once and then asks the service only for the event ids that
     * missed the cache. The fetched groups arrive later through onSalData and
     * processEventTicketData. The listener can therefore be called twice: first with cached groups
     * and hasMore true, then with the fetched groups and hasMore false.
     */
    public void getTickets(TmCallerContext<EventTicketsDataListener> context, TmEventTicketsType ticketsType, List<String> eventIds) {
        boolean useCache = true;
        // An AllEvents caller asking for more than one event skips the cache. The single response
        // then holds every event, and processEventTicketData needs all of them to find seats
        // common to each event.
        if (context.caller == TmCaller.AllEvents) {
            if (eventIds.size() > 1) {
                useCache = false;
            }
        }

        // fetchFresh sends every id to the service, even ids that are cached.
        if (context.fetchFresh) {
            useCache = false;
        }

        ArrayList<TmTicketData> tickets = new ArrayList<>();
        List<String> missingTickets = new ArrayList<>();
        if (useCache) {
            HashMap<String, ArrayList<TmTicketData>> cachedTickets = getTicketsCache(ticketsType);
            for (String eventId : eventIds) {
                if (cachedTickets.containsKey(eventId)) {
                    ArrayList<TmTicketData> temp = cachedTickets.get(eventId);
                    tickets.addAll(temp);
                } else {
                    missingTickets.add(eventId);
                }
            }
            // From here on, eventIds holds only the ids with no cache entry.
            eventIds = missingTickets;
        }

        // Cached hits are reported right away; mayBeMore tells the listener whether a network
        // result will follow.
        if (tickets.size() > 0) {
            List<TmTicketGroup> ticketGroups = groupTickets(tickets);
            boolean mayBeMore = eventIds.size() > 0;
            context.listener.onEventTicketsData(context, ticketGroups, mayBeMore);
        }

        // Every id was cached, so no request is sent. With an empty id list the listener is never
        // called.
        if (eventIds.size() == 0) {
            return;
        }

        // The CallerReference brings the caller context and the EventTickets tag back to onSalData
        // or onSalError on this instance.
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(context, EventTickets);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getEventTickets(mUser, eventIds);
    }

    /**
     * Collects ids of renderable cached tickets whose event id equals the given event's id,
     * ignoring case. It scans every key of the chosen cache instead of using a direct lookup.
     */
    private static ArrayList<String> getRenderableTicketIds(TmEventTicketsType ticketsType, TmEvent event) {
        ArrayList<String> ids = new ArrayList<>();
        HashMap<String, ArrayList<TmTicketData>> cachedTickets = getTicketsCache(ticketsType);
        for (String eventId : cachedTickets.keySet()) {
            if (eventId.compareToIgnoreCase(event.event_id) == 0) {
                ArrayList<TmTicketData> tickets = cachedTickets.get(eventId);
                for (TmTicketData ticketData : tickets) {
                    if (ticketData.ticket.can_render) {
                        ids.add(ticketData.ticket.ticket_id);
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Same scan as getRenderableTicketIds, but it returns every ticket id of the matching event,
     * renderable or not.
     */
    private static ArrayList<String> getTicketIds(TmEventTicketsType ticketsType, TmEvent event) {
        ArrayList<String> ids = new ArrayList<>();
        HashMap<String, ArrayList<TmTicketData>> cachedTickets = getTicketsCache(ticketsType);
        for (String eventId : cachedTickets.keySet()) {
            if (eventId.compareToIgnoreCase(event.event_id) == 0) {
                ArrayList<TmTicketData> tickets = cachedTickets.get(eventId);
                for (TmTicketData ticketData : tickets) {
                    ids.add(ticketData.ticket.ticket_id);
                }
            }
        }
        return ids;
    }


    /**
     * Sends a failed request to the error method that matches its tag. Upcoming-event errors also
     * go to the NextEventsDataListener error method. A tag that matches none of the cases produces
     * no callback.
     */
    @Override
    public void onSalError(TmEventServiceEx.CallerReference callerReference, TmApiErrorResponse error) {
        if (callerReference.mTag.compareToIgnoreCase(PendingItemsTag) == 0) {
            ((PendingItemsDataListener) callerReference.mCallerContext.listener).onPendingItemsDataError(callerReference.mCallerContext, error);
        } else if (callerReference.mTag.compareToIgnoreCase(EventTickets) == 0) {
            ((EventTicketsDataListener) callerReference.mCallerContext.listener).onEventTicketsDataError(callerReference.mCallerContext, error);
        } else if (callerReference.mTag.compareToIgnoreCase(NextEventsTag) == 0) {
            ((NextEventsDataListener) callerReference.mCallerContext.listener).onNextEventsDataError(callerReference.mCallerContext, error);
        } else if (callerReference.mTag.compareToIgnoreCase(UpcomingEventsTag) == 0) {
            ((NextEventsDataListener) callerReference.mCallerContext.listener).onNextEventsDataError(callerReference.mCallerContext, error);
        } else if (callerReference.mTag.compareToIgnoreCase(TicketRenderDataTag) == 0) {
            ((TicketRenderDataListener) callerReference.mCallerContext.listener).onTicketRenderDataError(callerReference.mCallerContext, error);
            // A render-data failure clears the in-progress flag for every event, not only for the
            // one requested, and empties the waiter queue.
            msEventRenderDataInProgress.clear();
            msQueueTicketRenderCalls.clear();
        } else if (callerReference.mTag.compareToIgnoreCase(PostData) == 0) {
            ((PostDataListener) callerReference.mCallerContext.listener).onError(callerReference.mCallerContext, error);
        }
    }

    /**
     * Returns the live static map for the type, so changes a caller makes to it land in the cache.
     * Any other type gets a new empty map, and changes to it are lost.
     */
    private static HashMap<String, ArrayList<TmTicketData>> getTicketsCache(TmEventTicketsType ticketsType) {
        HashMap<String, ArrayList<TmTicketData>> cachedTickets = new HashMap<>();
        if (ticketsType == TmEventTicketsType.NextEvent) {
            cachedTickets = msNextEventIdsAndTickets;
        } else if (ticketsType == TmEventTicketsType.Upcoming) {
            cachedTickets = msUpcomingEventIdsAndTickets;
        }
        return cachedTickets;
    }

    /**
     * Flattens every inventory item of a response into one list of ticket rows and returns it,
     * without storing anything.
     */
    private static ArrayList<TmTicketData> cacheTickets(TmEventTicketsType ticketsType, TmEventsResult result) {
        ArrayList<TmTicketData> eventIdsAndTickets = new ArrayList<>();
        for (TmEventAndSections eventAndTickets : result.inventory_items) {
            eventIdsAndTickets.addAll(buildTmTicketData(eventAndTickets));
        }
        return eventIdsAndTickets;
    }

    /**
     * Maps the pending type to its header string. A type with no mapping leaves resId at 0, and
     * getString throws Resources.NotFoundException for that id.
     */
    private String getPendingItemsHeaderText(TmPendingItemsType type) {
        int resId = 0;
        if (type == TmPendingItemsType.IncomingOffers) {
            resId = R.string.tm_pending_incoming;
        } else if (type == TmPendingItemsType.OutgoingOffers) {
            resId = R.string.tm_pending_outgoing;
        } else if (type == TmPendingItemsType.PostedForSale) {
            resId = R.string.tm_pending_posted;
        }
        return mContext.getResources().getString(resId);
    }

    /**
     * Builds the pending-items result. Items are grouped by transfer id, or by posting id for
     * PostedForSale; each group gets the requested type; a header item is added; and ticket rows
     * are built for each group before the listener is called. The type is read from the caller
     * context's tag1, and the result object is cast to the class that matches it, so tag1 and the
     * request must agree.
     */
    private void processPendingItemsData(TmEventServiceEx.CallerReference callerReference, Object result) {
        TmPendingItemsType itemsType = (TmPendingItemsType) callerReference.mCallerContext.tag1;
        TmPendingItemsEx pendingItemsData = new TmPendingItemsEx();
        List<TmTransferIdAndPendingItems> transfersAndTickets = new ArrayList<>();

        if (itemsType == TmPendingItemsType.PostedForSale) {
            TmPostingsResultEx results = (TmPostingsResultEx) result;

            // A posting is skipped unless the first row of its first section has at least one
            // ticket.
            for (TmPosting tmPosting : results.postings) {
                if (tmPosting.sections.size() > 0 &&
                        tmPosting.sections.get(0).rows.size() > 0 &&
                        tmPosting.sections.get(0).rows.get(0).tickets.size() > 0) {
                    TmTransferIdAndPendingItems transferAndTickets = null;
                    // Linear search for an existing group with the same posting id, compared as
                    // text and ignoring case; the cost grows with the square of the posting count.
                    for (TmTransferIdAndPendingItems temp : transfersAndTickets) {
                        if (temp.transfer_id.compareToIgnoreCase(Integer.toString(tmPosting.posting_id)) == 0) {
                            transferAndTickets = temp;
                            break;
                        }
                    }
                    if (transferAndTickets == null) {
                        transferAndTickets = new TmTransferIdAndPendingItems(Integer.toString(tmPosting.posting_id));
                        transfersAndTickets.add(transferAndTickets);
                    }
                    // Postings that share a posting id land in one group, in response order.
                    transferAndTickets.postings.add(tmPosting);
                }
            }
            for (TmTransferIdAndPendingItems tmp : transfersAndTickets) {
                tmp.pendingItemsType = itemsType;
            }
            pendingItemsData.data = transfersAndTickets;
            TmPendingItems headerItem = new TmPendingItems();
            headerItem.pendingItemsType = itemsType;
            headerItem.event.name = getPendingItemsHeaderText(itemsType);
            headerItem.display_item_type = TmDisplayItemType.Header;
            pendingItemsData.headerItem = headerItem;

            // A group's ticket rows come from all its postings, in posting order, each row
            // carrying its posting's event.
            for (TmTransferIdAndPendingItems transfersAndTicket : transfersAndTickets) {
                for (int index = 0; index < transfersAndTicket.postings.size(); index++) {
                    TmPosting tmPosting = transfersAndTicket.postings.get(index);
                    transfersAndTicket.tickets.addAll(buildTmTicketDataFromSections(tmPosting.event, tmPosting.sections));
                }
            }
        } else {
            TmPendingItemsResult results = (TmPendingItemsResult) result;
            // An empty data list yields no groups, but a header is still built and the listener is
            // still called.
            if (results.data.size() > 0) {
                for (TmPendingItems pendingItems : results.data) {
                    TmTransferIdAndPendingItems transferAndTickets = null;
                    // Items with the same transfer id, compared ignoring case, collect in one
                    // group in response order.
                    for (TmTransferIdAndPendingItems temp : transfersAndTickets) {
                        if (temp.transfer_id.compareToIgnoreCase(pendingItems.transfer_id) == 0) {
                            transferAndTickets = temp;
                            break;
                        }
                    }
                    if (transferAndTickets == null) {
                        transferAndTickets = new TmTransferIdAndPendingItems(pendingItems.transfer_id);
                        transfersAndTickets.add(transferAndTickets);
                    }
                    transferAndTickets.data.add(pendingItems);
                }
                // Both the group and each item inside it get the requested type.
                for (TmTransferIdAndPendingItems tmp : transfersAndTickets) {
                    tmp.pendingItemsType = itemsType;
                    for (TmPendingItems trans : tmp.data) {
                        trans.pendingItemsType = itemsType;
                    }
                }
            }

            pendingItemsData.data = transfersAndTickets;
            TmPendingItems headerItem = new TmPendingItems();
            headerItem.pendingItemsType = itemsType;
            headerItem.event.name = getPendingItemsHeaderText(itemsType);
            headerItem.display_item_type = TmDisplayItemType.Header;
            pendingItemsData.headerItem = headerItem;
            for (TmTransferIdAndPendingItems transfersAndTicket : transfersAndTickets) {
                for (int index = 0; index < transfersAndTicket.data.size(); index++) {
                    TmEventAndSections tmEventAndSections = transfersAndTicket.data.get(index);

                    try {
                        int temp = tmEventAndSections.sections.get(0).rows.get(0).tickets.get(0).price.value;
                    } catch (Exception ex) {
                    }
                    // Each pending item is flattened like event inventory, so the group's rows
                    // follow item order and then section, row and ticket order.
                    transfersAndTicket.tickets.addAll(buildTmTicketData(tmEventAndSections));
                }
            }
        }

        ((PendingItemsDataListener) callerReference.mCallerContext.listener).onPendingItemsData(callerReference.mCallerContext, pendingItemsData);
    }

    /**
     * Rewrites the image URL in place with the value returned by TmUiUtils.patchUrl.
     */
    private static void patchImageUrl(TmImageInformation evetImage) {
        evetImage.url = TmUiUtils.patchUrl(evetImage.url);
    }

    /**
     * Replaces the cached next-event list with the response and stores each event's ticket rows
     * under its id. It marks each event with the NextEvent type, sets a default image when none is
     * assigned, patches the image URL and computes four capability flags before passing the events
     * to the listener.
     */
    private void processNextEventsData(TmEventServiceEx.CallerReference callerReference, Object result) {
        if (msNextEvents == null) {
            msNextEvents = new ArrayList<>();
        }

        TmEventsResult tmEventsResult = (TmEventsResult) result;
        // The cached next-event list and the next-event ticket map are written below.
        cacheTickets(TmEventTicketsType.NextEvent, tmEventsResult);
        ArrayList<TmEventAndSections> eventsAndTickets = new ArrayList<>();
        for (TmEventAndSections eventAndTickets : tmEventsResult.inventory_items) {
            eventAndTickets.event.eventTicketsType = TmEventTicketsType.NextEvent;
            eventsAndTickets.add(eventAndTickets);
            // Puts entries into the existing map, so ids from earlier responses that are missing
            // from this one stay cached. An event id repeated within one response keeps only the
            // rows of its last item.
            msNextEventIdsAndTickets.put(eventAndTickets.event.event_id, buildTmTicketData(eventAndTickets));
        }
        // The list, unlike the ticket map, is replaced, so events that left the response drop out
        // of it.
        msNextEvents = eventsAndTickets;
        ArrayList<TmEvent> events = new ArrayList<>();
        for (TmEventAndSections eventAndTickets : eventsAndTickets) {
            TmEvent event = eventAndTickets.event;
            // 0 means no local image was assigned, so the default event drawable is used.
            if (event.event_image.image_id_internal == 0) {
                event.event_image.image_id_internal = R.drawable.tm_default_event;
            }
            patchImageUrl(event.event_image);
            events.add(event);
            boolean found_transferable = false;
            boolean found_resaleable = false;
            boolean found_mobile_enabled = false;
            boolean found_renderable = false;
            // Each flag becomes true as soon as any ticket of the event has that capability; an
            // event without tickets gets all four set to false.
            for (TmSection section : eventAndTickets.sections) {
                for (TmRow row : section.rows) {
                    for (TmTicket ticket : row.tickets) {
                        if (ticket.can_transfer) {
                            found_transferable = true;
                        }
                        if (ticket.can_resale) {
                            found_resaleable = true;
                        }
                        if (ticket.is_mobile_enabled) {
                            found_mobile_enabled = true;
                        }
                        if (ticket.can_render) {
                            found_renderable = true;
                        }
                    }
                }
            }
            event.hasTransferableTickets = found_transferable;
            event.hasSaleableTickets = found_resaleable;
            event.hasMobileEnabledTickets = found_mobile_enabled;
            event.hasRenderableTickets = found_renderable;
        }

        ((NextEventsDataListener) callerReference.mCallerContext.listener).onNextEventsData(callerReference.mCallerContext, events);
    }

    /**
     * Marks each upcoming event with the Upcoming type, sets default images and patches URLs,
     * caches a copy of the list and hands the list to the listener. No ticket rows are cached for
     * these events.
     */
    private void processUpcomingData(TmEventServiceEx.CallerReference callerReference, Object result) {
        if (msUpcomingEvents == null) {
            msUpcomingEvents = new ArrayList<>();
        }

        TmUpcomingEventsResult upcomingEventsResult = (TmUpcomingEventsResult) result;
        List<TmEvent> events = upcomingEventsResult.events;
        ArrayList<TmEvent> eventsWithTicketsType = new ArrayList<>();
        for (TmEvent event : events) {
            event.eventTicketsType = TmEventTicketsType.Upcoming;
            eventsWithTicketsType.add(event);
        }

        for (TmEvent event : eventsWithTicketsType) {
            if (event.event_image.image_id_internal == 0) {
                event.event_image.image_id_internal = R.drawable.tm_default_event;
            }
            patchImageUrl(event.event_image);
        }
        // The cache gets its own list object, so the listener can change the list it receives
        // without changing the cache; the event objects themselves are shared.
        msUpcomingEvents = new ArrayList<>(eventsWithTicketsType);

        ((NextEventsDataListener) callerReference.mCallerContext.listener).onNextEventsData(callerReference.mCallerContext, eventsWithTicketsType);
    }

    /**
     * Caches one render-data response under each of its ticket ids and builds each line item's
     * barcode URL from the base prefix. It then notifies the requester, notifies other callers
     * queued on those ticket ids, removes their queue entries and clears the in-progress flag of
     * the event.
     */
    private void processTicketRenderData(TmEventServiceEx.CallerReference callerReference, Object result) {
        TmTicketRenderDataResult renderDataResult = (TmTicketRenderDataResult) result;
        TmTicketRenderData renderData = renderDataResult.data;
        HashMap<String, TmTicketRenderData> tickets = new HashMap<>();
        // A response without line items caches nothing; only the requester is notified and no
        // queue entry is removed by ticket id.
        if (renderData.ticket_render_data_line_items != null) {
            for (TmTicketRenderDataLineItem ticrdi : renderData.ticket_render_data_line_items) {
                msTicketRenderData.put(ticrdi.ticket_id, renderData);
                tickets.put(ticrdi.ticket_id, renderData);
                if (ticrdi._links != null) {
                    Set<String> keys = ticrdi._links.data.keySet();
                    for (String key : keys) {
                        // Only the link named barcode, in any case, is used. Its href is appended
                        // to the prefix from initialize, so prefix P and href /b/1 give P/b/1.
                        if (key.compareToIgnoreCase("barcode") == 0) {
                            HashMap<String, String> linkData = ticrdi._links.data.get(key).data;
                            String barcodeEnd = linkData.get("href");
                            String barcodeUrl = msBaseServiceUrl + barcodeEnd;
                            ticrdi.barcode_url = barcodeUrl;
                        }
                    }
                }
            }
        }

        ((TicketRenderDataListener) callerReference.mCallerContext.listener).onTicketRenderData(callerReference.mCallerContext, renderData);

        // Notify the callers waiting for these tickets
        String event_id = renderData.event.event_id;
        // Clearing the flag lets a later request for this event start a new call.
        if (msEventRenderDataInProgress.containsKey(event_id)) {
            msEventRenderDataInProgress.remove(event_id);
        }
        Set<String> keys = tickets.keySet();
        for (String key : keys) {
            // A null value is a placeholder set by getTicketRenderData. Only a real waiting
            // context other than the requester gets a callback, so the requester is not notified
            // twice.
            TmCallerContext tmCallerContext = msQueueTicketRenderCalls.get(key);
            if (tmCallerContext != null && tmCallerContext != callerReference.mCallerContext) {
                ((TicketRenderDataListener) tmCallerContext.listener).onTicketRenderData(tmCallerContext, renderData);
            }
            // Every ticket id in the response leaves the queue, whether or not someone was waiting
            // on it.
            msQueueTicketRenderCalls.remove(key);
        }
        // The requester was already called above, so an entry still waiting with it is dropped.
        msQueueTicketRenderCalls.values().remove(callerReference.mCallerContext);
        processQueuedRenderCalls();
    }

    /**
     * Joins the members of every group in group order, giving back the flat list that groupTickets
     * was given.
     */
    public static List<TmTicketData> unGroupTickets(List<TmTicketGroup> items) {
        List<TmTicketData> tickets = new ArrayList<>();
        for (TmTicketGroup ticketGroup : items) {
            tickets.addAll(ticketGroup.mTickets);
        }
        return tickets;
    }

    /**
     * Each ticket without a pending action forms a group of its own. Tickets with a pending action
     * are keyed by action id and state, and only posting actions reuse an existing group with that
     * key. A second pass links each grouped pending ticket to the other pending transfer or
     * posting tickets with the same key. Example: three tickets under posting action P in state
     * pending form one group P.pending, while two tickets under transfer action T form two groups,
     * each ticket linked to the other.
     */
    public static List<TmTicketGroup> groupTickets(List<TmTicketData> items) {
        List<TmTicketGroup> ticketGroups = new ArrayList<>();
        for (TmTicketData ticket : items) {
            // Clears links left by an earlier grouping of the same objects before this call adds
            // new ones.
            ticket.clearOtherGroupedPendingTransferTickets();
            if (ticket.ticket.pending_action == null) {
                TmTicketGroup ticketGroup = new TmTicketGroup();
                ticketGroup.addTicket(ticket);
                ticketGroups.add(ticketGroup);
            } else {
                String ticketGroupId = buildTicketGroupId(ticket);
                TmTicketGroup useGroup = null;
                if (ticket.ticket.pending_action.type == TmPendingActionType.posting) {
                    for (TmTicketGroup ticketGroup : ticketGroups) {
                        // Groups of tickets without a pending action have an empty id, so they are
                        // never matched.
                        if (!TextUtils.isEmpty(ticketGroup.mGroupId)) {
                            if (ticketGroup.mGroupId.compareToIgnoreCase(ticketGroupId) == 0) {
                                useGroup = ticketGroup;
                                break;
                            }
                        }
                    }
                }
                if (useGroup == null) {
                    useGroup = new TmTicketGroup();
                    useGroup.mGroupId = ticketGroupId;
                    ticketGroups.add(useGroup);
                }
                useGroup.addTicket(ticket);
            }
        }

        // The second pass scans the full input for every grouped ticket, so its cost grows with
        // the square of the ticket count.
        for (TmTicketGroup ticketGroup : ticketGroups) {
            for (TmTicketData ticketData : ticketGroup.mTickets) {
                if (isPendingTransferTicket(ticketData)) {
                    String targetGroupId = buildTicketGroupId(ticketData);
                    for (TmTicketData secondTicket : items) {
                        // A ticket is not linked to itself. Sameness is decided by section, row
                        // and seat, so a different ticket with the same seat coordinates is not
                        // linked either.
                        if (!isSameTicket(secondTicket, ticketData)) {
                            if (isPendingTransferTicket(secondTicket)) {
                                String secondGroupId = buildTicketGroupId(secondTicket);
                                if (targetGroupId.compareToIgnoreCase(secondGroupId) == 0) {
                                    ticketData.addGroupedPendingTransferTicket(secondTicket);
                                }
                            }
                        }
                    }
                } else if (isPendingPostingTicket(ticketData)) {
                    String targetGroupId = buildTicketGroupId(ticketData);
                    for (TmTicketData secondTicket : items) {
                        if (!isSameTicket(secondTicket, ticketData)) {
                            if (isPendingPostingTicket(secondTicket)) {
                                String secondGroupId = buildTicketGroupId(secondTicket);
                                if (targetGroupId.compareToIgnoreCase(secondGroupId) == 0) {
                                    // Pending posting tickets with the same key are recorded as
                                    // common tickets, not as grouped transfer tickets.
                                    ticketData.addCommonTicket(secondTicket);
                                }
                            }
                        }
                    }
                }
            }
        }

        return ticketGroups;
    }

    /**
     * The key is the action id, followed by a dot and the state name when a state is set; tickets
     * without a pending action get an empty key. Action id 42 in state pending gives 42.pending.
     */
    private static String buildTicketGroupId(TmTicketData ticketData) {
        String answer = "";
        if (ticketData.ticket.pending_action != null) {
            answer = ticketData.ticket.pending_action.action_id;
            if (ticketData.ticket.pending_action.state != null) {
                answer += "." + ticketData.ticket.pending_action.state.toString();
            }
            // String concatenation turns a null action id into the text null, so this check only
            // applies when the id is null and no state is set.
            if (answer == null) {
                answer = "";
            }
        }
        return answer;
    }

    /**
     * True only for transfer actions in state pending or pending_multi_events.
     */
    private static boolean isPendingTransferTicket(TmTicketData secondTicket) {
        boolean answer = false;
        if (secondTicket.ticket.pending_action != null) {
            if (secondTicket.ticket.pending_action.type == TmPendingActionType.transfer) {
                if (secondTicket.ticket.pending_action.state == TmPendingActionState.pending ||
                        secondTicket.ticket.pending_action.state == TmPendingActionState.pending_multi_events) {
                    answer = true;
                }
            }
        }
        return answer;
    }

    /**
     * True only for posting actions in state pending or pending_multi_events.
     */
    private static boolean isPendingPostingTicket(TmTicketData secondTicket) {
        boolean answer = false;
        if (secondTicket.ticket.pending_action != null) {
            if (secondTicket.ticket.pending_action.type == TmPendingActionType.posting) {
                if (secondTicket.ticket.pending_action.state == TmPendingActionState.pending ||
                        secondTicket.ticket.pending_action.state == TmPendingActionState.pending_multi_events) {
                    answer = true;
                }
            }
        }
        return answer;
    }

    /**
     * Requires equal section and row names, ignoring case, and the same seat number, with neither
     * ticket carrying a pending action. processEventTicketData uses it to find the same seat
     * across several events.
     */
    private static boolean isSameAndNonPendingTicket(TmTicketData ticketA, TmTicketData ticketB) {
        boolean answer = false;
        answer = ticketA.section_name.compareToIgnoreCase(ticketB.section_name) == 0 &&
                (ticketA.row_name.compareToIgnoreCase(ticketB.row_name) == 0) &&
                (ticketA.ticket.seat == ticketB.ticket.seat);
        if (answer) {
            if (ticketA.ticket.pending_action != null || ticketB.ticket.pending_action != null) {
                answer = false;
            }
        }

        return answer;
    }

    /**
     * Compares only section name, row name and seat number; event and ticket id are ignored, so
     * the same seat in two events counts as the same ticket.
     */
    private static boolean isSameTicket(TmTicketData ticketA, TmTicketData ticketB) {
        boolean answer = ticketA.section_name.compareToIgnoreCase(ticketB.section_name) == 0 &&
                (ticketA.row_name.compareToIgnoreCase(ticketB.row_name) == 0) &&
                (ticketA.ticket.seat == ticketB.ticket.seat);
        return answer;
    }

    /**
     * Adds the ticket only when no entry with the same section, row and seat is already in the
     * list.
     */
    private void addToCommonTickets(List<TmTicketData> list, TmTicketData ticketToAdd) {
        boolean alreadyInList = false;
        for (TmTicketData ticketInList : list) {
            if (isSameTicket(ticketInList, ticketToAdd)) {
                alreadyInList = true;
                break;
            }
        }

        if (!alreadyInList) {
            list.add(ticketToAdd);
        }
    }

    /**
     * Turns an event-tickets response into ticket groups. For one event, all of its tickets are
     * grouped. For several events, only tickets of the first event whose seat appears, without a
     * pending action, in every other event are kept; each carries its matches from the other
     * events as common tickets. The listener then receives the groups with hasMore false.
     */
    private void processEventTicketData(TmEventServiceEx.CallerReference callerReference, Object result) {
        TmEventsResult eventTicketData = (TmEventsResult) result;
        ArrayList<TmTicketData> tickets = cacheTickets(TmEventTicketsType.Upcoming, eventTicketData);
        for (TmTicketData ticket : tickets) {
            patchImageUrl(ticket.event.event_image);
            // Removes common-ticket links from an earlier pass before this response adds new ones.
            ticket.clearOtherCommonTickets();
        }
        // Two identical groupings by event are built; the first only decides whether the response
        // spans more than one event.
        List<TmEventAndTickets> prePossessEventsAndTickets = getEventsAndTicketsFromTickets(tickets);
        boolean isMultiEvent = prePossessEventsAndTickets.size() > 1;
        List<TmEventAndTickets> eventsAndTickets = getEventsAndTicketsFromTickets(tickets);
        ArrayList<TmTicketData> commonTickets = new ArrayList<>();

        if (isMultiEvent) {
            if (eventsAndTickets.size() > 0) {
                // Only tickets of the first event in response order are candidates, so only they
                // can appear in the multi-event result.
                for (TmTicketData ticketA : eventsAndTickets.get(0).tickets) {
                    List<TempTicketInfo> tempTicketInfos = new ArrayList<>();
                    // At most one match is taken from each other event, because the break stops at
                    // the first matching seat.
                    for (int eventIndex = 1; eventIndex < eventsAndTickets.size(); eventIndex++) {
                        List<TmTicketData> eventTickets = eventsAndTickets.get(eventIndex).tickets;
                        for (TmTicketData ticketB : eventTickets) {
                            if (isSameAndNonPendingTicket(ticketA, ticketB)) {
                                TempTicketInfo tempTicketInfo = new TempTicketInfo();
                                tempTicketInfo.addMe = true;
                                tempTicketInfo.ticketData = ticketB;
                                tempTicketInfos.add(tempTicketInfo);
                                break;
                            }
                        }
                    }

                    // See if the ticket is in all events
                    if (tempTicketInfos.size() == eventsAndTickets.size() - 1) {
                        // With three events a seat needs two matches. A seat found only in the
                        // second event has one match and is left out.
                        TmTicketData commonTicket = ticketA;
                        addToCommonTickets(commonTickets, commonTicket);
                        for (TempTicketInfo tempTicketInfo : tempTicketInfos) {
                            // As soon as you can't transfer, clear that from the list.
                            if (!tempTicketInfo.ticketData.ticket.can_transfer) {
                                commonTicket.ticket.can_transfer = false;
                            }
                            // Resale is narrowed the same way as transfer: a single non-resalable
                            // match makes the kept ticket non-resalable.
                            if (!tempTicketInfo.ticketData.ticket.can_resale) {
                                commonTicket.ticket.can_resale = false;
                            }
                            commonTicket.addCommonTicket(tempTicketInfo.ticketData);
                        }
                    }
                }
            }
            // In the multi-event case only the common tickets are passed on; seats missing from
            // any event are not shown.
            tickets = commonTickets;
        }

        // hasMore is false because this network result completes the getTickets call.
        List<TmTicketGroup> ticketGroups = groupTickets(tickets);
        ((EventTicketsDataListener) callerReference.mCallerContext.listener).onEventTicketsData(callerReference.mCallerContext, ticketGroups, false);
    }

    /**
     * When the context asks for it, all caches are reset first, so registered listeners get
     * onDataDirty before this caller's onSuccess runs.
     */
    private void processGenericPostData(TmEventServiceEx.CallerReference callerReference, Object result) {
        if (callerReference.mCallerContext.clearCacheAfterCall) {
            clearCache(callerReference.mCallerContext.apiCall);
        }
        ((PostDataListener) callerReference.mCallerContext.listener).onSuccess(callerReference.mCallerContext, result);
    }

    /**
     * Passes a successful response to the process method for its tag; a tag that matches no case
     * is ignored.
     */
    @Override
    public void onSalData(TmEventServiceEx.CallerReference callerReference, Object result) {
        if (callerReference.mTag.compareToIgnoreCase(PendingItemsTag) == 0) {
            processPendingItemsData(callerReference, result);
        } else if (callerReference.mTag.compareToIgnoreCase(EventTickets) == 0) {
            processEventTicketData(callerReference, result);
        } else if (callerReference.mTag.compareToIgnoreCase(NextEventsTag) == 0) {
            processNextEventsData(callerReference, result);
        } else if (callerReference.mTag.compareToIgnoreCase(UpcomingEventsTag) == 0) {
            processUpcomingData(callerReference, result);
        } else if (callerReference.mTag.compareToIgnoreCase(TicketRenderDataTag) == 0) {
            processTicketRenderData(callerReference, result);
        } else if (callerReference.mTag.compareToIgnoreCase(PostData) == 0) {
            processGenericPostData(callerReference, result);
        }
    }

    /**
     * Formats the standalone full month name in the default locale and upper-cases it.
     */
    private static String getDisplayMonth(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL");
        String month_name = dateFormat.format(calendar.getTime()).toUpperCase();
        return month_name;
    }

    /**
     * Sorts the given list in place by date, then returns a new list with a header event placed
     * before each dated event that starts a new month. Events with a date override are marked
     * unscheduled and start no header. Dates Jan 5, Jan 20 and Feb 2 give a JANUARY header, the
     * two January events, a FEBRUARY header and Feb 2.
     */
    private static ArrayList<TmEvent> processEvents(ArrayList<TmEvent> events) {
        ArrayList<TmEvent> processed = new ArrayList<>();
        Collections.sort(events, new Comparator() {
            public int compare(Object o1, Object o2) {
                TmEvent event1 = (TmEvent) o1;
                TmEvent event2 = (TmEvent) o2;
                // Any pair where either date is null compares as equal.
                if (event1.event_date.date != null && event2.event_date.date != null) {
                    return event1.event_date.date.compareTo(event2.event_date.date);
                }
                return 0;
            }
        });

        // Only the month field is compared, so events in the same month of consecutive years with
        // nothing between them share one header.
        int lastMonth = -1;
        for (TmEvent event : events) {
            if (event.event_date.has_date_override) {
                event.is_scheduled = false;
            } else if (event.event_date.date != null) {
                Calendar thisDate = Calendar.getInstance();
                thisDate.setTime(event.event_date.date);
                if (lastMonth != thisDate.get(Calendar.MONTH)) {
                    lastMonth = thisDate.get(Calendar.MONTH);
                    TmEvent monthHeader = new TmEvent();
                    // A random id keeps each header's event_id distinct from real events and from
                    // other headers.
                    monthHeader.event_id = UUID.randomUUID().toString();
                    monthHeader.display_item_type = TmDisplayItemType.Header;
                    monthHeader.name = getDisplayMonth(thisDate);
                    processed.add(monthHeader);
                }
            }
            processed.add(event);
        }
        return processed;
    }

    /**
     * Uses the network when the cache is empty or fetchFresh is set; otherwise it gives the
     * listener a new list of the cached events before returning. The network result arrives
     * through processUpcomingData, which refills the cache.
     */
    public void getUpcomingEvents(TmCallerContext<NextEventsDataListener> callerContext, boolean fetchFresh) {
        if (msUpcomingEvents.size() == 0 || fetchFresh) {
            TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
            TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, UpcomingEventsTag);
            TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
            sal.getUpcomingEvents(mUser);
        } else {
            ArrayList<TmEvent> events = new ArrayList<>();
            for (TmEvent event : msUpcomingEvents) {
                events.add(event);
            }

            callerContext.listener.onNextEventsData(callerContext, events);
        }
    }

    /**
     * Goes to the network when the cache is empty or fetchFresh is set. Otherwise it answers at
     * once from the cached events, setting default images on them first. The network result
     * arrives through processNextEventsData.
     */
    public void getNextEvents(TmCallerContext<NextEventsDataListener> callerContext, boolean fetchFresh) {
        if (msNextEvents.size() == 0 || fetchFresh) {
            TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
            TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, NextEventsTag);
            TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
            // A user without a member id only produces a debug log; the request is sent anyway.
            if (TextUtils.isEmpty(mUser.mMemberId)) {
                Log.d(TAG, "CHECK, MEMBER ID IS NULL HERE");
            }
            sal.getNextEventsEx(mUser);
        } else {
            ArrayList<TmEvent> events = new ArrayList<>();
            for (TmEventAndSections nextEvent : msNextEvents) {
                TmEvent event = nextEvent.event;
                if (event.event_image.image_id_internal == 0) {
                    event.event_image.image_id_internal = R.drawable.tm_default_event;
                }
                events.add(event);
                for (TmSection section : nextEvent.sections) {
                    for (TmRow row : section.rows) {
                        for (TmTicket ticket : row.tickets) {
                            boolean transfer = ticket.can_transfer;
                            boolean resale = ticket.can_resale;
                        }
                    }

                }
            }

            callerContext.listener.onNextEventsData(callerContext, events);
        }
    }

    /**
     * Always calls the service, since pending items are never cached. The same pending type must
     * also be placed in callerContext.tag1, because processPendingItemsData reads it from there
     * and not from this argument.
     */
    public void getPendingItems(TmCallerContext callerContext, boolean fetchFresh, TmPendingItemsType pendingItemsType, String params) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PendingItemsTag);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPendingItems(mUser, pendingItemsType, params);
    }

    /**
     * Returns the sections of the first cached next event of parking type, as the cached list
     * itself, or a new empty list when there is none.
     */
    public static List<TmSection> getNextEventParkingSections() {
        List<TmSection> parkingSections = new ArrayList<>();
        for (TmEventAndSections nextEvent : msNextEvents) {
            if (nextEvent.event.event_type_name == TmEventType.parking) {
                parkingSections = nextEvent.sections;
                break;
            }
        }
        return parkingSections;
    }

    /**
     * Joins the related ids of all events in event order; duplicates are kept.
     */
    public static List<String> getRelatedEventIds(List<TmEvent> events) {
        List<String> relatedEvents = new ArrayList<>();
        for (TmEvent event : events) {
            if (event.related_event_ids.size() > 0) {
                relatedEvents.addAll(event.related_event_ids);
            }
        }
        return relatedEvents;
    }

    /**
     * Looks up each id in the upcoming cache first and then in the next-event cache, ignoring
     * case. Unknown ids are skipped, so the result can be shorter than the input.
     */
    public static List<TmEvent> getEvents(List<String> eventIds) {
        List<TmEvent> events = new ArrayList<>();
        for (String eventId : eventIds) {
            TmEvent foundEvent = null;
            for (TmEvent event : msUpcomingEvents) {
                if (event.event_id.compareToIgnoreCase(eventId) == 0) {
                    foundEvent = event;
                    break;
                }
            }
            if (foundEvent == null) {
                for (TmEventAndSections eventAndTickets : msNextEvents) {
                    if (eventAndTickets.event.event_id.compareToIgnoreCase(eventId) == 0) {
                        foundEvent = eventAndTickets.event;
                        break;
                    }
                }
            }
            if (foundEvent != null) {
                events.add(foundEvent);
            }
        }
        return events;
    }

    /**
     * Returns every cached next event that lists at least one related event id.
     */
    public static List<TmEvent> getRelatedEvents(List<TmEvent> reference) {
        List<TmEvent> events = new ArrayList<>();
        for (TmEventAndSections eventAndTickets : msNextEvents) {
            if (eventAndTickets.event.related_event_ids.size() > 0) {
                events.add(eventAndTickets.event);
            }
        }
        return events;
    }

    /**
     * Returns the distinct events in the order their tickets first appear, matched by event id
     * ignoring case.
     */
    public static List<TmEvent> getEventsFromTickets(List<TmTicketData> tickets) {
        List<TmEvent> events = new ArrayList<>();
        for (TmTicketData ticket : tickets) {
            TmEvent existingEvent = null;
            for (TmEvent existing : events) {
                if (existing.event_id.compareToIgnoreCase(ticket.event.event_id) == 0) {
                    existingEvent = existing;
                    break;
                }
            }
            if (existingEvent == null) {
                events.add(ticket.event);
            }
        }
        return events;
    }

    /**
     * Groups tickets by event id in first-seen order, keeping input order inside each group.
     * Tickets A1, B1, A2 give event A with A1 and A2, then event B with B1.
     */
    public static List<TmEventAndTickets> getEventsAndTicketsFromTickets(List<TmTicketData> tickets) {
        List<TmEventAndTickets> eventsAndTickets = new ArrayList<>();
        for (TmTicketData ticket : tickets) {
            TmEventAndTickets existingEventsAndTickets = null;
            for (TmEventAndTickets existingEventAndTickets : eventsAndTickets) {
                if (existingEventAndTickets.event.event_id.compareToIgnoreCase(ticket.event.event_id) == 0) {
                    existingEventsAndTickets = existingEventAndTickets;
                    break;
                }
            }
            if (existingEventsAndTickets == null) {
                ArrayList<TmTicketData> tts = new ArrayList<>();
                existingEventsAndTickets = new TmEventAndTickets(ticket.event, tts);
                eventsAndTickets.add(existingEventsAndTickets);
            }

            existingEventsAndTickets.tickets.add(ticket);
        }
        return eventsAndTickets;
    }

    /**
     * Rebuilds a section, row and ticket tree from flat rows, matching sections by name and rows
     * by name within their section, both ignoring case. Each ticket gets only its id, admission
     * flag, seat label and seat. Rows from different events with equal section names end up in one
     * section.
     */
    public static TmTransfer buildTransferFromTickets(List<TmTicketData> tickets) {
        TmTransfer transfer = new TmTransfer();

        for (TmTicketData ticketData : tickets) {
            TmSectionBaseEx foundSection = null;
            for (TmSectionBaseEx sectionSearch : transfer.sections) {
                if (sectionSearch.section_name.compareToIgnoreCase(ticketData.section_name) == 0) {
                    foundSection = sectionSearch;
                    break;
                }
            }
            if (foundSection == null) {
                foundSection = new TmSectionBaseEx();
                foundSection.section_name = ticketData.section_name;
                foundSection.section_label = ticketData.section_label;
                transfer.sections.add(foundSection);
            }

            TmRowBaseEx foundRow = null;
            for (TmRowBaseEx rowSearch : foundSection.rows) {
                if (rowSearch.row_name.compareToIgnoreCase(ticketData.row_name) == 0) {
                    foundRow = rowSearch;
                    break;
                }
            }

            if (foundRow == null) {
                foundRow = new TmRowBaseEx();
                foundRow.row_label = ticketData.row_label;
                foundRow.row_name = ticketData.row_name;
                foundSection.rows.add(foundRow);
            }

            TmTicketBase ticket = new TmTicketBase();
            ticket.ticket_id = ticketData.ticket.ticket_id;
            ticket.is_general_admission = ticketData.ticket.is_general_admission;
            ticket.seat_label = ticketData.ticket.seat_label;
            ticket.seat = ticketData.ticket.seat;

            foundRow.tickets.add(ticket);

        }

        return transfer;
    }

    /**
     * Returns the shared TmVolleyWrapper instance for the update-style calls; both SDK branches
     * obtain it the same way.
     */
    static TmVolleyWrapper getVolleyForPatch(Context context) {
        TmVolleyWrapper tmVolleyWrapper;
        if (Build.VERSION.SDK_INT >= 21) {
            tmVolleyWrapper = TmVolleyWrapper.getInstance(context);
        } else {
            tmVolleyWrapper = TmVolleyWrapper.getInstance(context);
        }
        return tmVolleyWrapper;
    }

    /**
     * Uses the wrapper from getVolleyForPatch; the outcome reaches the PostDataListener like every
     * other PostData call.
     */
    public void patchTransferInvite(TmCallerContext<PostDataListener> callerContext, String transfer_id, TmAcceptDecline accept_decline) {
        TmVolleyWrapper tmVolleyWrapper = getVolleyForPatch(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.acceptDeclineInvite(mUser, transfer_id, accept_decline);
    }

    /**
     * The service result reaches callerContext.listener.onSuccess unchanged, after clearCache if
     * the context sets clearCacheAfterCall.
     */
    public void postTransfer(TmCallerContext<PostDataListener> callerContext, TmTransfer transfer) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.postTransfer(mUser, transfer);
    }

    public void getTransferPolicy(TmCallerContext<PostDataListener> callerContext, List<String> ticket_ids) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getTransferPolicies(mUser, ticket_ids);
    }

    public void getPostingPolicy(TmCallerContext<PostDataListener> callerContext, List<String> ticket_ids) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPostingPolicy(mUser, ticket_ids);
    }

    /**
     * Reports through the PostData path; set clearCacheAfterCall on the context to reset the
     * cached events and tickets after a change like this.
     */
    public void deleteTransfer(TmCallerContext<PostDataListener> callerContext, String transfer_id) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.deleteTransfer(mUser, transfer_id);
    }

    /**
     * Splits the tickets into seat runs and copies each run's event id onto its priced wrapper.
     * Runs are not split by event here, so getEventsAndTicketsDataForSale is the per-event
     * variant.
     */
    public static List<TmFlattenedSectionRowSeatAndPrice> getFlattened(List<TmTicketData> tickets) {
        List<TmFlattenedSectionRowSeatAndPrice> flatSections = new ArrayList<>();
        List<TmFlattenedSectionRowSeat> dataEx = TmEventManagerEx.getFlattenedSections(tickets);
        for (TmFlattenedSectionRowSeat datum : dataEx) {
            TmFlattenedSectionRowSeatAndPrice data = new TmFlattenedSectionRowSeatAndPrice(datum);
            data.mEventId = datum.eventId;
            flatSections.add(data);
        }
        return flatSections;
    }

    /**
     * Splits tickets by event first, so each run of seats comes from one event, then builds the
     * priced runs for each event.
     */
    public static List<TmEventFlatSectionsAndPrice> getEventsAndTicketsDataForSale(List<TmTicketData> tickets) {
        List<TmEventFlatSectionsAndPrice> data = new ArrayList<>();
        List<TmEventAndTickets> postingTickets = TmEventManagerEx.getEventsAndTicketsFromTickets(tickets);
        for (TmEventAndTickets postingTicket : postingTickets) {
            TmEventFlatSectionsAndPrice result = new TmEventFlatSectionsAndPrice();
            result.mEvent = postingTicket.event;
            List<TmFlattenedSectionRowSeat> sections = TmEventManagerEx.getFlattenedSections(postingTicket.tickets);
            for (TmFlattenedSectionRowSeat dataEx : sections) {
                TmFlattenedSectionRowSeatAndPrice datum = new TmFlattenedSectionRowSeatAndPrice(dataEx);
                datum.mEventId = postingTicket.event.event_id;
                result.mSectionsAndPrice.add(datum);
            }
            data.add(result);
        }
        return data;
    }

    /**
     * Splits tickets into runs that share a section and a row, where each seat is one more or one
     * less than the last seat added. Seats 1, 2, 3, 7 of one row give runs 1-2-3 and 7. Seats 1,
     * 3, 2 give 1-2 and 3, because the search takes the first run whose last seat is next to the
     * new one.
     */
    public static List<TmFlattenedSectionRowSeat> getFlattenedSections(List<TmTicketData> tickets) {
        List<TmFlattenedSectionRowSeat> flatSections = new ArrayList<>();
        // Last section seen with the same section name, kept across tickets
        TmFlattenedSectionRowSeat currentSection = null;
        for (TmTicketData ticket : tickets) {
            TmFlattenedSectionRowSeat foundSection = null;
            for (TmFlattenedSectionRowSeat sectionSearch : flatSections) {
                if (sectionSearch.section_name.compareToIgnoreCase(ticket.section_name) != 0) {
                    continue;
                }
                // A run with an empty row name matches any ticket of its section.
                if (!TextUtils.isEmpty(sectionSearch.row_name)) {
                    if (sectionSearch.row_name.compareToIgnoreCase(ticket.row_name) != 0) {
                        currentSection = sectionSearch;
                        continue;
                    }
                    // Adjacency is tested only against the last seat added, in either direction.
                    int endSeat = sectionSearch.seats.get(sectionSearch.seats.size() - 1);
                    if (ticket.ticket.seat + 1 != endSeat && ticket.ticket.seat - 1 != endSeat) {
                        currentSection = sectionSearch;
                        continue;
                    }
                }
                currentSection = sectionSearch;
                foundSection = sectionSearch;
                break;
            }

            if (foundSection == null) {
                if (currentSection == null) {
                    foundSection = new TmFlattenedSectionRowSeat(ticket.section_label, ticket.section_name);
                    foundSection.eventId = ticket.event.event_id;
                    flatSections.add(foundSection);
                } else {
                    // The remembered run is only a starting point; the row and seat checks below
                    // open a new run when the ticket does not fit it.
                    foundSection = currentSection;
                }
            }

            // A run created without a row takes the ticket's row; a different row always opens a
            // new run.
            if (TextUtils.isEmpty(foundSection.row_name)) {
                foundSection.row_label = ticket.row_label;
                foundSection.row_name = ticket.row_name;
            } else if (foundSection.row_name.compareToIgnoreCase(ticket.row_name) != 0) {
                foundSection = new TmFlattenedSectionRowSeat(ticket.section_label, ticket.section_name);
                foundSection.eventId = ticket.event.event_id;
                foundSection.row_label = ticket.row_label;
                foundSection.row_name = ticket.row_name;
                flatSections.add(foundSection);
            }

            // The first seat of a run also sets the run's seat label; later seats do not change
            // it.
            if (foundSection.seats.size() == 0) {
                foundSection.addSeat(ticket.ticket.seat, ticket.ticket.ticket_id);
                foundSection.seat_label = ticket.ticket.seat_label;
            } else {
                int endSeat = foundSection.seats.get(foundSection.seats.size() - 1);
                if (ticket.ticket.seat + 1 == endSeat || ticket.ticket.seat - 1 == endSeat) {
                    // We matched
                    foundSection.addSeat(ticket.ticket.seat, ticket.ticket.ticket_id);
                } else {
                    // We didn't find a viable use
                    foundSection = new TmFlattenedSectionRowSeat(ticket.section_label, ticket.section_name);
                    foundSection.eventId = ticket.event.event_id;
                    foundSection.row_label = ticket.row_label;
                    foundSection.row_name = ticket.row_name;
                    foundSection.addSeat(ticket.ticket.seat, ticket.ticket.ticket_id);
                    foundSection.seat_label = ticket.ticket.seat_label;
                    flatSections.add(foundSection);
                }
            }
        }
        return flatSections;
    }

    /**
     * Starts from the first item and replaces the candidate only on a strictly earlier time; an
     * empty list returns null.
     */
    public static Date getEarliestExpiry(List<TmPendingItems> expireData) {
        Date earliest = null;
        if (expireData.size() > 0) {
            earliest = expireData.get(0).expiration_datetime;
            for (TmPendingItems expire : expireData) {
                if (expire.expiration_datetime.before(earliest)) {
                    earliest = expire.expiration_datetime;
                }
            }
        }
        return earliest;
    }

    /**
     * Holds a matching ticket from another event while processEventTicketData decides whether a
     * seat is present in every event.
     */
    class TempTicketInfo {
        boolean addMe = false;
        TmTicketData ticketData;
    }

    /**
     * Reads the stored user's payout preference; the object comes back raw through onSuccess.
     */
    public void getPayoutPreference(TmCallerContext<PostDataListener> callerContext) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPayoutPreference(mUser);
    }

    /**
     * Sends the update through the wrapper from getVolleyForPatch and reports through the PostData
     * path.
     */
    public void updatePayoutPreference(TmCallerContext<PostDataListener> callerContext, TmPayoutPreference payoutPreference) {
        TmVolleyWrapper tmVolleyWrapper = getVolleyForPatch(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.updatePayoutPreference(mUser, payoutPreference);
    }

    /**
     * Sends the link code together with the stored user; the service result comes back raw through
     * onSuccess.
     */
    public void doAccountLink(TmCallerContext<PostDataListener> callerContext, String link_code) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.doAccountLink(mUser, link_code);
    }

    public void getPostingGuideLineItems(TmCallerContext<PostDataListener> callerContext, String guidelineId, String postingId, boolean isBroadcast) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPostingGuideLineItems(mUser, guidelineId, postingId, isBroadcast);
    }

    /**
     * The posting is sent as given; any reset of the cached postings depends on
     * clearCacheAfterCall in the context.
     */
    public void doPostTickets(TmCallerContext<PostDataListener> callerContext, TmPostingBase postingBase) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.doPostTickets(mUser, postingBase);
    }

    public static void setPostingPolicies(TmPostingPolicyResultEx postingPolicies) {
        msPostingPolicies = postingPolicies;
    }

    public static TmPostingPolicyResultEx getPostingPolicies() {
        return msPostingPolicies;
    }

    /**
     * Flattens each posting's tickets in posting order; each row carries its posting's event.
     */
    public static List<TmTicketData> getTicketsFromPostings(List<TmPosting> postings) {
        List<TmTicketData> tickets = new ArrayList<>();
        for (TmPosting posting : postings) {
            tickets.addAll(buildTmTicketDataFromSections(posting.event, posting.sections));
        }
        return tickets;
    }

    public void deletePosting(TmCallerContext<PostDataListener> callerContext, String postingId) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.deletePosting(mUser, postingId);
    }

    public void getPosting(TmCallerContext<PostDataListener> callerContext, String postingId) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPosting(mUser, postingId);
    }

    public void getMember(TmCallerContext<PostDataListener> callerContext, String client_id, String member_id) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getMember(mUser);
    }

    public void setTermsOfUseAgreed(TmCallerContext<PostDataListener> callerContext, String agreement_id) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.setTermsOfUseAgreed(mUser, agreement_id);
    }

    /**
     * Sends only the agreement id, without the stored user.
     */
    public void getTermsOfUse(TmCallerContext<PostDataListener> callerContext, String agreement_id) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getTermsOfUse(agreement_id);
    }

    public void requestAccountLinkEmail(TmCallerContext<PostDataListener> callerContext) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.requestAccountLinkEmail(mUser);
    }

    /**
     * Sends only the token and password info; the stored user is not part of this request.
     */
    public void requestChangePassword(TmCallerContext<PostDataListener> callerContext, String token, TmCreatePasswordInfo createPasswordInfo) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.requestChangePassword(token, createPasswordInfo);
    }

    /**
     * Uses the patch wrapper and the member id given here rather than the stored user.
     */
    public void updateProfile(TmCallerContext<PostDataListener> callerContext, String member_id, TmEditProfileInfo editProfileInfo) {
        TmVolleyWrapper tmVolleyWrapper = getVolleyForPatch(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.updateProfile(member_id, editProfileInfo);
    }

    public void getEvent(TmCallerContext<PostDataListener> callerContext, String event_id) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getEvent(mUser, event_id);
    }

    /**
     * Sends only the login info; the stored user is not part of this request.
     */
    public void loginUser(TmCallerContext<PostDataListener> callerContext, TmLoginInfo tmLoginInfo) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.loginUser(tmLoginInfo);
    }

    /**
     * Uses the user passed in, not the one captured at construction.
     */
    public void getMergeTags(TmCallerContext<PostDataListener> callerContext, TmUser user) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getMergeTags(user);
    }

    class QueuedTicketRenderData {
        TmEventTicketsType eventTicketsType;
        TmSalListener salListener;
        List<TmTicketData> allTickets;
        TmEvent event;
        String ticketId;
        TmCallerContext<TicketRenderDataListener> callerContext;
    }

    /**
     * Maps a ticket id to the caller waiting for its render data. A null value reserves an id
     * covered by an outstanding request that has no caller of its own. Having an entry is what
     * getTicketRenderData treats as already requested.
     */
    static HashMap<String, TmCallerContext<TicketRenderDataListener>> msQueueTicketRenderCalls = new HashMap<>();

    /**
     * Returns the ids of every renderable ticket in the list, in list order.
     */
    private static ArrayList<String> getRenderableTicketIdsEx(String ticketId, List<TmTicketData> tickets) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<TmTicketData> allTickets = new ArrayList<>();
        for (TmTicketData ticket : tickets) {
            if (ticket.ticket.can_render) {
                allTickets.add(ticket);
            }
        }
        for (int index = 0; index < allTickets.size(); index++) {
            ids.add(allTickets.get(index).ticket.ticket_id);
        }
        return ids;
    }

    /**
     * Serves a ticket's render data from the cache, joins a request that is already under way, or
     * starts one request for every renderable ticket in allTickets. A caller that joins replaces
     * whatever was stored for that ticket id, so only the latest caller per id is notified when
     * the response arrives.
     */
    public void getTicketRenderData(TmCallerContext<TicketRenderDataListener> callerContext, TmEventTicketsType eventTicketsType, TmEvent event, String ticketId, List<TmTicketData> allTickets) {
        if (msTicketRenderData.containsKey(ticketId)) {
            TmTicketRenderData data = msTicketRenderData.get(ticketId);
            callerContext.listener.onTicketRenderData(callerContext, data);
        } else if (msQueueTicketRenderCalls.containsKey(ticketId)) {
            // The outstanding request already covers this id, so only the waiter is recorded and
            // nothing is sent.
            msQueueTicketRenderCalls.put(ticketId, callerContext);
        } else {
            ArrayList<String> ticketIds = getRenderableTicketIdsEx(ticketId, allTickets);
            msEventRenderDataInProgress.put(event.event_id, true);
            for (String contextId : ticketIds) {
                // Null placeholders reserve every id in the batch, so later callers for other
                // tickets of it queue instead of sending another request.
                msQueueTicketRenderCalls.put(contextId, null);
            }
            // Stored after the placeholders, so the requester's own id keeps its context even when
            // it is also in ticketIds.
            msQueueTicketRenderCalls.put(ticketId, callerContext);

            TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
            TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, TicketRenderDataTag);
            TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
            // Only renderable tickets are requested, whatever ticketId is.
            sal.getTicketRenderDataEx(mUser, ticketIds);
        }
    }

    static void processQueuedRenderCalls() {
    }

    private static boolean isWizardFinished() {
        return false;
    }

    /**
     * Sends the user info given here, not the stored user.
     */
    public void getPasswordPolicy(TmCallerContext<PostDataListener> callerContext, TmUser userInfo) {
        TmVolleyWrapper tmVolleyWrapper = TmVolleyWrapper.getInstance(mContext);
        TmEventServiceEx.CallerReference callerReference = new TmEventServiceEx.CallerReference(callerContext, PostData);
        TmEventServiceEx sal = new TmEventServiceEx(mContext, tmVolleyWrapper, this, callerReference);
        sal.getPasswordPolicy(userInfo);
    }

}
