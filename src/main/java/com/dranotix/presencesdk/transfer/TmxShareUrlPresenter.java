/*
 * Builds the share sheet's list of apps and, when the sheet closes without sharing, cancels the
 * ticket transfers that were started. The constructor starts a background task that asks the
 * package manager for every activity that accepts a plain-text ACTION_SEND. The task drops a fixed
 * set of package names, sorts the rest by label and copies them into mBottomSheetItems on the main
 * thread; the view's adapter reads that list. For cancelling, host tickets first fetch transfer
 * details to fill in each ticket's transfer id, while other tickets go straight to one cancel
 * request per ticket. The class listens to both the details presenter and the cancel model, and it
 * removes itself as listener on the first response or error from each.
 */
package com.dranotix.presencesdk.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem.Ticket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

class TmxShareUrlPresenter implements TmxTransferDetailsListener, TmxCancelTransferListener {

    private Context mContext;
    /**
     * The same list instance is cleared and refilled rather than replaced, so an adapter that
     * reads it through getBottomSheetItems sees the new contents.
     */
    private List<BottomSheetItem> mBottomSheetItems;
    private TmxShareUrlView mView;
    private ResolveInfoTask resolveInfoTask;
    private TmxTransferDetailsPresenter transferDetailsPresenter;
    /**
     * Set by onTransferInitiateCanceled before any request goes out, because onDetailsResponse and
     * cancelTransfers both iterate it.
     */
    private ArrayList<EventTicket> transferTickets;
    private TmxCancelTransferModel cancelTransferModel;

    /**
     * The query starts at once, so the list is usually still empty when the view first draws.
     * onPostExecute fills it and refreshes the view later.
     */
    TmxShareUrlPresenter(TmxShareUrlView view) {
        this.mView = view;
        this.mContext = view.getContext();
        mBottomSheetItems = new ArrayList<>();
        resolveInfoTask = new ResolveInfoTask();
        resolveInfoTask.execute();
    }

    List<BottomSheetItem> getBottomSheetItems() {
        return this.mBottomSheetItems;
    }

    /**
     * A null view means the view is going away. Cancelling the task keeps AsyncTask from running
     * onPostExecute against a detached view.
     */
    void onTakeView(TmxShareUrlView view) {
        this.mView = view;
        if (view != null) {
            refreshView();
        } else {
            if (resolveInfoTask != null) {
                resolveInfoTask.cancel(true);
            }
        }
    }

    private void refreshView() {
        if (mView != null) {
            mView.refreshView();
        }
    }

    /**
     * A null or empty list does nothing. Only the first ticket decides which backend's token is
     * read and whether the details lookup runs, and the token goes under the same bundle key
     * either way.
     */
    void onTransferInitiateCanceled(ArrayList<EventTicket> tickets) {
        if (tickets != null && !tickets.isEmpty()) {
            transferTickets = tickets;
            Bundle bundle = new Bundle();
            boolean isHostTicket = tickets.get(0).mIsHostTicket;
            bundle.putString("host_access_token", TMLoginApi
                    .getInstance(mContext).getAccessToken(tickets.get(0).mIsHostTicket ?
                            BackendName.HOST : BackendName.ARCHTICS));
            transferDetailsPresenter = new TmxTransferDetailsPresenter(mContext, bundle);
            transferDetailsPresenter.setListener(this);
            if (isHostTicket) {
                transferDetailsPresenter.getTransferDetailsHost(getOrdersId(tickets));
            } else {
                cancelTransfers();
            }
        }
    }

    /**
     * Gives one order id per ticket in list order, and duplicates are kept.
     */
    private List<String> getOrdersId(ArrayList<EventTicket> tickets) {
        List<String> ordersIds = new ArrayList<>();
        for (EventTicket ticket : tickets) {
            ordersIds.add(ticket.mOrderId);
        }
        return ordersIds;
    }

    @Override
    public void onDetailsError(int errorCode, String message) {
        Log.e(TmxShareUrlPresenter.class.getSimpleName(),
                "Unable to get posting details: " + message);
        if (transferDetailsPresenter != null) {
            transferDetailsPresenter.removeListener();
        }
    }

    @Override
    public void onDetailsResponse(List<TmxTransferDetailItem> transferDetails) {
        if (transferDetailsPresenter != null) {
            transferDetailsPresenter.removeListener();
        }
        // Match tickets by seat, section and row to pick up their transfer ids
        for (TmxTransferDetailItem item : transferDetails) {
            List<Ticket> tickets = item.getTickets();
            if (tickets != null) {
                for (Ticket transferTicket : tickets) {
                    for (EventTicket ticket : transferTickets) {
                        // Labels are joined as seat-section-row, so seat "5", section "101", row
                        // "A" gives "5-101-A", and equalsIgnoreCase lets "5-101-a" match it. A
                        // ticket matched by several items keeps the transfer id of the last one.
                        String ticketLabel = String.format("%s-%s-%s", ticket.mSeatLabel, ticket
                                .mSectionLabel, ticket.mRowLabel);
                        String transferTicketLabel = String.format("%s-%s-%s", transferTicket
                                .getSeatLabel(), transferTicket.getSectionLabel(), transferTicket
                                .getRowLabel());
                        if (ticketLabel.equalsIgnoreCase(transferTicketLabel)) {
                            ticket.mTransferId = item.getTransferId();
                        }
                    }
                }
            }
        }
        cancelTransfers();
    }

    /**
     * A new model is built on each call. Host tickets send their order id and other tickets their
     * event id; on the non-host path mTransferId is whatever the ticket already carried.
     */
    private void cancelTransfers() {
        cancelTransferModel = new TmxCancelTransferModel(mContext);
        cancelTransferModel.setListener(this);
        for (EventTicket ticket : transferTickets) {
            String value = ticket.mIsHostTicket ? ticket.mOrderId : ticket.mEventId;
            cancelTransferModel.cancelTransfer(ticket.mTransferId, value, ticket.mIsHostTicket);
        }
    }

    @Override
    public void onTransferCancelStarted(String message) {
        // Nothing to do
    }

    @Override
    public void onTransferCancelResponse(TmxCancelTransferResponseBody transferResponse) {
        Log.d(TmxShareUrlPresenter.class.getSimpleName(), "Cancel posting is successful");
        // Only the listener is cleared; the model reference stays in place.
        if (cancelTransferModel != null) {
            cancelTransferModel.setListener(null);
        }
    }

    @Override
    public void onTransferCancelError(int errorCode, String message) {
        Log.e(TmxShareUrlPresenter.class.getSimpleName(), "Unable to cancel posting");
        if (cancelTransferModel != null) {
            cancelTransferModel.setListener(null);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ResolveInfoTask extends AsyncTask<Void, Void, List<BottomSheetItem>> {
        private final String TAG = ResolveInfoTask.class.getSimpleName();

        /**
         * Holds package names to hide. Each candidate's package name is lowercased with
         * Locale.ROOT before the lookup, so the entries must be lowercase to match.
         */
        private final HashSet<String> EXCLUSION_APP_LIST = new HashSet<String>() {
            {
                add(FB_APP);
                add(FB_MESSENGER_APP);
                add(FLICKR_APP);
                add(WEIBO_APP);
                add(TENCENT_WECHAT_APP);
                add(TWITTER_APP);
                add(VIMEO_APP);
                add(COPY_TO_CLIPBOARD_APP);
                add(GOOGLE_PLUS_APP);
                add(LINKED_IN_APP);
            }
        };

        private static final String FB_APP = "com.facebook.katana";
        private static final String FB_MESSENGER_APP = "com.facebook.orca";
        private static final String FLICKR_APP = "com.yahoo.mobile.client.android.flickr";
        private static final String WEIBO_APP = "com.sina.weibo";
        private static final String TENCENT_WECHAT_APP = "com.tencent.mm";
        private static final String TWITTER_APP = "com.twitter.android";
        private static final String VIMEO_APP = "com.vimeo.android.videoapp";
        private static final String COPY_TO_CLIPBOARD_APP = "com.google.android.apps.docs";
        private static final String GOOGLE_PLUS_APP = "com.google.android.apps.plus";
        private static final String LINKED_IN_APP = "com.linkedin.android";

        /**
         * Lists every activity that accepts a text/plain ACTION_SEND. The results are built in a
         * separate list and copied into the presenter's list on the main thread.
         */
        @Override
        protected List<BottomSheetItem> doInBackground(Void... voids) {
            // A task cancelled before it runs skips the query. AsyncTask then calls onCancelled
            // instead of onPostExecute, so the presenter's list is left as it was.
            if (!isCancelled()) {
                Intent intent = new Intent(Intent.ACTION_SEND, null);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string
                        .presence_sdk_text_sent_tickets));
                PackageManager pm = mContext.getPackageManager();
                // Flags of 0 mean no extra match filtering is requested.
                List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
                List<BottomSheetItem> items = new ArrayList<>();
                if (activityList != null) {
                    for (ResolveInfo app : activityList) {
                        if (EXCLUSION_APP_LIST.contains(app.activityInfo.packageName.toLowerCase
                                (Locale.ROOT))) {
                            Log.i
                                    (TAG, String.format("Excluded app from share sheet: %s", app
                                            .activityInfo.packageName));
                            continue;
                        }
                        BottomSheetItem item = new BottomSheetItem();
                        item.title = app.loadLabel(pm).toString();
                        item.drawable = app.loadIcon(pm);
                        item.className = app.activityInfo.name;
                        item.packageName = app.activityInfo.packageName;
                        items.add(item);
                    }
                    // String.compareTo is case-sensitive, so uppercase labels sort before
                    // lowercase ones. For example, "Zed" comes before "apple".
                    Collections.sort(items, new Comparator<BottomSheetItem>() {
                        @Override
                        public int compare(BottomSheetItem o1, BottomSheetItem o2) {
                            return o1.title.compareTo(o2.title);
                        }
                    });

                }
                // onPostExecute copies this list into the presenter's list and triggers a refresh.
                return items;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<BottomSheetItem> bottomSheetItems) {
            super.onPostExecute(bottomSheetItems);
            // A null result leaves the previous items in place, but the view is still refreshed.
            if (bottomSheetItems != null) {
                mBottomSheetItems.clear();
                mBottomSheetItems.addAll(bottomSheetItems);
            }
            if (mView != null) {
                refreshView();
            }
        }
    }

    /**
     * packageName and className together name the exact activity the view's share intent is sent
     * to.
     */
    class BottomSheetItem {
        public String title;
        public Drawable drawable;
        String className;
        String packageName;
    }

}
