package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.adapter.TmOnItemClickHolder;
import com.dranotix.amgr.sdk.adapter.TmPendingExpandableListAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmPendingItemsEx;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPosting;
import com.dranotix.amgr.sdk.objects.TmTransferIdAndPendingItems;
import com.twotoasters.servos.util.Predicates;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of pending offers and tickets for sale based on the user selection on the Pending screen.
 *
 */
public class TmPendingFragmentEx extends TmBaseFragment implements View.OnClickListener {
    static TmPendingFragmentEx sInstance = null;

    ExpandableListView mPendingList;    // View that hosts pending offers and tickets for sale. 
    TmPendingExpandableListAdapter mAdapter = null;
    private List<TmPendingItemsType> mCallQueue = new ArrayList<TmPendingItemsType>(); // list of all api calls needed based on user settings
    private List<TmPendingItemsEx> mAllPendingItems = new ArrayList<TmPendingItemsEx>();   // listing of all pending offers and tickets for sale
    private boolean isLoadingActivity;  // true when in process of getting activity data.

    /**
     * Constructor
     */
    public TmPendingFragmentEx() {
        TAG = MiscUtils.makeLogTag(TmPendingFragmentEx.class);
        mLoadDataOnLaunch = false;   // data loaded after app determines which items are of interest.
    }

    /**
     * Returns singleton instance
     * @param activity - activity fragment is attached to.
     * @return TmPendingFragmentEx
     */
    public static TmPendingFragmentEx getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new TmPendingFragmentEx();
        }
        sInstance.mTmContext = new TmBaseContext(activity);
        return sInstance;
    }

    /**
     *  Callback used to interact with the api
     */
    TmEventManagerEx.PendingItemsDataListener pendingItemsDataListener = new TmEventManagerEx.PendingItemsDataListener() {
        /**
         * Called by TmEventManagerEx when successfully received data queried 
         * @param tmCallerContext
         * @param data - returned data object
         */
        @Override
        public void onPendingItemsData(TmCallerContext tmCallerContext, TmPendingItemsEx data) {
            onReceivedData(tmCallerContext, data);
        }

        /**
         * Called by TmEventManagerEx when error occurs while querying api data
         * @param tmCallerContext
         * @param errorResponse
         */
        @Override
        public void onPendingItemsDataError(TmCallerContext tmCallerContext, TmApiErrorResponse errorResponse) {
            handleSalErrorCommon(tmCallerContext, errorResponse);

            TmPendingItemsType tmPendingItemsType = (TmPendingItemsType) tmCallerContext.tag1;
            mCallQueue.remove(tmPendingItemsType);
            if (errorResponse.errorCode == TmErrorCode.NoNetwork) {
                mCallQueue.clear();  // kill remaining api calls
            } else if (mCallQueue.size() > 0) {
                postDataCall(mCallQueue.get(0));   // continue with the next queued call
            }
            if (mCallQueue.size() == 0) {
                hidePleaseWait();
                isLoadingActivity = false;
            }
        }
    };

    /**
     * Returns resource layout id
     * @return layout id
     */
    @Override
    int getLayout() {
        return R.layout.tm_pending_ex;
    }

    /**
     * Links xml elems with fragment's local vars
     * @param rootView host view 
     */
    @Override
    void bindWidgets(View rootView) {
        mPendingList = (ExpandableListView) rootView.findViewById(R.id.tmPendingList);
        initAdapter();
    }

    /**
     * Queries pending data from api
     * @param pendingItemsType type of pending data to return
     */
    private void postDataCall(TmPendingItemsType pendingItemsType) {
        TmEventManagerEx tmEventManager = new TmEventManagerEx(this);

        TmCallerContext tmCallerContext = new TmCallerContext(pendingItemsDataListener, false);
        tmCallerContext.tag1 = pendingItemsType;
        tmCallerContext.expectedErrorCodes.add(Integer.valueOf(32));
        tmEventManager.getPendingItems(tmCallerContext, false, pendingItemsType,
                TmAccountManager.getEmail());
    }

    /**
     * Called by TmEventManagerEx to handle data response
     * @param tmCallerContext context object made up during api call
     * @param data object returned via api call
     */
    public void onReceivedData(TmCallerContext tmCallerContext, TmPendingItemsEx data) {
        TmPendingItemsType pendingItemsType = (TmPendingItemsType) tmCallerContext.tag1;
        mCallQueue.remove(pendingItemsType);
        updatePendingDataGroup(data);
        mAdapter.expandAll();
        if (mCallQueue.size() > 0) {
            postDataCall(mCallQueue.get(0));    // api calls processed sequentially.  
        } else if (mCallQueue.size() == 0) {
            hidePleaseWait();
            isLoadingActivity = false;
        }
    }

    /**
     * Handles click events on the pending items view
     * @param view the view that was clicked
     */
    @Override
    public void onClick(View view) {
        TmOnItemClickHolder holder = (TmOnItemClickHolder) view.getTag();

        if (holder != null) {
            TmTransferIdAndPendingItems tmTransferIdAndPendingItems = (TmTransferIdAndPendingItems) holder.mItem;
            TmPendingItemsType type = tmTransferIdAndPendingItems.pendingItemsType;

            if (holder.mClickType == TmBaseAdapter.TmClickType.Cancel) {
                String noLeaveItText = mTmContext.getActivity().getText(R.string.tm_no_leave_it).toString();
                String callToActionText = "";
                String confirmationText = "";
                if (type == TmPendingItemsType.PostedForSale) {
                    callToActionText = mTmContext.getActivity().getText(R.string.tm_are_u_sure_stop_sale).toString();
                    confirmationText = mTmContext.getActivity().getText(R.string.tm_yes_stop_sale).toString();
                } else if (type == TmPendingItemsType.OutgoingOffers) {
                    callToActionText = mTmContext.getActivity().getText(R.string.tm_are_u_sure_stop_offer).toString();
                    confirmationText = mTmContext.getActivity().getText(R.string.tm_yes_stop_offer).toString();
                }

                TmUiUtils.TmAlertDialog alertDialog = new TmUiUtils.TmAlertDialog(mTmContext.getActivity(), alertDialogOnClickListener,
                        "", callToActionText, confirmationText, noLeaveItText, mTmContext.getPrimaryColor());
                alertDialog.setTag(tmTransferIdAndPendingItems);
                alertDialog.show(getTmSupportFragmentManager(), "tmAlert");
            } else if (holder.mClickType == TmBaseAdapter.TmClickType.Accept || holder.mClickType == TmBaseAdapter.TmClickType.Decline) {
                TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode pendingAcceptPageMode = (holder.mClickType == TmBaseAdapter.TmClickType.Accept) ?
                        TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode.Accept :
                        TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode.Decline;
                TmPendingAcceptDeclineFragment acceptDecline = new TmPendingAcceptDeclineFragment();
                acceptDecline.setPendingItems(tmTransferIdAndPendingItems);
                acceptDecline.setPendingAcceptPageMode(pendingAcceptPageMode);
                launchFragment(acceptDecline, null);
            } else if (holder.mClickType == TmBaseAdapter.TmClickType.Edit) {
                launchSell(tmTransferIdAndPendingItems.postings);
            }

        }
    }

    /**
     * Sets up and launches sell events and seats fragment
     * @param postings currently available events and seats
     */
    private void launchSell(List<TmPosting> postings) {
        TmCallerContext context = new TmCallerContext();
        context.data1 = postings;
        mCommonFragment.handleSellRequest(context);
    }

    /**
     * Handles confirmation when user cancels a ticket for sale or an outgoing offer
     */
    TmUiUtils.ITmAlertDialogOnClickListener alertDialogOnClickListener = new TmUiUtils.ITmAlertDialogOnClickListener() {
        @Override
        public void onClickPositive(Object tag) {
            TmTransferIdAndPendingItems tmTransferIdAndPendingItems = (TmTransferIdAndPendingItems) tag;
            TmPendingItemsType type = tmTransferIdAndPendingItems.pendingItemsType;
            if (type == TmPendingItemsType.OutgoingOffers) {
                fireDeleteTransfer(tmTransferIdAndPendingItems);
            } else if (type == TmPendingItemsType.PostedForSale) {
                fireDeletePosting(tmTransferIdAndPendingItems);
            }
        }

        @Override
        public void onClickNegative(Object tag) {
        }
    };

    /**
     * Called by alertDialogOnClickListener to remove a ticket for sale
     * @param tmTransferIdAndPendingItems
     */
    private void fireDeletePosting(TmTransferIdAndPendingItems tmTransferIdAndPendingItems) {
        showPleaseWait("Removing Posting");
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), true);
        context.data1 = tmTransferIdAndPendingItems;
        context.apiCall = TmApiCall.RemovePosting;
        TmEventManagerEx tmEventManagerEx = new TmEventManagerEx(this);
        tmEventManagerEx.deletePosting(context, tmTransferIdAndPendingItems.transfer_id);
    }

    /**
     * Called by alertDialogOnClickListener to cancel an outgoing offer
     * @param tmTransferIdAndPendingItems
     */
    private void fireDeleteTransfer(TmTransferIdAndPendingItems tmTransferIdAndPendingItems) {
        showPleaseWait("Canceling Transfer");
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), true);
        context.data1 = tmTransferIdAndPendingItems;
        context.apiCall = TmApiCall.CancelTransfer;
        TmEventManagerEx tmEventManagerEx = new TmEventManagerEx(this);
        tmEventManagerEx.deleteTransfer(context, tmTransferIdAndPendingItems.transfer_id);
    }

    /**
     * Called when an api delete transfer or posting api call is successful.
     * @param callerContext
     * @param result
     */
    @Override
    protected void onTmSalSuccess(TmCallerContext callerContext, Object result) {
        hidePleaseWait();
        if (callerContext.apiCall == TmApiCall.CancelTransfer || callerContext.apiCall == TmApiCall.RemovePosting) {
            updateLocal(callerContext);
        }
    }

    /**
     * Called when an error occurs for the delete transfer/posting api call
     * @param callerContext
     * @param errorResponse
     */
    @Override
    protected void onTmSalError(TmCallerContext callerContext, TmApiErrorResponse errorResponse) {
        hidePleaseWait();
    }

    /**
     * Refreshes local data based on api response
     * @param callerContext
     */
    private void updateLocal(TmCallerContext callerContext) {
        mBackgroundUpdate = false;
        refreshViewInternal();
    }

    /**
     * Initializes expandable listview adapter
     */
    private void initAdapter() {
        mAdapter = new TmPendingExpandableListAdapter(mTmContext, mPendingList, mAllPendingItems, this);
        mPendingList.setAdapter(mAdapter);
        mPendingList.setSaveEnabled(true);

        mPendingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;  // turn off group collapse/expand
            }
        });

        mPendingList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
                return true; // turn off child click handling
            }
        });
    }

    /**
     * Refreshes list view
     */
    public void refreshViewInternal() {
        if (!isLoadingActivity) {
            isLoadingActivity = true;
            clearPendingDataGroups();
            if (TmAccountManager.getMemberCanResale())
                mCallQueue.add(TmPendingItemsType.PostedForSale);
            if (TmAccountManager.getMemberCanTransfer())
                mCallQueue.add(TmPendingItemsType.OutgoingOffers);
            mCallQueue.add(TmPendingItemsType.IncomingOffers);
            postDataCall(mCallQueue.get(0));
            if (!mBackgroundUpdate) {
                showPleaseWait("Getting data");
                mBackgroundUpdate = true;
            }
        }
    }

    /**
     * Updates listview according to data in the adapter
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreActionBarIfNeeded();
        if (mAdapter != null) {
            mPendingList.setAdapter(mAdapter);
            mAdapter.expandAll();
        }
        refreshViewInternal();
    }

    /**
     * Clears out data object for rebuild
     */
    private void clearPendingDataGroups() {
        for (TmPendingItemsEx pendingItems : mAllPendingItems) {
            pendingItems.data.clear();
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Merges pending data object into the list view data object
     * @param updatedPendingItemsGroup
     */
    private void updatePendingDataGroup(final TmPendingItemsEx updatedPendingItemsGroup) {
        TmPendingItemsEx existingPendingItems = Predicates.find(mAllPendingItems, new Predicates.IPredicate<TmPendingItemsEx>() {
            @Override
            public boolean apply(TmPendingItemsEx object) {
                return object.headerItem.pendingItemsType.equals(updatedPendingItemsGroup.headerItem.pendingItemsType);
            }
        }, null);

        if (existingPendingItems == null)
            mAllPendingItems.add(updatedPendingItemsGroup);
        else {
            existingPendingItems.data.clear();
            existingPendingItems.data.addAll(updatedPendingItemsGroup.data);
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

}
