/*
 * Base for the wizard pages. It holds the host callback and the ticket list, reports each page to
 * the host when its views are bound, passes back presses to the host, and marks pages as full
 * screen.
 */
package com.dranotix.amgr.sdk.fragment;

import android.view.View;

import com.dranotix.amgr.sdk.objects.TmTicketData;

import java.util.List;

public class TmWizardBaseFragment extends TmBaseFragment {
    protected OnHeadlineSelectedListener mCallback;
    protected List<TmTicketData> mTickets;

    @Override
    public void bindWidgets(View v) {
        // Reports the page by its simple class name. The callback must be set before binding, or
        // this call fails.
        mCallback.onSetPageEx(getClass().getSimpleName(), showWizardPageNumbers());
    }

    /**
     * The host of the wizard pages. It advances the wizard, records the current page, shares the
     * wizard's storage, handles back and restarts.
     */
    public interface OnHeadlineSelectedListener {
        void onArticleSelected();
        void onSetPageEx(String fragment, boolean showPageNumbers);
        TmWizardStartFragment.DataStorage onDataStorage();
        boolean onBackButton(String fragment);
        void onBeginAgain();
    }

    public void setOnHeadlineSelectedListener(OnHeadlineSelectedListener callback) {
        mCallback = callback;
    }

    public void setTickets(List<TmTicketData> ticketData){
        mTickets = ticketData;
    }

    protected void addBackListener() {
        //Sub-classes can implement this if they need to listen for back button
    }

    @Override
    public boolean onTmBackPressed(){
        if (mCallback != null) {
            // Back is passed with an empty page name. Without a callback the press is not
            // consumed.
            return mCallback.onBackButton("");
        }
        return false;
    }

    @Override
    public boolean isFullScreenFragment(){
        return setIsFullScreenFragment(true);
    }

    /**
     * Pages return false here to hide page numbers, as TmWizardAlmostDoneFragment does.
     */
    public boolean showWizardPageNumbers(){
        return true;
    }
}
