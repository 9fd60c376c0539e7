/*
 * Binds each TmTicketData to a row showing the event name, an optional second line and a selection
 * checkbox. getView inflates the data-row layout only when no recycled view is passed, and caches
 * the row's views in a ViewHolder stored as the view's tag. Every field is rebound on each call,
 * so a recycled row shows only the current item. The checkbox carries a TmOnItemClickHolder tag,
 * which lets the one shared click listener tell which item and position were selected.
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
import com.dranotix.amgr.sdk.objects.TmEventType;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.List;

public class TmRelatedAdapter extends TmBaseAdapter<TmTicketData> {
    private int mPrimaryColor = -1;
    /**
     * When false, getView hides each checkbox after binding; it starts true.
     */
    private boolean mShowCheckBoxes = true;

    public TmRelatedAdapter(TmBaseContext tmContext, int listLayoutId, List<TmTicketData> listOfListInfo, View.OnClickListener clickListener){
        super(tmContext, listLayoutId, listOfListInfo, clickListener);
    }

    @Override
    public void setPrimaryColor(int primaryColor){
        mPrimaryColor = primaryColor;
    }

    public void setShowCheckBoxes(boolean show){
        mShowCheckBoxes = show;
    }

    /**
     * Data maps to the block layout and Header to the header layout; any other type throws.
     * Inflating with a null root means the root's layout parameters are not resolved against a
     * parent.
     */
    private View inflateViewBlock(Context context, TmDisplayItemType viewType) {
        int layId ;
        if (viewType == TmDisplayItemType.Data)
            layId = R.layout.tm_upcoming_block;
        else if (viewType == TmDisplayItemType.Header)
            layId = R.layout.tm_upcoming_block_header;
        else throw new RuntimeException("All Data Type..Check Me.. ");

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(layId, null);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        TmTicketData incomingData = mItems.get(position);
        if (view == null) {
            view = inflateViewBlock(getContext(), TmDisplayItemType.Data);

            holder = new ViewHolder();
            holder.mLine1 =  view.findViewById(R.id.tm_evt_block_event);
            holder.mLine2 =  view.findViewById(R.id.tm_evt_block_time_venue);
            holder.mChkEvent =  view.findViewById(R.id.tmCheckEvent);
            holder.mEventRow =  view.findViewById(R.id.tmEventRow);

            holder.mEventRow.setOnClickListener(mItemClickListener);
            holder.mChkEvent.setOnClickListener(mItemClickListener);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The tag is replaced on every bind because a recycled row may have belonged to another
        // position.
        if (holder.mChkEvent != null)
            holder.mChkEvent.setTag(new TmOnItemClickHolder(incomingData, TmClickType.Select, position));

        // Checked state comes from the base adapter on each bind, so a recycled checkbox does not
        // carry the previous row's state.
        if (holder.mChkEvent != null) holder.mChkEvent.setChecked(isPositionChecked(position));
        // The name is parsed as HTML, so entities and markup in it render instead of showing raw.
        holder.mLine1.setText(Html.fromHtml(incomingData.event.name));
        holder.mChkEvent.setVisibility(View.VISIBLE);

        String line2 = "";
        // Parking events build the second line from the ticket data; other events use the event's
        // second-line text from TmUiUtils.
        if (incomingData.event.event_type_name == TmEventType.parking) {
            line2 = TmUiUtils.getFlatTicketDisplayString(incomingData);
        } else {
            line2 = TmUiUtils.getEventLine2Text(incomingData.event);
        }

        // TextUtils.isEmpty treats null as empty, so a null or empty second line hides the view
        // instead of leaving a blank gap.
        if (TextUtils.isEmpty(line2))  holder.mLine2.setVisibility(View.GONE);
        else {
            holder.mLine2.setVisibility(View.VISIBLE);
            holder.mLine2.setText(line2);
        }


        // Runs after the checkbox was made visible, so this flag decides its final visibility.
        if (!mShowCheckBoxes)
            holder.mChkEvent.setVisibility(View.GONE);


        applyTmStyle(view);
        return view;
    }

    class ViewHolder {
        public TextView mLine1;
        public TextView mLine2;
        public CheckBox mChkEvent;
        public LinearLayout mEventRow;
    }
}
