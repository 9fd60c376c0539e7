/*
 * Shows price guide line items, one row each, with section, row, quantity, price as currency in
 * the device's default locale, and date, reusing views through a holder stored in each row's tag.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuideLineItem;

import java.text.NumberFormat;
import java.util.List;

public class TmSellerPriceGuideAdapter extends ArrayAdapter<TmPostingPriceGuideLineItem> {
    /**
     * A single currency formatter per adapter, built for the default locale when the adapter is
     * created.
     */
    NumberFormat mCurrencyFormat = NumberFormat.getCurrencyInstance();

    private TmBaseContext mTmContext;

    public TmSellerPriceGuideAdapter(TmBaseContext context, List<TmPostingPriceGuideLineItem> items) {
        super(context.getActivity(), 0, items);
        mTmContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false applies the row's layout parameters without attaching
            // it; the list attaches it itself.
            convertView = inflater.inflate(R.layout.tm_sell_price_guide_item, parent, false);

            holder = new ViewHolder();
            holder.mSection = (TextView) convertView.findViewById(R.id.tmSellerGuideSection);
            holder.mRow = (TextView) convertView.findViewById(R.id.tmSellerGuideRow);
            holder.mQty = (TextView) convertView.findViewById(R.id.tmSellerGuideQty);
            holder.mBuyerSees = (TextView) convertView.findViewById(R.id.tmSellerGuideBuyerSees);
            holder.mDate = (TextView) convertView.findViewById(R.id.tmSellerGuideDate);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        TmPostingPriceGuideLineItem item = getItem(position);
        holder.mSection.setText(item.section);
        holder.mRow.setText(item.row);
        // The quantity is turned into a string first, because setText with a bare int would look
        // it up as a string resource id.
        holder.mQty.setText(Integer.toString(item.quantity));
        // The price is divided by 100 before formatting, so a stored 12500 shows as 125 in the
        // local currency format.
        holder.mBuyerSees.setText(mCurrencyFormat.format(item.price / 100));
        holder.mDate.setText(TmUiUtils.getSimpleDateString(item.datetime));


        return convertView;
    }

    class ViewHolder {
        TextView mSection;
        TextView mRow;
        TextView mQty;
        TextView mBuyerSees;
        TextView mDate;
    }
}
