package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPendingItems;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTransferIdAndPendingItems;

import java.util.ArrayList;
import java.util.List;

/**
 * TmPendingOfferAcceptedFragment shows offer accepted view from Pending screen
 *
 */
public class TmPendingOfferAcceptedFragment extends TmBaseFragment {
    private static final String TAG = MiscUtils.makeLogTag(TmPendingOfferAcceptedFragment.class);

    private TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode mPendingAcceptPageMode; // test to determine if viewing an accepted or declined offer
    private TmTransferIdAndPendingItems mPendingItems;  // data object which has info about offer

    private TextView mEventAndSeatsText;
    TmEventsAndSeats mEventsAndSeats;

    private View mLLMessage;
    private TextView mPageTitle;
    private TextView mMsgFromPerson;
    private TextView mMsg;
    private TextView mOfferAcceptText;
    private String mNotesToSender;
    private Button mViewEvent;

    /**
     * Used to get layout resource id of this frag
     *
     * @return LayoutId
     */
    @Override
    int getLayout() {
        return R.layout.tm_pending_offer_accepted;
    }

    /**
     * Used to say if this view is accepted or declined
     * @param type - accepted or declined
     */
    public void setPendingAcceptPageMode(TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode type) {
        mPendingAcceptPageMode = type;
    }

    /**
     * Sets object which holds info about offer in context
     * @param object - offer
     */
    public void setPendingItems(TmTransferIdAndPendingItems object) {
        mPendingItems = object;
    }

    /**
     * Sets notes to sender
     * @param notesToSender
     */
    public void setNotesToSender(String notesToSender) {
        mNotesToSender = notesToSender;
    }

    /**
     * Sets up close action bar button
     */
    @Override
    protected void setupActionBar() {
        updateActionBar(0, getString(R.string.tm_close));
    }

    /**
     * Connects xml elems to internal vars
     * @param rootView host view
     */
    @Override
    protected void bindWidgets(View rootView) {
        final TmPendingItems pendingItems = mPendingItems.data.get(0);

        mEventAndSeatsText = (TextView) rootView.findViewById(R.id.tmEventAndSeatsText);
        mEventsAndSeats = (TmEventsAndSeats) mRootView.findViewById(R.id.tmEventsAndSeats);

        mLLMessage = rootView.findViewById(R.id.tmLLMessage);
        mPageTitle = (TextView) rootView.findViewById(R.id.tmPageTitle);
        mMsgFromPerson = (TextView) rootView.findViewById(R.id.tmMsgFromPerson);
        mMsg = (TextView) rootView.findViewById(R.id.tmMsg);
        mOfferAcceptText = (TextView) rootView.findViewById(R.id.tmOfferAcceptText);
        mViewEvent = (Button) rootView.findViewById(R.id.tmViewEvent);
        mViewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToTicketView(pendingItems);
            }
        });

        applyTmStyle(rootView);

        Resources resources = getResources();
        int total_tickets = 0;
        for (TmPendingItems item : mPendingItems.data) {
            total_tickets += TmEventManagerEx.getTicketsCount(item);
        }
        int events = mPendingItems.data.size();
        String strTickets = resources.getQuantityString(R.plurals.tm_number_tickets, total_tickets, total_tickets);
        String strEvents = resources.getQuantityString(R.plurals.tm_number_events, events, events);
        String fromPerson = TmUiUtils.getPersonText(resources, R.string.tm_from_person, pendingItems.sender);
        String hasHave = resources.getQuantityString(R.plurals.tm_has_have, total_tickets, total_tickets);
        String strOfferAcceptText;

        if (mPendingAcceptPageMode == TmPendingAcceptDeclineFragment.TmPendingAcceptPageMode.Accept) {
            mPageTitle.setText(resources.getText(R.string.tm_offer_accepted));
            if (TextUtils.isEmpty(pendingItems.note)) {
                mLLMessage.setVisibility(View.GONE);
            } else {
                mMsgFromPerson.setText(TmUiUtils.getPersonText(resources, R.string.tm_message_from_person, pendingItems.sender));
                mMsg.setText(pendingItems.note);
            }
            strOfferAcceptText = String.format(resources.getString(R.string.tm_pending_offer_accepted), strTickets, strEvents, fromPerson, hasHave);

        } else {
            mPageTitle.setText(resources.getText(R.string.tm_offer_declined));
            if (TextUtils.isEmpty(mNotesToSender)) {
                mLLMessage.setVisibility(View.GONE);
            } else {
                mMsg.setText(mNotesToSender);
                mMsgFromPerson.setText(TmUiUtils.getPersonText(resources, R.string.tm_message_to_person, pendingItems.sender));
            }
            strOfferAcceptText = String.format(resources.getString(R.string.tm_pending_offer_declined), strTickets, strEvents, fromPerson, hasHave);
            mViewEvent.setVisibility(View.GONE);
        }

        mOfferAcceptText.setText(strOfferAcceptText);

        List<TmTicketData> tmTicketData = new ArrayList<TmTicketData>();
        for (TmPendingItems item : mPendingItems.data) {
            tmTicketData.addAll(TmEventManagerEx.buildTmTicketData(item));
        }
        mEventsAndSeats.updateView(mTmContext, tmTicketData);

        String sevents = resources.getQuantityString(R.plurals.tm_number_events_header, events, events);
        String sseats = resources.getQuantityString(R.plurals.tm_number_seats_header, total_tickets, total_tickets);
        mEventAndSeatsText.setText(resources.getString(R.string.tm_events_and_seats, sevents, sseats));
    }

    /**
     * Used to tell if this fragment is full screen or not (based upon what the main view is).
     *
     * @return True if the fragment is playing a full screen UI
     */
    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }

    /**
     * Takes user to offer ticket view
     * @param mPendingItems offer data object
     */
    private void navigateToTicketView(TmPendingItems mPendingItems) {
        goHome("all_events");  // Take the User to the tickets -> see the ticket!
    }

    /**
     * Used to handle when the action bar has been clicked in a mode
     *
     * @param mode ActionBar mode passed in
     */
    @Override
    public void onTmActionBarModeClicked(int mode) {
        TmLocal.setIsDataDirty(true);
        goHome("activity");
    }

    /**
     * Used to allow that the back button was pressed.
     *
     * @return Returns true if the back event was consumed, false otherwise
     */
    @Override
    public boolean onTmBackPressed() {
        return true;
    }
}
