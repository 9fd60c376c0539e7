/*
 * Shows each flattened section, row and seat record as three key-value pairs. The layout is chosen
 * on each call from the vertical flag given to the constructor, and vertical mode also turns off
 * the colon after each key. On first inflation a ViewHolder caches the six text views, and each
 * bind writes the labels and values through TmUiUtils.fillInKeyValuesEx.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmFlattenedSectionRowSeat;

import java.util.List;

public class TmSectionRowSeatAdapter extends TmBaseAdapter<TmFlattenedSectionRowSeat> {
    static class ViewHolder {
        TextView itemKeyText1;
        TextView itemValueText1;

        TextView itemKeyText2;
        TextView itemValueText2;

        TextView itemKeyText3;
        TextView itemValueText3;
    }

    private boolean mShowInVerticalMode = false;
    /**
     * Passed to each fillInKeyValuesEx call; getView sets it to false when vertical mode is on,
     * and nothing here sets it back.
     */
    boolean mAddColonToKey = true;

    public TmSectionRowSeatAdapter(TmBaseContext tmContext, int listLayoutId, List<TmFlattenedSectionRowSeat> listOfListInfo,
                                   View.OnClickListener clickListener, boolean showVertically){
        super(tmContext, listLayoutId, listOfListInfo, clickListener);
        mShowInVerticalMode = showVertically;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        int layoutId = R.layout.tm_sec_row_seats;

        if (mShowInVerticalMode) {
            layoutId = R.layout.tm_sec_row_seats_vertical;
            mAddColonToKey = false;
        }

        ViewHolder holder;
        TmFlattenedSectionRowSeat details = mItems.get(position);
        // Inflating against the parent without attaching lets the list own the row while the
        // layout's own parameters still apply.
        if (view == null) {
            view = inflater
                    .inflate(layoutId, parent, false);

            holder = new ViewHolder();

            // The three pair containers reuse the same child ids, so each lookup is scoped to its
            // own container rather than the whole row.
            View kvPair1 = view.findViewById(R.id.tmKeyVal1);
            holder.itemKeyText1 = kvPair1.findViewById(R.id.tmItemKey);
            holder.itemValueText1 = kvPair1.findViewById(R.id.tmItemValue);

            View kvPair2 = view.findViewById(R.id.tmKeyVal2);
            holder.itemKeyText2 = kvPair2.findViewById(R.id.tmItemKey);
            holder.itemValueText2 = kvPair2.findViewById(R.id.tmItemValue);

            View kvPair3 = view.findViewById(R.id.tmKeyVal3);
            holder.itemKeyText3 = kvPair3.findViewById(R.id.tmItemKey);
            holder.itemValueText3 = kvPair3.findViewById(R.id.tmItemValue);

            view.setTag(holder);
        } else
            holder = (ViewHolder)view.getTag();

        TmUiUtils.fillInKeyValuesEx(holder.itemKeyText1, holder.itemValueText1, details.section_label, details.section_name, mAddColonToKey);
        TmUiUtils.fillInKeyValuesEx(holder.itemKeyText2, holder.itemValueText2, details.row_label, details.row_name, mAddColonToKey);
        // The seat value is built by getSeatsString from the record's seats rather than read from
        // a single field.
        TmUiUtils.fillInKeyValuesEx(holder.itemKeyText3, holder.itemValueText3, details.seat_label, details.getSeatsString(), mAddColonToKey);

        return view;
    }
}
