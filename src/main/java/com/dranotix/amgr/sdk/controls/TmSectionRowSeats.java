/*
 * Shows ticket seats as a list of section, row and seat entries, built through a chain of update
 * methods. updateView builds ticket data from an event and its sections. updateViewEx flattens
 * that data, and updateViewEx2 binds the flattened entries to a new adapter and sizes the list to
 * fit its children. updateViewEx3 feeds one sale group's tickets into the same path, while
 * updateViewEx4 binds whole sale groups with a different adapter and then scrolls to the top.
 * mSeats is found only outside layout preview, so every update method needs a real runtime view.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSectionRowSeatAdapter;
import com.dranotix.amgr.sdk.adapter.TmSectionRowSeatAdapterEx;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmFlattenedSectionRowSeat;
import com.dranotix.amgr.sdk.objects.TmSection;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.util.List;

public class TmSectionRowSeats extends LinearLayout {
    private Context mContext;
    private View mRootView;
    TmSectionRowSeatAdapter mAdapter;
    TmBaseContext mTmContext;
    ListView mSeats;

    public TmSectionRowSeats(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmSectionRowSeats(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmSectionRowSeats(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        // inflate the view
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_sec_row_seats_container,
                this, true);

        if (!isInEditMode()) {
            mSeats = (ListView) mRootView.findViewById(R.id.tmSeatsListing);
        }

    }

    public void updateView(TmBaseContext ctx, TmEvent event, List<TmSection> sections) {
        mTmContext = ctx;
        List<TmTicketData> sectionRowSeats = TmEventManagerEx.buildTmTicketDataFromSections(event, sections);
        updateViewEx (mTmContext, sectionRowSeats);
    }

    public void updateViewEx(TmBaseContext ctx, List<TmTicketData> sectionRowSeats) {
        mTmContext = ctx;
        List<TmFlattenedSectionRowSeat> flattened = TmEventManagerEx.getFlattenedSections (sectionRowSeats);
        // This path always builds a list that cannot be selected.
        updateViewEx2(ctx, flattened, false);
    }

    public void updateViewEx2(TmBaseContext ctx, List<TmFlattenedSectionRowSeat> sectionRowSeats, boolean selectable) {
        mTmContext = ctx;
        // A new adapter replaces the old one on each call, and its height is set after binding.
        mAdapter  = new TmSectionRowSeatAdapter(mTmContext, R.layout.tm_sec_row_seats, sectionRowSeats ,null, selectable );
        mSeats.setAdapter(mAdapter);
        TmUiUtils.setListViewHeightBasedOnChildren(mSeats);
    }

    public void updateViewEx3(TmBaseContext ctx, TmTicketGroupForSale ticketDataList, boolean selectable) {
        List<TmFlattenedSectionRowSeat> sectionRowSeats = TmEventManagerEx.getFlattenedSections(ticketDataList.mTickets);
        updateViewEx2(ctx, sectionRowSeats, selectable);
    }

    public void updateViewEx4(TmBaseContext ctx, List<TmTicketGroupForSale> ticketDataList) {
        mTmContext = ctx;

        // This local variable hides the field, so mAdapter keeps whatever updateViewEx2 last set,
        // or null.
        TmSectionRowSeatAdapterEx mAdapter  = new TmSectionRowSeatAdapterEx(mTmContext, R.layout.tm_sec_row_seats, ticketDataList ,null );
        mSeats.setAdapter(mAdapter);
        TmUiUtils.setListViewHeightBasedOnChildren(mSeats);

        // Scroll to top of list.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSeats.smoothScrollToPosition(0);
            }
        }, 100);
    }

}
