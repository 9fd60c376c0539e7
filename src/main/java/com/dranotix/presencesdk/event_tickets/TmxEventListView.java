/*
 * Asks the tickets endpoint for the member's tickets through the shared request queue, groups the
 * reply by event id in mEventTickets, and inflates one row per group into mEvents. The row
 * handlers read from mEventTickets, so showEvents rebuilds it before any row exists. A tap starts
 * the barcode pager at the last position recorded for that event, and the pager's result updates
 * mShownTickets. A long press posts a transfer, opens the share sheet with the returned link, and
 * a completed share reloads the whole list. Failed requests are only logged.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.transfer.TmxInitiateTransferListener;
import com.dranotix.presencesdk.transfer.TmxShareUrlView;
import com.dranotix.presencesdk.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in member's events, one row each (name, date, ticket count), made from their tickets.
 * A tap opens the event's barcodes; a long press transfers the event's available tickets by link.
 */
public final class TmxEventListView extends Fragment implements TmxInitiateTransferListener {
    private static final String TAG = TmxEventListView.class.getSimpleName();
    private static final String TICKETS_URL = "https://api.vendor.example/tmx/v1/tickets.json";
    private static final String TRANSFERS_URL = "https://api.vendor.example/tmx/v1/transfers.json";
    /**
     * Lets onActivityResult tell the barcode pager's result apart from any other.
     */
    private static final int REQUEST_BARCODES = 1;
    /**
     * Set in onCreateView before loading starts, because showEvents adds its rows here.
     */
    private ViewGroup mEvents;
    /** The tickets of each event, by event id, in the order the tickets come. */
    private final Map<String, ArrayList<EventTicket>> mEventTickets = new LinkedHashMap<>();
    /** The ticket each event's barcodes showed last, as a position in the event's tickets. */
    private final Map<String, Integer> mShownTickets = new HashMap<>();
    /**
     * The result reads only a position under "ticket_infos" and no event id, so the position is
     * filed under the event opened last.
     */
    private String mShownEventId;

    public static TmxEventListView newInstance() {
        return new TmxEventListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_event_list, container, false);
        mEvents = view.findViewById(R.id.presence_sdk_ll_events);
        // Loading starts only after mEvents is found, since the reply's handler draws into it.
        loadTickets();
        return view;
    }

    private void loadTickets() {
        TMLoginApi login = TMLoginApi.getInstance(getContext());
        // A GET with an empty body. Both listeners wrap Replies, so a failure is logged and the
        // rows stay as they are.
        TmxNetworkRequest request = new TmxNetworkRequest(getContext(), Request.Method.GET, TICKETS_URL, "",
                new TmxNetworkResponseListener(new Replies() {
                    @Override
                    public void onResponse(String response) {
                        TmxEventTicketsResponseBody body = TmxEventTicketsResponseBody.fromJson(response);
                        // The reply may arrive after the fragment is detached, or may not parse
                        // (fromJson gives null), or may have no ticket list; in any of these cases
                        // nothing is drawn.
                        if (isAdded() && body != null && body.getTickets() != null) {
                            showEvents(body.getTickets());
                        }
                    }
                }), new TmxNetworkResponseErrorListener(new Replies()));
        // The host and Archtics sides of the request follow the current sign-in state of each
        // backend.
        request.enableHostRequest(login.isLoggedIn(TMLoginApi.BackendName.HOST));
        request.enableArchticsRequest(login.isLoggedIn(TMLoginApi.BackendName.ARCHTICS));
        TmxNetworkRequestQueue.getInstance(getContext()).addNewRequest(request);
    }

    private void showEvents(List<EventTicket> tickets) {
        // Clearing first makes a reload replace the groups rather than add to them. LinkedHashMap
        // keeps events in the order of their first ticket, e.g. tickets A1, B1, A2 give rows A (2
        // tickets) then B (1).
        mEventTickets.clear();
        for (EventTicket ticket : tickets) {
            if (!mEventTickets.containsKey(ticket.mEventId)) {
                mEventTickets.put(ticket.mEventId, new ArrayList<EventTicket>());
            }
            mEventTickets.get(ticket.mEventId).add(ticket);
        }
        // Old rows are dropped before the new groups are drawn.
        mEvents.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Map.Entry<String, ArrayList<EventTicket>> event : mEventTickets.entrySet()) {
            View row = inflater.inflate(R.layout.presence_sdk_view_event_row, mEvents, false);
            // A group exists only once a ticket is added to it, so get(0) is always there. The
            // first ticket supplies the row's name and date.
            EventTicket first = event.getValue().get(0);
            ((TextView) row.findViewById(R.id.presence_sdk_tv_event_name)).setText(first.mEventName);
            ((TextView) row.findViewById(R.id.presence_sdk_tv_event_date)).setText(eventDate(first.mEventDate));
            ((TextView) row.findViewById(R.id.presence_sdk_tv_event_ticket_count)).setText(getResources()
                    .getQuantityString(R.plurals.presence_sdk_tickets_plurals, event.getValue().size(), event.getValue().size()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the event id, so the click reads the group as it stands in
                    // mEventTickets when tapped.
                    showBarcodes(event.getKey());
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Passes the whole group, and transfer picks out the tickets that can go.
                    transfer(event.getValue());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            mEvents.addView(row);
        }
    }

    /**
     * "2027-09-12T12:00:00" as the device shows a date and time; as it is when it is not one.
     */
    private static String eventDate(String date) {
        try {
            // Parses with a fixed US-locale pattern so the digits read the same on any device,
            // then formats in the device's locale, medium date and short time. parse(String) need
            // not use the whole text, so a value with text after the seconds still parses.
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date));
        } catch (ParseException e) {
            // Text that does not fit the pattern is shown unchanged.
            return date;
        }
    }

    private void showBarcodes(String eventId) {
        // Must be set before the pager starts, because the result is filed under it.
        mShownEventId = eventId;
        // The first open of an event starts at position 0; later opens resume at the position the
        // pager last returned.
        Integer shown = mShownTickets.get(eventId);
        // Both the ArrayList and EventTicket are Serializable, so the group fits in an extra.
        startActivityForResult(new Intent(getContext(), TmxTicketsBarcodePagerView.class)
                .putExtra("event_tickets", mEventTickets.get(eventId))
                .putExtra("ticket_infos", shown == null ? 0 : shown), REQUEST_BARCODES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data moves the position; any other result keeps the earlier one,
        // and a missing extra gives 0.
        if (requestCode == REQUEST_BARCODES && resultCode == Activity.RESULT_OK && data != null) {
            mShownTickets.put(mShownEventId, data.getIntExtra("ticket_infos", 0));
        }
    }

    /**
     * Asks the server to make a transfer of the tickets that are neither in a transfer nor posted,
     * then offers its link in the share sheet. Nothing happens when there are none.
     */
    private void transfer(List<EventTicket> tickets) {
        // Final so the reply handler can stamp these same tickets.
        final ArrayList<EventTicket> available = new ArrayList<>();
        JsonArray labels = new JsonArray();
        for (EventTicket ticket : tickets) {
            // A ticket is available only when both its transfer and posting status are null or
            // empty, e.g. a group of three with one under transfer gives two.
            if (TextUtils.isEmpty(ticket.mTransferStatus) && TextUtils.isEmpty(ticket.mPostingStatus)) {
                available.add(ticket);
                // One label object per available ticket, so labels and available stay in the same
                // order.
                JsonObject label = new JsonObject();
                label.addProperty("seat_label", ticket.mSeatLabel);
                label.addProperty("section_label", ticket.mSectionLabel);
                label.addProperty("row_label", ticket.mRowLabel);
                labels.add(label);
            }
        }
        if (available.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        // Event and order ids come from the first available ticket only; all of them share the
        // event, as they come from one group.
        body.addProperty("event_id", available.get(0).mEventId);
        body.addProperty("order_id", available.get(0).mOrderId);
        body.add("tickets", labels);
        TmxNetworkRequest request = new TmxNetworkRequest(getContext(), Request.Method.POST, TRANSFERS_URL,
                body.toString(), new TmxNetworkResponseListener(new Replies() {
                    @Override
                    public void onResponse(String response) {
                        if (isAdded()) {
                            // Expects a JSON object holding transfer_id and url.
                            JsonObject transfer = JsonParser.parseString(response).getAsJsonObject();
                            for (EventTicket ticket : available) {
                                // These are the objects held in mEventTickets, so the group sees
                                // the new transfer id as well.
                                ticket.mTransferId = transfer.get("transfer_id").getAsString();
                            }
                            showShareSheet(available, transfer.get("url").getAsString());
                        }
                    }
                }), new TmxNetworkResponseErrorListener(new Replies()));
        // The backend follows the first ticket: a host ticket enables only the host side, and any
        // other enables only Archtics.
        request.enableHostRequest(available.get(0).mIsHostTicket);
        request.enableArchticsRequest(!available.get(0).mIsHostTicket);
        TmxNetworkRequestQueue.getInstance(getContext()).addNewRequest(request);
    }

    private void showShareSheet(ArrayList<EventTicket> tickets, String url) {
        Bundle args = new Bundle();
        // The list travels as a Serializable, together with the link, event name and count the
        // sheet shows.
        args.putSerializable("transfer_tickets", tickets);
        args.putString("transfer_url", url);
        args.putString("transfer_event_name", tickets.get(0).mEventName);
        args.putInt("transfer_quantity", tickets.size());
        TmxShareUrlView sheet = TmxShareUrlView.newInstance(args);
        // Set so that a completed share comes back to onTransferInitiateCompleted here.
        sheet.setListener(this);
        // Shown through the child fragment manager, so the sheet belongs to this fragment.
        sheet.show(getChildFragmentManager(), "ShareUrl");
    }

    /**
     * The link was shared: the transferred tickets now show as pending.
     */
    @Override
    public void onTransferInitiateCompleted(ArrayList<EventTicket> tickets) {
        if (isAdded()) {
            // Reloads from the server rather than editing rows in place, so the statuses shown are
            // the server's. The isAdded check matters because loading needs the context.
            loadTickets();
        }
    }

    /**
     * A failed request is logged; the list stays as it was.
     */
    private static class Replies implements TmxNetworkRequestListener {
        @Override
        public void onError(int errorCode, String errorMessage) {
            // Logs the code and message; no row changes.
            Log.e(TAG, "Request failed (" + errorCode + "): " + errorMessage);
        }

        /**
         * Left empty because the error listener uses a plain Replies, and each success path
         * overrides this.
         */
        @Override
        public void onResponse(String response) {
        }
    }
}
