/*
 * Binds each ticket group for sale to a row that shows its seats, a starting price box and, only
 * under the declining pricing method, a minimum price box. Amounts typed into either box reach the
 * shared amountListener, which records the latest user-entered starting and minimum amounts as
 * adapter-wide values and tells the host listener. The copy button writes both recorded amounts
 * onto every item, rebinds the list and hides the keyboard. The seller's guide link only reports
 * to the host, passing back the caller object given to the constructor.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.controls.TmSectionRowSeats;
import com.dranotix.amgr.sdk.controls.TmSellPricingBox;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmPricingMethod;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TmSellSeatAndPriceAdapter extends TmBaseAdapter<TmTicketGroupForSale> {

    static final String TAG = MiscUtils.makeLogTag(TmSellSeatAndPriceAdapter.class);

    /**
     * Set by the constructor; no method shown here reads it.
     */
    String mMemberId = "";
    ITmSellSeatAdapterEvents mHostListener;
    /**
     * Latest user-entered starting amount across all rows; it stays 0 until the user types one,
     * and copyPriceToAllTickets writes it onto every item as is.
     */
    private double mStartingGlobalAmount = 0;
    /**
     * Latest user-entered minimum amount across all rows; if the user never enters a minimum,
     * copying sets every item's minimum payout to 0.
     */
    private double mMinimumGlobalAmount = 0;
    /**
     * Opaque object handed back unchanged to the host in onSellerGuideExpanded.
     */
    private Object mCaller;
    /**
     * Passed on to the seller's guide pager adapter when the guide view is built.
     */
    TmSalListener mSalListener;

    public TmSellSeatAndPriceAdapter(TmBaseContext context, String memberId, int layoutResourceId, List<TmTicketGroupForSale> items, View.OnClickListener clickListener, Object object, TmSalListener salListener) {
        super(context, layoutResourceId, items, clickListener);
        mCaller = object;
        mMemberId = memberId;
        mSalListener = salListener;
    }


    /**
     * Only one host listener is kept, and a new call replaces it; every use checks for null, so
     * leaving it unset only drops the events.
     */
    public void setSellSeatAdapterEventListener(ITmSellSeatAdapterEvents listener) {
        mHostListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TmTicketGroupForSale item = mItems.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout parameters from the XML are not
            // applied to the row.
            convertView = inflater.inflate(R.layout.tm_sell_seats_and_pricing, null);
            holder = new ViewHolder();
            holder.mSeats = (TmSectionRowSeats) convertView.findViewById(R.id.tmSeats);
            holder.mPricingStarting = (TmSellPricingBox) convertView.findViewById(R.id.tmPricingStarting);
            holder.mPricingMinimum = (TmSellPricingBox) convertView.findViewById(R.id.tmPricingMinimum);
            holder.mSellersGuide = convertView.findViewById(R.id.tmSellersGuideLink);
            holder.mLLBottomPricing = convertView.findViewById(R.id.tmLLBottomPricing);
            holder.mSellerGuideImage = (ImageView) convertView.findViewById(R.id.tmSellersGuideLinkImg);
            holder.mCopyPriceBtn = (Button) convertView.findViewById(R.id.tmCopyPriceBtn);
            // The copy listener is attached only when the row is first inflated, because it
            // depends on no position and recycled rows keep it.
            holder.mCopyPriceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy starting and minimum price to all tickets
                    copyPriceToAllTickets(v);
                }
            });

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // holder is assigned on two paths, so it is not effectively final and the anonymous
        // listener below cannot capture it; this single-assignment copy can be captured.
        ViewHolder proxyViewHolder = holder;
        // The amount listeners and all data are bound again on every call, because a recycled view
        // may now show a different item.
        holder.mPricingStarting.setOnAmountListener(amountListener, holder);
        holder.mPricingMinimum.setOnAmountListener(amountListener, holder);


        holder.mSeats.updateViewEx3(mTmContext, item, true);

        // The pricing method is read from the posting preferences on every bind, so a changed
        // preference takes effect on the next rebind.
        TmPricingMethod pricingMethod = TmAccountManagerProxy.getPostingPreferences(mTmContext).mPricingMethod;

        // Only declining pricing shows the bottom section, and only then is the minimum box
        // refreshed; otherwise that box keeps whatever it last showed, hidden.
        if (pricingMethod == TmPricingMethod.declining) {
            holder.mLLBottomPricing.setVisibility(View.VISIBLE);
            holder.mPricingMinimum.updateView(mTmContext, item, pricingMethod, TmSellPricingBox.AmountType.Minimum, mTmContext.getPrimaryColor());
        } else {
            holder.mLLBottomPricing.setVisibility(View.GONE);
        }
        holder.mPricingStarting.updateView(mTmContext, item, pricingMethod, TmSellPricingBox.AmountType.Starting, mTmContext.getPrimaryColor());

        holder.mSellersGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSellersGuideView(proxyViewHolder);
            }
        });

        // A worker task starts on every bind to draw the seller's guide icon in the primary color
        // into this row's image view.
        new TmSvgBitmapWorkerTask(new TmSvgBitmapWorkerData(mContext, holder.mSellerGuideImage, R.raw.tm_ic_sellers_guide, 9961774, mPrimaryColor)).execute();

        applyTmStyle(convertView);

        return convertView;
    }


    /**
     * Called for every amount change from either price box. User-initiated changes update one
     * adapter-wide amount, for example typing 50 in a Minimum box sets mMinimumGlobalAmount to 50
     * and leaves the starting amount alone. Non-user changes leave both amounts untouched. The
     * host is told in both cases, with the flag saying which case it was.
     */
    private void enableCopyPriceButton(Object object, TmTicketGroupForSale ticket, boolean isUserInitiated, double newAmt, TmSellPricingBox.AmountType amountType) {
        ViewHolder holder = (ViewHolder) object;
        if (isUserInitiated) {
            if (amountType == TmSellPricingBox.AmountType.Minimum) {
                mMinimumGlobalAmount = newAmt;
            } else {
                mStartingGlobalAmount = newAmt;
            }
        }

        if (mHostListener != null) {
            mHostListener.onSellSeatAdapterEvent(isUserInitiated);
        }
    }


    /**
     * One listener instance serves every price box in every row; each box hands back the
     * ViewHolder it was registered with as the object argument.
     */
    TmSellPricingBox.ITmOnUserEnteredAmount amountListener = new TmSellPricingBox.ITmOnUserEnteredAmount() {
        @Override
        public void onUserAmount(Object object, TmTicketGroupForSale ticket, boolean isUserInitiated, double newAmt, TmSellPricingBox.AmountType amountType) {
            enableCopyPriceButton(object, ticket, isUserInitiated, newAmt, amountType);
        }
    };

    /**
     * Example: after the user types 40 as starting and 25 as minimum, every item gets
     * mStartingPayout 40 and mMinimumPayout 25, whichever row the values came from.
     */
    private void copyPriceToAllTickets(View v) {
        for (TmTicketGroupForSale item1 : mItems) {
            item1.mStartingPayout = mStartingGlobalAmount;
            item1.mMinimumPayout = mMinimumGlobalAmount;
        }
        // Rebinding every visible row is what makes the price boxes show the copied payouts.
        this.notifyDataSetChanged();
        // Only the button that was clicked, in its own row, is hidden.
        v.setVisibility(View.GONE);
        if (mHostListener != null) {
            mHostListener.onSellSeatAdapterEvent(true);
        }

        // The focus check is needed because getWindowToken is called on the focused view, and with
        // no focused view there is no keyboard window to close.
        if (mTmContext.getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mTmContext.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTmContext.getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Expansion is left to the host; this only forwards mCaller, and nothing happens if no host
     * listener is set.
     */
    private void toggleSellersGuideView(ViewHolder holder) {
        if (mHostListener != null) {
            mHostListener.onSellerGuideExpanded(mCaller);
        }
    }


    /**
     * Builds the two-tab seller's guide for one row. The 4 dp page margin is converted to pixels
     * for the display, for example 8 px at density 2. setupWithViewPager takes the tab titles from
     * the pager adapter's getPageTitle.
     */
    private void initiateSellerGuideRequestView(ViewHolder holder, TmTicketGroupForSale item) {

        TmSellerGuidePagerAdapter adapter = new TmSellerGuidePagerAdapter(mTmContext, holder, item, mSalListener);
        holder.mPriceGuidePager.setAdapter(adapter);
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mTmContext.getActivity().getResources().getDisplayMetrics());
        holder.mPriceGuidePager.setPageMargin(pagerMargin);
        holder.mPriceGuideTabs.setupWithViewPager(holder.mPriceGuidePager);

        // Hack to change indicator color
        try {
            // The tab indicator color is set by reflection on a private TabLayout field and inner
            // class; if any of the five caught exceptions occurs it is logged and the indicator
            // keeps its default color.
            Field mTabStrip = TabLayout.class.getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            Object container = mTabStrip.get(holder.mPriceGuideTabs);
            Class<?> containerClass = Class.forName("com.google.android.material.tabs.TabLayout$SlidingTabStrip");
            Method tabMethod = containerClass.getDeclaredMethod("setSelectedIndicatorColor", int.class);
            tabMethod.setAccessible(true);
            tabMethod.invoke(container, mTmContext.getPrimaryColor());
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // Marking the holder initialized makes setupSellersGuide return early for this row from
        // now on.
        holder.mIsSellerGuideInitialized = true;
        holder.mPriceGuidePager.setCurrentItem(0);

    }

    /**
     * Builds the guide at most once per holder: the data flag is set before the build, so a
     * repeated call returns even if the build has not finished marking the holder.
     */
    private void setupSellersGuide(ViewHolder holder, TmTicketGroupForSale item) {
        if (holder.mIsSellerGuideInitialized || holder.mIsDataRequestInitialized) {
            return;
        }

        holder.mIsDataRequestInitialized = true;
        initiateSellerGuideRequestView(holder, item);
    }

    /**
     * onSellSeatAdapterEvent receives true after a copy or a user-entered amount and false after a
     * non-user amount change.
     */
    public interface ITmSellSeatAdapterEvents {
        void onSellSeatAdapterEvent(boolean isPriceSet);

        void onSellerGuideExpanded(Object object);
    }

    /**
     * Holders belong to recycled views, not to items, so the two initialization flags stay true
     * after the view is reused for another position.
     */
    public class ViewHolder {
        public TmSectionRowSeats mSeats;
        public TmSellPricingBox mPricingStarting;
        public TmSellPricingBox mPricingMinimum;
        public View mSellersGuide;
        TabLayout mPriceGuideTabs;
        View mLLBottomPricing;
        ViewPager mPriceGuidePager;
        ImageView mSellerGuideImage;
        boolean mIsSellerGuideInitialized = false;
        boolean mIsDataRequestInitialized = false;
        Button mCopyPriceBtn;
        LinearLayout mPlaceHolderSellersGuide;
        View mSellersGuideView;
    }
}
