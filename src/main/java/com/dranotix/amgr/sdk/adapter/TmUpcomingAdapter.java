/*
 * Binds a list of events to list rows of two kinds, header rows and data rows, chosen from each
 * event's display_item_type. getView inflates a layout for the kind and caches its views in a
 * ViewHolder stored as the row's tag. On each bind it tags the checkbox and the row with a
 * TmOnItemClickHolder, so the single click listener passed to the constructor can tell which event
 * was clicked and whether to select or view it. Checkbox state comes from isPositionChecked, and
 * checkbox visibility from setShowCheckBoxes.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmDisplayItemType;
import com.dranotix.amgr.sdk.objects.TmEvent;

import java.util.List;

public class TmUpcomingAdapter extends TmBaseAdapter<TmEvent> {
    /**
     * When false, getView hides the checkbox on data rows after first making it visible.
     */
    private boolean mShowCheckBoxes = true;

    public TmUpcomingAdapter(TmBaseContext baseContext, int layout, List<TmEvent> lstObjects, View.OnClickListener listener) {
        super(baseContext, layout, lstObjects, listener);
    }

    @Override
    public void setPrimaryColor(int primaryColor){
        this.mPrimaryColor = primaryColor;
    }

    public void setShowCheckBoxes(boolean showCheckBoxes) { mShowCheckBoxes = showCheckBoxes; }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 0 and every other kind is type 1. Because getViewTypeCount returns 2,
        // the list hands back only recycled views of the same kind, so a holder's null fields
        // always match its row.
        if(((TmEvent)getItem(position)).display_item_type == TmDisplayItemType.Header){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class ViewHolder {
        public TextView mLine1;
        public TextView mLine2;
        public CheckBox mChkEvent;
        public LinearLayout mEventRow;
    }

    private View inflateViewBlock(Context context, TmDisplayItemType itemType){
        int layout_resource = -1;
        if(itemType == TmDisplayItemType.Data) {
            layout_resource = R.layout.tm_upcoming_block;
        }
        else if(itemType == TmDisplayItemType.Header){
            layout_resource = R.layout.tm_upcoming_block_header;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layout_resource, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        TmEvent event = mItems.get(position);

        if (convertView == null) {
            convertView = inflateViewBlock(getContext(), event.display_item_type);

            // Header holders get only mLine1; mLine2, mChkEvent and mEventRow stay null, which the
            // null checks below rely on.
            holder = new ViewHolder();
            if(event.display_item_type == TmDisplayItemType.Data) {
                holder.mLine1 = (TextView) convertView.findViewById(R.id.tm_evt_block_event);
            }
            else if(event.display_item_type == TmDisplayItemType.Header){
                holder.mLine1 = (TextView) convertView.findViewById(R.id.tmBlockHeader);
            }

            if(event.display_item_type == TmDisplayItemType.Data) {
                holder.mLine2 = (TextView) convertView.findViewById(R.id.tm_evt_block_time_venue);
                holder.mChkEvent = (CheckBox) convertView.findViewById(R.id.tmCheckEvent);
                holder.mEventRow = (LinearLayout) convertView.findViewById(R.id.tmEventRow);
                // The row and the checkbox share the adapter's listener; the tags set during
                // binding tell the two clicks apart.
                holder.mEventRow.setOnClickListener(mItemClickListener);
                holder.mChkEvent.setOnClickListener(mItemClickListener);
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Event names are parsed as HTML, so markup in a name is rendered rather than shown as
        // text.
        holder.mLine1.setText(Html.fromHtml(event.name));

        // Tags are reset on every bind because a recycled row may have shown a different event at
        // another position.
        if(holder.mChkEvent != null)
            holder.mChkEvent.setTag(new TmOnItemClickHolder(event, TmClickType.Select, position));

        if(holder.mEventRow != null)
            holder.mEventRow.setTag(new TmOnItemClickHolder(event, TmClickType.View, position));

        // Checked state is restored from the adapter each time, so a recycled checkbox does not
        // keep another row's state.
        if(holder.mChkEvent != null)
            holder.mChkEvent.setChecked(isPositionChecked(position));

        if(event.display_item_type == TmDisplayItemType.Data) {
            holder.mChkEvent.setVisibility(View.VISIBLE);
            String line2Text = TmUiUtils.getEventLine2Text(event);
            // A null or empty second line hides the view entirely instead of leaving a blank line.
            if (TextUtils.isEmpty(line2Text)) {
                holder.mLine2.setVisibility(View.GONE);
            } else {
                holder.mLine2.setVisibility(View.VISIBLE);
                holder.mLine2.setText(line2Text);
            }

            if(!mShowCheckBoxes) {
                holder.mChkEvent.setVisibility(View.GONE);
            }
        }

        // Styling is applied on every bind, to new and recycled rows alike.
        applyTmStyle(convertView);

        return convertView;
    }

}
