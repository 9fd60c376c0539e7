/*
 * Lists one row per event together with its seats, in two modes. updateView takes tickets, groups
 * them into event-and-tickets items through TmEventManagerEx, and binds them with
 * EventsAndSeatsAdapter. updateViewEx takes prebuilt event and ticket-group items and binds them
 * with EventsAndSeatsAdapterEx. Both adapters inflate the same row layout, holding a
 * TmEventTimeVenue above a TmSectionRowSeats, and reuse rows through the shared ViewHolder. Each
 * row bind reads mTmContext from the enclosing view, and after each attach the list height is set
 * from its rows.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEventAndTicketGroupsForSale;
import com.dranotix.amgr.sdk.objects.TmEventAndTickets;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.List;

public class TmEventsAndSeats extends LinearLayout {
    private Context mContext;
    private View mRootView;
    ListView mEvtsAndSeats;
    /**
     * Set by whichever update method ran last and read by both adapters each time a row binds, so
     * changing it also affects rows bound later.
     */
    TmBaseContext mTmContext = null;
    // this is ticket pass set
    List<TmTicketData> mTickets = null;
    // this is ticket_group pass set
    List<TmEventAndTicketGroupsForSale> mEventsAndTicketGroupsForSale = null;

    public TmEventsAndSeats(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmEventsAndSeats(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmEventsAndSeats(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_events_and_seats_listing, this, true);
        if (isInEditMode())
            return;
        mEvtsAndSeats = (ListView) mRootView.findViewById(R.id.tmEvtsAndSeats);
    }

    public void updateView(TmBaseContext tmContext, List<TmTicketData> data) {
        mTmContext = tmContext;
        // Neither update method clears the list field of the other mode, so both lists can stay
        // set after switching modes.
        mTickets = data;

        // The rows here are these grouped items, not the raw tickets; one item per event as
        // grouped by TmEventManagerEx.
        List<TmEventAndTickets> items = TmEventManagerEx.getEventsAndTicketsFromTickets(data);
        EventsAndSeatsAdapter listViewAdapter =
                new EventsAndSeatsAdapter(mContext,items);
        mEvtsAndSeats.setAdapter(listViewAdapter);
        // Runs after setAdapter so the measured height covers the new rows.
        TmUiUtils.setListViewHeightBasedOnChildren(mEvtsAndSeats);
    }

    public void updateViewEx(TmBaseContext tmContext, List<TmEventAndTicketGroupsForSale> data) {
        mTmContext = tmContext;
        mEventsAndTicketGroupsForSale = data;

        EventsAndSeatsAdapterEx listViewAdapter =
                new EventsAndSeatsAdapterEx(mContext, mEventsAndTicketGroupsForSale);
        mEvtsAndSeats.setAdapter(listViewAdapter);
        TmUiUtils.setListViewHeightBasedOnChildren(mEvtsAndSeats);
    }

    /**
     * Caches the two child views of a row so recycled rows skip findViewById; both adapters share
     * it because they inflate the same layout.
     */
    static class ViewHolder {
        TmEventTimeVenue eventTimeVenue;
        TmSectionRowSeats seats;
    }

    /**
     * Binds each item's mEvent to the event block and its mTicketBlocks to the seats view through
     * updateViewEx4.
     */
    private class EventsAndSeatsAdapterEx extends ArrayAdapter<TmEventAndTicketGroupsForSale> {
        private final Context context;
        private final List<TmEventAndTicketGroupsForSale> mItems;

        public EventsAndSeatsAdapterEx(Context context, List<TmEventAndTicketGroupsForSale> items) {
            super(context, R.layout.tm_one_event_and_seats, items);
            this.context = context;
            this.mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // mItems is the list also given to ArrayAdapter, so position indexes the same items
            // the adapter counts.
            final TmEventAndTicketGroupsForSale item = mItems.get(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the ListView adds the row itself; the holder is
                // stored as the tag for later reuse.
                convertView = inflater.inflate(R.layout.tm_one_event_and_seats, parent, false);
                holder = new ViewHolder();

                holder.eventTimeVenue = (TmEventTimeVenue) convertView.findViewById(R.id.tmEvents);
                holder.seats = (TmSectionRowSeats) convertView.findViewById(R.id.tmSeats);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind rewrites both children, which replaces the content a recycled row carried
            // from its previous position.
            holder.eventTimeVenue.updateView(item.mEvent);
            holder.seats.updateViewEx4(mTmContext, item.mTicketBlocks);
            return convertView;
        }
    }


    /**
     * Same row handling as the Ex adapter, but it binds item.event and item.tickets and fills
     * seats through updateViewEx.
     */
    private class EventsAndSeatsAdapter extends ArrayAdapter<TmEventAndTickets> {
        private final Context context;
        private final List<TmEventAndTickets> mItems;

        public EventsAndSeatsAdapter(Context context, List<TmEventAndTickets> items) {
            super(context, R.layout.tm_one_event_and_seats, items);
            this.context = context;
            this.mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TmEventAndTickets item = mItems.get(position);
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_one_event_and_seats, parent, false);
                holder = new ViewHolder();

                holder.eventTimeVenue = (TmEventTimeVenue) convertView.findViewById(R.id.tmEvents);
                holder.seats = (TmSectionRowSeats) convertView.findViewById(R.id.tmSeats);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.eventTimeVenue.updateView(item.event);
            // The seats are filled from the event's own tickets together with the context stored
            // by the last update call.
            holder.seats.updateViewEx(mTmContext, item.tickets);
            return convertView;
        }
    }
}
