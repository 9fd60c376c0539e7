/*
 * Pages a seller's guide through two fixed tabs, each a TmPriceGuideFragment for the same ticket
 * group and row holder, built with the activity's support fragment manager. Position 0 passes
 * false and is titled with the recently listed string; position 1 passes true and is titled with
 * the recently sold string. Because getCount is 2, the null item and empty title for other
 * positions are never requested by the pager.
 */
package com.dranotix.amgr.sdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.fragment.TmPriceGuideFragment;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

public class TmSellerGuidePagerAdapter extends FragmentPagerAdapter {

    TmBaseContext mTmContext;
    TmTicketGroupForSale mTicketGroup;
    TmSalListener mSalListener;
    TmSellSeatAndPriceAdapter.ViewHolder mViewHolder;

    public TmSellerGuidePagerAdapter(TmBaseContext context, TmSellSeatAndPriceAdapter.ViewHolder viewHolder, TmTicketGroupForSale item, TmSalListener listener) {
        super(context.getSupportFragmentManager());
        mTmContext = context;
        mViewHolder = viewHolder;
        mTicketGroup = item;
        mSalListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Default Selected is 0;
                return TmPriceGuideFragment.getInstance(mTmContext, mViewHolder, mTicketGroup, false, mSalListener);
            case 1:
                return TmPriceGuideFragment.getInstance(mTmContext, mViewHolder, mTicketGroup, true, mSalListener);


        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 1) {
            return mTmContext.getActivity().getString(R.string.tm_sellers_guide_tab_recently_sold);
        }
        if (position == 0) {
            return mTmContext.getActivity().getString(R.string.tm_sellers_guide_tab_recently_listed);
        }

        return "";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
