/*
 * Shows a yes/no prompt that lists the events of the main tickets and offers related tickets as a
 * checkbox list to add to the transfer. Callers create it with getInstance, hand over both ticket
 * lists, then call show, which builds a TmAlertDialogWrapper and displays it through the
 * FragmentManager. When the framework calls populateBody, the wrapper reads the ticket lists and
 * the context from static fields and stores its checkbox adapter in another static field.
 * getAdditionalSelectedTickets reads that adapter, so it only works after populateBody has run.
 * Because these fields are static, a later dialog replaces the data of an earlier one.
 */
package com.dranotix.amgr.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmEventListAdapter;
import com.dranotix.amgr.sdk.adapter.TmRelatedAdapter;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.fragment.TmSalListener;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.ArrayList;
import java.util.List;

public class TmTransferPromptDialog {
    private static final String TAG = MiscUtils.makeLogTag(TmTransferPromptDialog.class);

    static TmBaseContext mTmContext;
    TmAlertDialogWrapper mWrapperDlg;
    TmSalListener mSalListener;

    List<TmEvent> mRelatedEvents = new ArrayList<>();
    int mPrimaryColor;

    static TmRelatedAdapter mRelatedEventsAdapter = null;

    static List<TmTicketData> mMainTickets = null;
    static List<TmTicketData> mRelatedTickets = null;


    /**
     * The context goes into a static field shared by every instance, so the most recent call
     * decides which context any open dialog's adapter uses; the listener stays per instance.
     */
    public static TmTransferPromptDialog getInstance(TmBaseContext tmBaseContext, TmSalListener salListener) {
        TmTransferPromptDialog dlg = new TmTransferPromptDialog();

        mTmContext = tmBaseContext;
        dlg.mSalListener = salListener;

        return dlg;
    }

    /**
     * Must be called with a non-null list before show, because doDataBind iterates it without a
     * null check.
     */
    public void setRelatedTickets(List<TmTicketData> relatedTickets) {
        mRelatedTickets = relatedTickets;
    }

    public void setMainTickets(List<TmTicketData> mainTickets) {
        mMainTickets = mainTickets;
    }

    /**
     * Maps each checked position of the related adapter to its item, in the order the adapter
     * reports them. For example, checked positions [0, 2] return the first and third rows.
     * Positions index the filtered list built in doDataBind, not mRelatedTickets. A
     * NullPointerException follows if no dialog body has been populated yet.
     */
    public ArrayList<TmTicketData> getAdditionalSelectedTickets() {
        ArrayList<TmTicketData> additionalViableTickets = new ArrayList<TmTicketData>();

        List<Integer> currentlySelections = mRelatedEventsAdapter.getCurrentCheckedPositions();

        ArrayList<TmTicketData> retList = new ArrayList<>();
        for (Integer integer : currentlySelections) {
            retList.add(mRelatedEventsAdapter.getItem(integer));
        }
        return retList;
    }

    /**
     * Resolves the event IDs at the checked positions, then takes cached NextEvent tickets for
     * them. If fewer tickets come back than IDs, it queries Upcoming tickets with the full ID list
     * and appends them. For example, with three IDs and two NextEvent tickets, Upcoming is asked
     * for all three IDs, not only the missing one.
     */
    private ArrayList<TmTicketData> getAdditionalSelectedTickets_deleteMe() {
        ArrayList<TmTicketData> additionalViableTickets = new ArrayList<TmTicketData>();
        List<Integer> currentlySelections = mRelatedEventsAdapter.getCurrentCheckedPositions();
        List<String> additionaclEventIds = new ArrayList<>();
        for (Integer currentlySelection : currentlySelections) {
            String eventId = mRelatedEvents.get(currentlySelection).event_id;
            additionaclEventIds.add(eventId);
        }

        additionalViableTickets = TmEventManagerEx.getCachedTickets(TmEventTicketsType.NextEvent,
                additionaclEventIds);

        if (additionalViableTickets.size() < additionaclEventIds.size()) {
            // Fetch the Additional Tickets from the Upcoming Events Section

            ArrayList<TmTicketData> relatedEventTicketsTmp = TmEventManagerEx.getCachedTickets(TmEventTicketsType.Upcoming,
                    additionaclEventIds);
            if (relatedEventTicketsTmp.size() > 0) {
                additionalViableTickets.addAll(relatedEventTicketsTmp);
            }
        }

        return additionalViableTickets;
    }

    /**
     * The color is kept on the outer object and also passed to the wrapper. Strings are resolved
     * from the caller's context before the wrapper exists.
     */
    public void show(FragmentManager fragmentManager, Context context, TmUiUtils.ITmAlertDialogOnClickListener onClickListener, int primaryColor) {
        mPrimaryColor = primaryColor;

        String title = context.getString(R.string.tm_transfer_add_parking_prompt);
        String posButtonText = context.getString(R.string.tm_yes);
        String negButtonText = context.getString(R.string.tm_no);

        mWrapperDlg = new TmAlertDialogWrapper(context, onClickListener,
                title, posButtonText, negButtonText, primaryColor);
        mWrapperDlg.show(fragmentManager, "transferPrompt");
    }


    public static class TmAlertDialogWrapper extends TmUiUtils.TmAlertDialog {
        View mRootView;
        ListView mSelectedEvents = null;
        TmEventListAdapter mEventAdapter = null;

        ListView mParkingsView = null;

        public TmAlertDialogWrapper() {
            super();
        }

        public TmAlertDialogWrapper(Context context, TmUiUtils.ITmAlertDialogOnClickListener onClickListener, String title,
                                    String positiveButton, String negativeButton, int primaryColor) {
            // The message text is empty because the body comes from the layout that populateBody
            // fills.
            super(context, onClickListener, title, "", positiveButton,
                    negativeButton, primaryColor, false);
        }

        @Override
        public int getLayoutId() {
            return R.layout.tm_transfer_prompt;
        }

        @Override
        public void populateBody(View rootView) {
            mRootView = rootView;
            mSelectedEvents = rootView.findViewById(R.id.tmSelectedEvents);
            // The upper list shows the events derived from the main tickets, so setMainTickets
            // must have been called first.
            List<TmEvent> eventsWithTickets = TmEventManagerEx.getEventsFromTickets(mMainTickets);
            mEventAdapter = new TmEventListAdapter(mContext, eventsWithTickets);
            mSelectedEvents.setAdapter(mEventAdapter);

            // The related list is bound at once, in the same call, using the statically stored
            // tickets.
            onReceivedEventData(mRelatedTickets);
        }

        private void doDataBind(View rootView, final List<TmTicketData> relatedTickets) {
            mParkingsView = rootView.findViewById(R.id.tmRelatedEvents);

            List<TmTicketData> viableRelatedTickets = new ArrayList<>();

            // Skips every ticket that has a pending action. For example, four tickets with one
            // pending yield three checkbox rows.
            for (TmTicketData relatedViable : relatedTickets) {
                if (relatedViable.ticket.pending_action != null) {
                    continue;
                }
                viableRelatedTickets.add(relatedViable);
            }

            // The adapter is stored in the static field so the outer getAdditionalSelectedTickets
            // can read the user's checks after the dialog closes.
            mRelatedEventsAdapter = new TmRelatedAdapter(mTmContext, 0,
                    viableRelatedTickets, null);
            mRelatedEventsAdapter.setShowCheckBoxes(true);
            mRelatedEventsAdapter.setPrimaryColor(mPrimaryColor);
            mParkingsView.setAdapter(mRelatedEventsAdapter);

            // The positive button is enabled 100 ms later, on the calling thread's Looper, and
            // only while the dialog is attached to an activity. If it is not attached, this code
            // never enables the button.
            if (getActivity() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TmAlertDialogWrapper.this.enableButton(DialogInterface.BUTTON_POSITIVE, true);
                    }
                }, 100);
            }
        }


        private void onReceivedEventData(final List<TmTicketData> relatedTickets) {
            doDataBind(mRootView, relatedTickets);
        }

    }
}
