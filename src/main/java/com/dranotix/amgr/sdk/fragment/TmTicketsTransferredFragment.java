/*
 * Shows the confirmation after a ticket transfer. The caller passes the tickets, the recipient
 * with an optional message, and the expiry through the setters. bindWidgets then fills in the
 * recipient, expiry, message block, ticket list, and a line counting events and seats. Both the
 * View Event button and the action bar close action run gotoNext, which unwinds the back stack and
 * goes home to the "next" page.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmPerson;
import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.List;

/**
 * Confirmation screen shown after tickets have been transferred.
 */
public class TmTicketsTransferredFragment extends TmBaseFragment {
    private final static String TAG = MiscUtils.makeLogTag(TmTicketsTransferredFragment.class);

    TmEventsAndSeats mEventsAndSeats;
    View mLLMessage;
    private TextView mMsg;
    private TextView mMsgFromPerson;

    private List<TmTicketData> mTickets;
    /**
     * Starts as an empty person so that the offered-to line can call toString when setRecipient
     * was never called.
     */
    TmPerson mRecipient = new TmPerson();
    String mRecipientMessage;
    String mTransferExpiration;
    
    Button mViewEvents;
    private TextView mEventAndSeatsText;

    /**
     * Must be set to a non-null list before the view is bound, because bindWidgets calls size on
     * it and passes it to the events view.
     */
    public void setTickets(List<TmTicketData> tickets) {
        mTickets = tickets;
    }

    public void setRecipient(TmPerson recipient, String recipientMessage) {
        mRecipient = recipient;
        mRecipientMessage = recipientMessage;
    }
    
    public void setExpiration(String transferExpiration) {
        mTransferExpiration = transferExpiration;
    }

    @Override
    int getLayout() {
        return R.layout.tm_tickets_transferred;
    }

    @Override
    protected void bindWidgets(View rootView) {
        mViewEvents = (Button)rootView.findViewById(R.id.tmViewEvent);
        mLLMessage = rootView.findViewById(R.id.tmLLMessage);

        mViewEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });
        
        mMsgFromPerson = (TextView) rootView.findViewById(R.id.tmMsgFromPerson);
        mMsg = (TextView) rootView.findViewById(R.id.tmMsg);
        
        TmEventManagerEx.getEventsFromTickets(mTickets);

        TmUiUtils.fillInKeyValues(rootView, R.id.tmOfferedTo,
                mTmContext.getActivity().getString(R.string.tm_offered_to),
                mRecipient.toString());

        TmUiUtils.fillInKeyValues(rootView, R.id.tmOfferExpires,
            mTmContext.getActivity().getString(R.string.tm_offer_expires),
            TmUiUtils.getExpiresStringEx(mTransferExpiration));

        // A null or empty message hides the whole message block. Otherwise the heading names the
        // recipient.
        if (TextUtils.isEmpty(mRecipientMessage)) {
            mLLMessage.setVisibility(View.GONE);
        } else {
            mMsgFromPerson.setText(TmUiUtils.getPersonText(getResources(), R.string.tm_message_to_person, mRecipient));
            mMsg.setText(mRecipientMessage);
        }
        
        mEventAndSeatsText = (TextView) rootView.findViewById(R.id.tmEventAndSeatsText);

        mEventsAndSeats = (TmEventsAndSeats) mRootView.findViewById(R.id.tmEventsAndSeats);
        mEventsAndSeats.updateView(mTmContext, mTickets);

        // The seat count is the ticket count, and the event count is the size of the grouping
        // returned by TmEventManagerEx. For example, four tickets for two events give "2 events"
        // and "4 seats", joined by tm_events_and_seats.
        int numSeats = mTickets.size();
        int numEvents = TmEventManagerEx.getEventsAndTicketsFromTickets(mTickets).size();

        Resources r = getResources();

        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        String eventsStr = r.getQuantityString(R.plurals.tm_number_events_header, numEvents, numEvents);
        String seatsStr = r.getQuantityString(R.plurals.tm_number_seats_header, numSeats, numSeats);
        String eventsAndSeatsStr = r.getString(R.string.tm_events_and_seats, eventsStr, seatsStr);
        mEventAndSeatsText.setText(eventsAndSeatsStr);
    }

    @Override
    protected void setupActionBar() {
        updateActionBar(View.GONE, getString(R.string.tm_close));
    }
    
    /**
     * @return  True if the entire screen will be used, false otherwise
     */
    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }
    
    private void gotoNext() {
        // Clears the stored event selection before leaving, so the next screen starts with no
        // selection.
        TmLocal.clearSelectedEvents();

        int tos = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        Log.v(TAG, "AMSA-212 Depth is: " + tos);

        // Three entries are popped at once before goHome. If the stack holds fewer entries, the
        // extra pops do nothing.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        getActivity().getSupportFragmentManager().popBackStackImmediate();
        getActivity().getSupportFragmentManager().popBackStackImmediate();

        goHome("next");
    }

    /**
     * Close the transfer tickets screen 
     */
    @Override
    public void onTmActionBarModeClicked(int mode) {
        // Closing from the action bar takes the same path as the View Event button.
        gotoNext();
    }

    /**
     * Disable tapping the back button
     */
    @Override
    public boolean onTmBackPressed() {
        return true;
    }
}
