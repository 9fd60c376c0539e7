package com.dranotix.amgr.sdk.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.controls.TmEventsAndSeats;
import com.dranotix.amgr.sdk.controls.TmPostingPreferencesControl;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEventAndTicketGroupsForSale;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmTicketGroupForSale;

import java.util.List;

/**
 * TmPostingConfirmationFragment presents summary of events and seats displayed on the post confirmation view.
 *
 */
public class TmPostingConfirmationFragment extends TmBaseFragment {
    TextView mEventAndSeatsText;
    TmEventsAndSeats mEventsAndSeats;
    TmPostingPreferencesControl mPostingPreferencesCtrl;
    TmPostingPreferences mPostingPreferences;
    List<TmEventAndTicketGroupsForSale> mEventAndTicketGroupsForSale;

    public TmPostingConfirmationFragment() {
        TAG = MiscUtils.makeLogTag(TmPostingConfirmationFragment.class);
    }

    /**
     * Sets list of events and seats in context
     * @param events - series of events and seats selected by user
     * @param tmPostingPreferences - posting preferences for the selected seats
     */
    public void setEventsAndTicketGroups(List<TmEventAndTicketGroupsForSale> events, TmPostingPreferences tmPostingPreferences) {
        mEventAndTicketGroupsForSale = events;
        mPostingPreferences = tmPostingPreferences;
    }

    /**
     * Get the layout resource Id
     * @return layout resource id
     */
    @Override
    int getLayout() {
        return R.layout.tm_posting_confirmed;
    }

    /**
     * Sets up action bar
     */
    @Override
    protected void setupActionBar() {
        updateActionBar(8, getString(R.string.tm_close));
    }

    /**
     * links UI elems with internal vars
     * @param rootView parent view
     */
    @Override
    protected void bindWidgets(View rootView) {
        mPostingPreferencesCtrl = (TmPostingPreferencesControl) rootView.findViewById(R.id.tmPostingPreferences);
        mEventsAndSeats = (TmEventsAndSeats) mRootView.findViewById(R.id.tmEventsAndSeats);
        Button btnViewTicket = (Button) mRootView.findViewById(R.id.tmBtnViewEvents);
        mEventAndSeatsText = (TextView) rootView.findViewById(R.id.tmEventAndSeatsText);

        btnViewTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoNextView();
            }
        });
    }

    /**
     * Populates text and control to display events and seats  
     */
    @Override
    protected void beginDataLoading() {
        Resources resources = mTmContext.getActivity().getResources();
        int events = mEventAndTicketGroupsForSale.size();
        int seats = 0;
        for (TmEventAndTicketGroupsForSale event : mEventAndTicketGroupsForSale) {
            for (TmTicketGroupForSale blocks : event.mTicketBlocks) {
                seats += blocks.mTickets.size();
            }
        }
        String sEvents = resources.getQuantityString(R.plurals.tm_number_events_header, events, events);
        String sSeats = resources.getQuantityString(R.plurals.tm_number_seats_header, seats, seats);
        mEventAndSeatsText.setText(resources.getString(R.string.tm_events_and_seats, sEvents, sSeats));

        TmPostingPreferences tmPostingPreferences = TmAccountManagerProxy.getPostingPreferences(mTmContext);
        List<TmPreferenceItem> tmPreferenceItems = TmUiUtils.getPostingPreferencesForDisplayEx(mTmContext, tmPostingPreferences);
        mPostingPreferencesCtrl.updateView(mTmContext, false, false, null, tmPreferenceItems, 0, true);

        mEventsAndSeats.updateViewEx(mTmContext, mEventAndTicketGroupsForSale);
    }

    /**
     * Processes user directive to move on to next view 
     */
    private void gotoNextView() {
        TmLocal.clearSelectedEvents();
        TmAccountManagerProxy.setPostingPreferences(null);  // reset
        goHome("next");
    }

    /**
     * Handles clicks on the action bar close button
     * @param mode
     */
    @Override
    public void onTmActionBarModeClicked(int mode) {
        gotoNextView();
    }

    /**
     * Blocks user from navigating back to event and seats selection view
     * @return true, the back event is consumed
     */
    @Override
    public boolean onTmBackPressed() {
        return true;
    }
}
