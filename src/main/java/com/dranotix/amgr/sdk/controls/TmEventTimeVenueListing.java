/*
 * Wraps a ListView of events. Each updateView builds a new TmEventListAdapter over the given
 * events, sets its plus separator and row spacing, attaches it, and then sizes the list to the
 * height of its rows through TmUiUtils.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmEventListAdapter;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;

import java.util.List;

public class TmEventTimeVenueListing extends LinearLayout {
    TmEventListAdapter mEventAdapter;
    ListView mEventsList;
    private Context mContext;
    private View mRootView;

    public TmEventTimeVenueListing(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmEventTimeVenueListing(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmEventTimeVenueListing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_event_time_venue_listing, this, true);
        // In the editor preview mEventsList stays null.
        if (isInEditMode())
            return;
        mEventsList = (ListView) mRootView.findViewById(R.id.tmEvents);
    }

    public void updateView(List<TmEvent> items, boolean showPlus, boolean addSpacing) {
        // A new adapter replaces the previous one on every call, and the list passed in goes to
        // the adapter as is.
        mEventAdapter = new TmEventListAdapter(mContext, items);
        mEventAdapter.showPlusSeparator(showPlus);
        mEventAdapter.addSpacingBetweenRows(addSpacing);
        mEventsList.setAdapter(mEventAdapter);
        // Must follow setAdapter, because the height is derived from the rows the attached adapter
        // produces.
        TmUiUtils.setListViewHeightBasedOnChildren(mEventsList);
    }
}
