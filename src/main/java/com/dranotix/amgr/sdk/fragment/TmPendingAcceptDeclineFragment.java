/*
 * Runs the screen where a member accepts or declines a pending transfer offer. The caller must set
 * the page mode and the transfer with its pending items before the views are built, because
 * bindWidgets picks the terms text by mode and beginDataLoading reads the items. Loading merges
 * the seats of every pending item into one list, shows the sender and note of the first item, and
 * shows the earliest expiry across all items. The positive button patches the transfer invite with
 * an accepted or declined state; on success the screen opens TmPendingOfferAcceptedFragment with
 * the same mode, items and notes, while the negative button just goes back.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.controls.TmNotesCheckboxButtons;
import com.dranotix.amgr.sdk.controls.TmOfferExpiresIn;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmMemberBase;
import com.dranotix.amgr.sdk.objects.TmPendingItems;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTransferIdAndPendingItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Members can press the accept or decline button on any ticket they receive a pending transfer for.
 */
public class TmPendingAcceptDeclineFragment extends TmBaseFragment {

    @Override
    int getLayout() {
        return R.layout.tm_pending_accept_decline;
    }

    /**
     * Needed before bindWidgets runs; the mode is read there for the terms text and later for
     * labels, notes and the state that is sent.
     */
    public void setPendingAcceptPageMode(TmPendingAcceptPageMode pendingAcceptPageMode) {
        this.pendingAcceptPageMode = pendingAcceptPageMode;
    }

    @Override
    void bindWidgets(View rootView) {
        mRootView = rootView;
        mPerson = (TextView) mRootView.findViewById(R.id.tmTimeVenue);
        mOfferNotes = (TextView) mRootView.findViewById(R.id.tmOfferNotes);
        mBubble = (ImageView) mRootView.findViewById(R.id.tmBubble);
        mLLNotes = mRootView.findViewById(R.id.tmLLNotes);
        mEventsAndSeats = (TmEventsAndSeats) mRootView.findViewById(R.id.tmEventsAndSeats);
        mExpiresIn = (TmOfferExpiresIn) rootView.findViewById(R.id.tmExpires);
        mNotesCheckboxButtons = (TmNotesCheckboxButtons) rootView.findViewById(R.id.tmNotesCheckboxButtons);

        applyTmStyle(mRootView);

        // Cancel only navigates back, the positive button sends the response, and the terms link
        // opens the terms-of-use dialog for the tapped view.
        TmNotesCheckboxButtons.ITmButtonClickListener listener = new TmNotesCheckboxButtons.ITmButtonClickListener() {
            @Override
            public void onClickNegativeButton() {
                goBack();
            }

            @Override
            public void onClickPositiveButton(Button button) {
                doAcceptDecline();
            }

            @Override
            public void onClickTermsOfUse(View view) {
                launchTermsOfUseDialog(view, 1);
            }
        };

        mNotesCheckboxButtons.setTmClickListener(listener);

        // Only Accept mode adds the agreeing prefix; Decline, or a mode that was never set, gets
        // empty text, and the trailing text is always empty.
        String pre_text = (pendingAcceptPageMode == TmPendingAcceptPageMode.Accept) ? getString(R.string.tm_agree_text_accepting) : "";
        String terms_of_use_text = getString(R.string.tm_terms_of_user);
        String agree_that_text = "";
        mNotesCheckboxButtons.setTermsOfUseText(pre_text, terms_of_use_text, agree_that_text);
    }

    /**
     * Must be set before data loading, which reads data.get(0) and the transfer id; an empty data
     * list makes loading throw.
     */
    public void setPendingItems(TmTransferIdAndPendingItems pendingItems) {
        mPendingItems = pendingItems;
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object data) {
        onAcceptDeclineSuccess();
    }

    /**
     * Passes the notes typed on this screen to the next one; in Accept mode the notes box was
     * hidden and set to empty text.
     */
    private void onAcceptDeclineSuccess() {
        hidePleaseWait();
        TmPendingOfferAcceptedFragment fragment = new TmPendingOfferAcceptedFragment();
        fragment.setPendingAcceptPageMode(pendingAcceptPageMode);
        fragment.setPendingItems(mPendingItems);
        fragment.setNotesToSender(mNotesCheckboxButtons.getNotes());
        launchFragment(fragment, null);
    }

    private void doAcceptDecline() {
        TmAcceptDecline acceptDecline = new TmAcceptDecline();

        // The responding member is taken from TmAccountManager's member id and email, not from the
        // pending items.
        TmMemberBase recipient = new TmMemberBase();
        recipient.member_id = TmAccountManager.getMemberId();
        recipient.email = TmAccountManager.getEmail();

        acceptDecline.recipient = recipient;

        // Accept sends no note and the accepted state; Decline sends the typed notes and the
        // declined state.
        if (pendingAcceptPageMode == TmPendingAcceptPageMode.Accept) {
            acceptDecline.note = null;
            acceptDecline.state = TmAcceptDecline.TmAcceptDeclineState.accepted;
        } else {
            acceptDecline.note = mNotesCheckboxButtons.getNotes();
            acceptDecline.state = TmAcceptDecline.TmAcceptDeclineState.declined;
        }

        if (pendingAcceptPageMode == TmPendingAcceptPageMode.Accept)
            showPleaseWait("Accepting Ticket(s)");
        else
            showPleaseWait("Declining Ticket(s)");

        TmCallerContext context = new TmCallerContext(getGenericSalListener(), true);
        // One patch is sent per transfer id, however many pending items the transfer holds; errors
        // go to the base class handler because this fragment does not override onTmSalError.
        new TmEventManagerEx(this).patchTransferInvite(context, mPendingItems.transfer_id, acceptDecline);
    }

    @Override
    public boolean isFullScreenFragment() {
        return setIsFullScreenFragment(true);
    }

    @Override
    protected void beginDataLoading() {
        Resources resources = mTmContext.getActivity().getResources();

        mNotesCheckboxButtons.setNegativeButton(0, resources.getString(R.string.tm_cancel));

        TmPendingItems pendingItems = mPendingItems.data.get(0);

        // The positive button is enabled from the start; the mode only chooses its label and
        // whether the notes box is shown.
        mNotesCheckboxButtons.enablePositiveButton(true);
        if (pendingAcceptPageMode == TmPendingAcceptPageMode.Accept) {
            mNotesCheckboxButtons.setNotes(View.GONE, "");
            mNotesCheckboxButtons.setPositiveButton(0, resources.getString(R.string.tm_accept_offer));
        } else {
            mNotesCheckboxButtons.setPositiveButton(0, resources.getString(R.string.tm_decline_offer));
            mNotesCheckboxButtons.setNotes(View.VISIBLE, "");
        }

        // The sender shown comes from the first pending item only.
        mPerson.setText(TmUiUtils.getPersonText(resources, R.string.tm_offer_from_person, pendingItems.sender));

        // combine the seats of all pending items
        List<TmTicketData> ticketList = new ArrayList();

        // Each pending item is turned into ticket rows separately and appended in order; for
        // example, items with 2 and 3 seats give one list of 5.
        for (TmPendingItems singlePendingItems : mPendingItems.data) {
            List<TmTicketData> singleEventSeats = TmEventManagerEx.buildTmTicketData(singlePendingItems);
            ticketList.addAll(singleEventSeats);
        }

        mEventsAndSeats.updateView(mTmContext, ticketList);

        // An empty note hides both the speech bubble and the notes block, not just the text.
        if (TextUtils.isEmpty(pendingItems.note)) {
            mBubble.setVisibility(View.GONE);
            mLLNotes.setVisibility(View.GONE);
        } else {
            mOfferNotes.setText(pendingItems.note);
        }

        // show the earliest expiry among the pending items
        mExpiresIn.updateView(TmEventManagerEx.getEarliestExpiry(mPendingItems.data), "", mTmContext.getPrimaryColor());


    }

    @Override
    protected void setupActionBar() {
        updateActionBar(View.GONE, getString(R.string.tm_cancel));
    }


    /**
     * Chosen by the caller; it drives the button labels, notes visibility, the terms text and the
     * state sent in the patch.
     */
    public static enum TmPendingAcceptPageMode {Accept, Decline};



    ImageView mBubble;
    private TmPendingAcceptPageMode pendingAcceptPageMode;
    private TmTransferIdAndPendingItems mPendingItems;
    private static final String TAG = MiscUtils.makeLogTag(TmPendingAcceptDeclineFragment.class);

    private TextView mOfferNotes;
    private TextView mPerson;
    View mLLNotes;
    TmEventsAndSeats mEventsAndSeats;
    TmOfferExpiresIn mExpiresIn;
    TmNotesCheckboxButtons mNotesCheckboxButtons;

}
