package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;

import java.util.List;

public class TmEventListAdapter extends ArrayAdapter<TmEvent> {

    private final Context mContext;
    private final List<TmEvent> mEvents;
    private boolean mShowPlus = true;
    private boolean mAddSpacingBetweenRows = true;

    public TmEventListAdapter(Context context, List<TmEvent> events) {
        super(context, R.layout.tm_event_block_lines, events);
        mContext = context;
        mEvents = events;
    }

    /**
     * Only stores the flag; rows already on screen keep their separator until they are bound
     * again.
     */
    public void showPlusSeparator(boolean shouldShowPlus) {
        mShowPlus = shouldShowPlus;
    }
    
    public void addSpacingBetweenRows(boolean addSpacingBetweenRows) {
        mAddSpacingBetweenRows = addSpacingBetweenRows;
    }

    /**
     * Returns the same list reference passed to the constructor, which ArrayAdapter was also
     * given.
     */
    public List<TmEvent> getItems() {
        return mEvents;
    }

    /**
     * Caches the row's four text views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView mLine1;
        public TextView mLine2;
        public TextView mLine3;
        public TextView mPlus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TmEvent item = mEvents.get(position);

        ViewHolder holder;

        // Fresh rows are inflated and get a holder in their tag; recycled rows come back with that
        // tag already set.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the list view adds the row to the parent itself.
            convertView = inflater.inflate(R.layout.tm_event_block_lines, parent, false);
            holder = new ViewHolder();
            holder.mLine1 = (TextView)convertView.findViewById(R.id.tm_evt_block_event);
            holder.mLine2 = (TextView)convertView.findViewById(R.id.tm_evt_block_time_venue);
            holder.mLine3 = (TextView)convertView.findViewById(R.id.tm_evt_block_line3);
            holder.mPlus = (TextView)convertView.findViewById(R.id.tm_evt_block_plus);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mLine1.setText(Html.fromHtml(item.name)); //Handles certain characters (e.g. "&"), which naturally appear in some event names

        holder.mLine2.setText(TmUiUtils.getEventLine2Text(item));

        if (TextUtils.isEmpty(item.line3Text)) {
            holder.mLine3.setVisibility(View.GONE);
        }
        else {
            holder.mLine3.setVisibility(View.VISIBLE);
            holder.mLine3.setText(item.line3Text);
        }

        // With three events, lastElementIndex is 2, so only position 2 counts as the last row.
        int lastElementIndex = mEvents.size() - 1;

        boolean isLastItem = false;

        if (position == lastElementIndex) {
	        isLastItem = true;
        }

        // The last row always loses the separator. For other rows: plus on gives VISIBLE; plus off
        // with spacing gives INVISIBLE, keeping its space; plus off without spacing gives GONE.
        if (mShowPlus) {
            if (isLastItem) {
                holder.mPlus.setVisibility(View.GONE);
            }
            else {
                holder.mPlus.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (isLastItem) {
                holder.mPlus.setVisibility(View.GONE);
            }
            else {
                if (mAddSpacingBetweenRows) {
                    holder.mPlus.setVisibility(View.INVISIBLE);
                } else{
                    holder.mPlus.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
