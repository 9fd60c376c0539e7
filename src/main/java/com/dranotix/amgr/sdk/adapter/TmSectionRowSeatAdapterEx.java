/*
 * Shows each ticket group for sale as a section, row and seat summary plus a payout line. getView
 * turns the group into a TmFlattenedSectionRowSeat through getFlattenedSectionRowSeat, writes
 * three key-value pairs into cached text views, and asks TmUiUtils for the payout text, hiding
 * that line when the text is empty. Unlike TmSectionRowSeatAdapter, it writes keys and values
 * directly rather than through a shared helper.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmFlattenedSectionRowSeat;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.util.List;

public class TmSectionRowSeatAdapterEx extends  TmBaseAdapter<TmTicketGroupForSale> {
    public TmSectionRowSeatAdapterEx(TmBaseContext tmContext, int listLayoutId, List<TmTicketGroupForSale> listOfListInfo,
                                     View.OnClickListener clickListener) {
        super(tmContext, listLayoutId, listOfListInfo, clickListener);
    }


    /**
     * Caches the three key-value pairs and the payout text view of one row, so rebinding skips
     * view lookups.
     */
    static class ViewHolder {
        TextView item1Key;
        TextView item1Value;

        TextView item2Key;
        TextView item2Value;

        TextView item3Key;
        TextView item3Value;

        TextView pricingText;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.tm_sec_row_seats, parent, false);

            holder = new ViewHolder();

            // The pair containers share child ids, so each key and value is looked up inside its
            // own container.
            View kvPair1 = view.findViewById(R.id.tmKeyVal1);
            holder.item1Key = kvPair1.findViewById(R.id.tmItemKey);
            holder.item1Value = kvPair1.findViewById(R.id.tmItemValue);

            View kvPair2 = view.findViewById(R.id.tmKeyVal2);
            holder.item2Key = kvPair2.findViewById(R.id.tmItemKey);
            holder.item2Value = kvPair2.findViewById(R.id.tmItemValue);

            View kvPair3 = view.findViewById(R.id.tmKeyVal3);
            holder.item3Key = kvPair3.findViewById(R.id.tmItemKey);
            holder.item3Value = kvPair3.findViewById(R.id.tmItemValue);

            holder.pricingText  = view.findViewById(R.id.tmSecRowSeatPricingText);

            view.setTag(holder);
        } else
            holder = (ViewHolder)view.getTag();


        TmTicketGroupForSale incomingData = mItems.get(position);
        TmFlattenedSectionRowSeat details = getFlattenedSectionRowSeat(incomingData);

        // A key is written, with a trailing colon, when its label is non-empty, and cleared otherwise. Values are
        // always written, with a leading space so they sit apart from the key.
        if (!TextUtils.isEmpty(details.section_label)) holder.item1Key.setText(details.section_label+":"); else holder.item1Key.setText("");
        holder.item1Value.setText(" " + details.section_name);
        if (!TextUtils.isEmpty(details.row_label)) holder.item2Key.setText(details.row_label+":"); else holder.item2Key.setText("");
        holder.item2Value.setText(" " + details.row_name);
        if (!TextUtils.isEmpty(details.seat_label)) holder.item3Key.setText(details.seat_label+":"); else holder.item3Key.setText("");
        holder.item3Value.setText(" " +details.getSeatsString());

        // Empty or null text hides the payout line with GONE so it takes no space; otherwise the
        // line is shown, which also undoes a hide left on a recycled row.
        String textToDisplay = TmUiUtils.getYouGetPaidTextFromTicketGroup(mTmContext, incomingData);
        if (!TextUtils.isEmpty(textToDisplay)) {
            holder.pricingText.setVisibility(View.VISIBLE);
            holder.pricingText.setText(textToDisplay);
        } else {
            holder.pricingText.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Section and row names and labels and the seat label come from the first ticket only, so the
     * group must hold at least one ticket, since List.get(0) on an empty list throws. Every
     * ticket, the first included, then adds its seat and ticket id; for example, tickets in seats
     * 5, 6 and 7 give a record holding those three seats in list order.
     */
    private TmFlattenedSectionRowSeat getFlattenedSectionRowSeat(TmTicketGroupForSale data){
        TmFlattenedSectionRowSeat details = new TmFlattenedSectionRowSeat();

        // all same
        TmTicketData temp = data.mTickets.get(0);
        details.row_name = temp.row_name;
        details.row_label = temp.row_label;
        details.seat_label = temp.ticket.seat_label;
        details.section_label = temp.section_label;
        details.section_name = temp.section_name;

        for (TmTicketData t1: data.mTickets) {
                details.addSeat(t1.ticket.seat, t1.ticket.ticket_id);
        }

        return details;
    }
}
