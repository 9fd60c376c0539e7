package com.dranotix.amgr.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmSellSeatAndPriceAdapter;
import com.dranotix.amgr.sdk.adapter.TmSellerPriceGuideAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmNoData;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuideLineItem;
import com.dranotix.amgr.sdk.objects.TmSellersGuideResultEx;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

/**
 * Shows the seller's price guide for a ticket group.
 */
public class TmPriceGuideFragment extends Fragment {

	public static final String ARG_OBJECT = "object";

	ListView mPriceList;
	TmNoData mNoData;

	TmSellSeatAndPriceAdapter.ViewHolder mViewHolder;

	TmTicketGroupForSale mTicketGroup;

	TmBaseContext mTmContext;

	boolean mIsRecentlySold = true;
	
	private TmSalListener mSalListener = null;

	TmSellerPriceGuideAdapter mAdapter;

	
	static boolean mIsBusy = false;
	
	public TmPriceGuideFragment() {
	}

	/**
	 * Fields are assigned directly rather than through arguments. onActivityCreated reads
	 * mTicketGroup, mIsRecentlySold and mSalListener, so all of them must be set before the
	 * fragment is attached; a re-created page has none of them and loads nothing.
	 */
	public static TmPriceGuideFragment getInstance(TmBaseContext context, TmSellSeatAndPriceAdapter.ViewHolder holder, TmTicketGroupForSale ticketGroup, boolean isRecentlySold, TmSalListener salListener) {
		TmPriceGuideFragment fragment = new TmPriceGuideFragment();
		fragment.mTmContext = context;
		fragment.mViewHolder = holder;
		fragment.mTicketGroup = ticketGroup;
		fragment.mIsRecentlySold = isRecentlySold;
		fragment.mSalListener = salListener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tm_sell_price_guide, container, false);
		bindWidgets(root);
		return root;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView's caller because fireSellerGuideRequest
        // needs mNoData, which bindWidgets has already set by this point.
        beginDataLoading();
	}

	public void bindWidgets(View view) {
		mPriceList = (ListView)view.findViewById(R.id.tmPriceGuideList);
		mNoData = (TmNoData)view.findViewById(R.id.tmNoData);
	}

	private TmPostingPriceGuideLineItem buildTmPostingPriceGuideLineItem(int i) {
		TmPostingPriceGuideLineItem item = new TmPostingPriceGuideLineItem();
		item.section = "Section " + Integer.toString(i);
		item.price = 100 + i;
		return item;
	}



	private void beginDataLoading() {
		// A page the FragmentManager re-created through the no-argument constructor has neither
		// group nor listener (no pager shows it again), so it loads nothing.
		if (mTicketGroup != null) {
			fireSellerGuideRequest(mTicketGroup, mIsRecentlySold);
		}
	}

	/**
	 * Requests the price guide line items for the first ticket's event and section.
	 */
	private void fireSellerGuideRequest(TmTicketGroupForSale ticketGroup, boolean isRecentlySold) {
		// show no data indicator
		mNoData.setVisibility(View.VISIBLE);
		mNoData.updateView("", "Getting data...");

		TmCallerContext caller = new TmCallerContext<TmSellersGuideResultEx>(mSellerGuideDataListener, false);
		TmEventManagerEx em = new TmEventManagerEx(mSalListener);
		// Only the first ticket's event and section drive the request. The group must hold at
		// least one ticket, or get(0) throws IndexOutOfBoundsException.
		em.getPostingGuideLineItems(caller, ticketGroup.mTickets.get(0).event.event_id, ticketGroup.mTickets.get(0).section_name, isRecentlySold);

	}

	TmEventManagerEx.PostDataListener mSellerGuideDataListener = new TmEventManagerEx.PostDataListener() {
		@Override
		public void onSuccess(TmCallerContext context, Object result) {
			// The cast assumes the manager always delivers a TmSellersGuideResultEx for this
			// caller, matching the type given to TmCallerContext.
			TmSellersGuideResultEx res = (TmSellersGuideResultEx)result;
			if (!TmPriceGuideFragment.this.isAdded() || TmPriceGuideFragment.this.getView() == null) {
				return;
			}
			onReceiveSellerGuideRequest(res);
		}

		@Override
		public void onError(TmCallerContext context, TmApiErrorResponse error) {
			if (!TmPriceGuideFragment.this.isAdded() || TmPriceGuideFragment.this.getView() == null) {
				return;
			}
			mNoData.setVisibility(View.VISIBLE);
			mNoData.updateView("", getString(mIsRecentlySold ? R.string.tm_no_pricing_data_recently_sold : R.string.tm_no_pricing_data_recently_listed));
		}
	};

	/**
	 * Called once the price guide data has been received
	 * @param result
	 */
	private void onReceiveSellerGuideRequest(TmSellersGuideResultEx result) {
		// hide no data indicator
		mNoData.setVisibility(View.GONE);
        
        // The line-item list must not be null because size() is called on it directly. A non-empty
        // list builds the header and adapter. An empty list shows the mode-specific no-data text
        // instead.
        if( result.posting_price_guide_line_items.size() > 0 ) {
        	// listing data is returned
        	
			// initialize the layout for the price list
			View childView = mTmContext.getActivity().getLayoutInflater().inflate(R.layout.tm_sell_pricing_guide_header, null);
	        TextView dateHeader = (TextView)childView.findViewById(R.id.tmSellersGuideDateHeader);

			// Listed mode relabels the date column. Sold mode keeps the date label and relabels
			// the price column instead.
			if(mIsRecentlySold == false) {
		    	dateHeader.setText(mTmContext.getActivity().getString(R.string.tm_sellers_guide_date_listed_header));
			} else {
		    	TextView sellingPriceHeader = (TextView)childView.findViewById(R.id.tmSellersGuideSellingPriceHeader);
		    	sellingPriceHeader.setText(mTmContext.getActivity().getString(R.string.tm_sellers_guide_selling_price_header));
			}
			// The header is added before setAdapter, which older ListView versions require. It is
			// added on every successful response, so a repeated call stacks another header.
			mPriceList.addHeaderView(childView);

			// Initialize the mAdapter with our values.
			mAdapter = new TmSellerPriceGuideAdapter(mTmContext, result.posting_price_guide_line_items);

			// Configure the ListView
			mPriceList.setAdapter(mAdapter);

            // The height is measured only after the adapter is set, so there are child rows to
            // measure.
            TmUiUtils.setListViewHeightBasedOnChildren(mPriceList);

        } else {
        	// no listing data is returned
        	TmNoData noData = (TmNoData)getView().findViewById(R.id.tmNoData);
        	noData.setVisibility(View.VISIBLE);
        	if( mIsRecentlySold ) {
        		noData.updateView("", getString(R.string.tm_no_pricing_data_recently_sold));
        	} else {
                noData.updateView("", getString(R.string.tm_no_pricing_data_recently_listed));
        	}
        }

	}
}
