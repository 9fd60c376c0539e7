/*
 * Shows a review screen for one pending offer on a group of seats and lets the member withdraw it.
 * beginDataLoading fills the seat list, the counts, the recipient, the expiry and the message from
 * the group passed to setTicketGroup, and reads most of these details from the group's first
 * ticket. Pressing the cancel button disables it and sends either a cancel-transfer or a
 * remove-posting request, chosen by the first ticket's pending action type. On success the screen
 * returns home to the all-events view; on error the base class handles the response and the button
 * is enabled again.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmPendingActionType;
import com.dranotix.amgr.sdk.objects.TmPerson;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TmMultiSeatCancelReviewFragment extends TmBaseFragment {

    public TmMultiSeatCancelReviewFragment() {
        TAG = MiscUtils.makeLogTag(TmMultiSeatCancelReviewFragment.class);
    }

    @Override
    int getLayout() {
        return R.layout.tm_multi_seat_cancel_review;
    }

    /**
     * Disables the button before sending so repeated taps cannot start a second request; only
     * onTmSalError turns it back on.
     */
    private void cancelOffer() {
        mBtnCancel.setEnabled(false);

        TmTicketGroup TmTicketGroup = mTicketGroup;
        // The first ticket decides the request: a transfer type cancels the transfer, and every
        // other type is handled as a posting removal. An empty group throws here.
        if (TmTicketGroup.get(0).ticket.pending_action.type == TmPendingActionType.transfer)
            fireDeleteTransfer(TmTicketGroup);
        else
            fireDeletePosting(TmTicketGroup);
    }

    /**
     * Must be called before the data loads or the button is pressed, because beginDataLoading and
     * cancelOffer both read the group's first ticket.
     */
    public void setTicketGroup(TmTicketGroup TmTicketGroup) {
        mTicketGroup = TmTicketGroup;
    }

    private void fireDeleteTransfer(TmTicketGroup TmTicketGroup) {
        // multiple scheduled events

        showPleaseWait("Canceling Transfer");
        // The context is tagged with CancelTransfer and carries the group as data1, with this
        // fragment's generic listener receiving the result.
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), true);
        context.apiCall = TmApiCall.CancelTransfer;
        context.data1 = TmTicketGroup;

        // can get the transfer id from anyone of them
        new TmEventManagerEx(this).deleteTransfer(context, TmTicketGroup.get(0).ticket.pending_action.action_id);
    }

    private void fireDeletePosting(TmTicketGroup TmTicketGroup) {
        // multiple scheduled events

        showPleaseWait("Removing Posting");
        // Built the same way as the transfer case, but tagged RemovePosting so the two requests
        // can be told apart from the context.
        TmCallerContext context = new TmCallerContext(getGenericSalListener(), true);
        context.data1 = TmTicketGroup;
        context.apiCall = TmApiCall.RemovePosting;

        // can get the action id from anyone of them
        new TmEventManagerEx(this).deletePosting(context, TmTicketGroup.get(0).ticket.pending_action.action_id);
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object data) {
        // Both request kinds end here and the context is not inspected, so a cancelled transfer
        // and a removed posting finish the same way.
        goHome("all_events");
    }

    @Override
    protected void onTmSalError(TmCallerContext context, TmApiErrorResponse response) {
        // Runs the base error handling first, then re-enables the button so the member can try
        // again.
        super.onTmSalError(context, response);
        mBtnCancel.setEnabled(true);
    }

    @Override
    protected void bindWidgets(View rootView) {
        mEventsAndSeats = (TmEventsAndSeats) mRootView.findViewById(R.id.tmEventsAndSeats);
        mBtnCancel = (Button) mRootView.findViewById(R.id.tmBtnCancel);
        mEventAndSeatsText = (TextView) rootView.findViewById(R.id.tmEventAndSeatsText);
        mLLMessage = rootView.findViewById(R.id.tmLLMessage);
        mMsgFromPerson = (TextView) rootView.findViewById(R.id.tmMsgFromPerson);
        mMsg = (TextView) rootView.findViewById(R.id.tmMsg);


        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOffer();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        updateActionBar(0, getString(R.string.tm_close));
    }

    @Override
    protected void beginDataLoading() {
        Resources resources = mTmContext.getActivity().getResources();

        List<TmTicketData> ticketList = new ArrayList();

        // Starts from the group's own tickets, then adds the first ticket's other grouped pending
        // transfer tickets, so the screen lists every seat under the same offer.
        ticketList.addAll(mTicketGroup.mTickets);


        // the other grouped pending transfer tickets are shown together with this group
        TmTicketData firstTicketData = mTicketGroup.get(0);
        if (firstTicketData.mOtherGroupedPendingTransferTickets != null && firstTicketData.mOtherGroupedPendingTransferTickets.size() > 0) {
            ticketList.addAll(firstTicketData.mOtherGroupedPendingTransferTickets);
        }
        // The seat count covers both lists while the event count stays fixed at 1. For example, a
        // group of 2 tickets whose first ticket lists 3 other grouped tickets shows 1 event and 5
        // seats.
        final int quantity = ticketList.size();
        final int events = 1; // always a single event
        String events_qty_text = resources.getQuantityString(R.plurals.tm_number_events_header, events, events);
        String seats_qty_text = resources.getQuantityString(R.plurals.tm_number_seats_header, quantity, quantity);

        mEventAndSeatsText.setText(resources.getString(R.string.tm_events_and_seats, events_qty_text, seats_qty_text));

        mEventsAndSeats.updateView(mTmContext, ticketList);

        // The recipient is rebuilt from the first ticket's pending action and used for both the
        // offered-to row and the message header.
        TmPerson recipient = new TmPerson();
        recipient.first_name = firstTicketData.ticket.pending_action.recipient_first_name;
        recipient.last_name = firstTicketData.ticket.pending_action.recipient_last_name;
        recipient.email = firstTicketData.ticket.pending_action.recipient_email;

        final Date expires = firstTicketData.ticket.pending_action.expiration_datetime;

        // The offered-to row is hidden whenever the first name is empty, even if a last name or
        // email is present.
        if (TextUtils.isEmpty(recipient.first_name))
            mRootView.findViewById(R.id.tmOfferedTo).setVisibility(View.GONE);
        else
            TmUiUtils.fillInKeyValues(mRootView, R.id.tmOfferedTo, mTmContext.getActivity().getString(R.string.tm_offered_to), recipient.toString());

        // Unlike the other rows, the expiry row is always filled in, using the first ticket's
        // expiration time.
        TmUiUtils.fillInKeyValues(mRootView, R.id.tmOfferExpires, mTmContext.getActivity().getString(R.string.tm_offer_expires), TmUiUtils.getExpiresString(expires));

        String msg = firstTicketData.ticket.message;
        // The whole message section is hidden when the note is empty; otherwise its header names
        // the recipient.
        if (TextUtils.isEmpty(msg)) {
            mLLMessage.setVisibility(View.GONE);
        } else {
            mMsgFromPerson.setText(TmUiUtils.getPersonText(getResources(), R.string.tm_message_to_person, recipient));
            mMsg.setText(msg);
        }
    }


    TmTicketGroup mTicketGroup;
    TmEventsAndSeats mEventsAndSeats;
    Button mBtnCancel;
    TextView mEventAndSeatsText;
    View mLLMessage;
    TextView mMsgFromPerson;
    TextView mMsg;
}
