/*
 * Wizard page that shows the user's current posting preferences and moves the wizard on.
 * bindWidgets takes shared storage from the host callback, fills the preferences control from
 * TmAccountManagerProxy's preferences, and wires the next button. The next button and a successful
 * API result both save the preferences under the member ID and tell the host to advance. An edit
 * in the control restarts the wizard. An API error with code 5001 sets a link-account flag and
 * also advances.
 */
package com.dranotix.amgr.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.controls.TmPostingPreferencesControl;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmPostingPreferences;
import com.dranotix.amgr.sdk.objects.TmPreferenceItem;
import com.dranotix.amgr.sdk.objects.TmPreferenceItemType;

import java.util.List;

public class TmWizardAlmostDoneFragment extends TmWizardBaseFragment
        implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "Fragment6";
    public static final int PAGE_ALMOST_DONE = 6;
    TmPostingPreferencesControl mPostingPreferences;
    TmWizardStartFragment.DataStorage mStorage;
    Button next;

    /**
     * The edit click ignores the section and its items and always restarts the wizard through the
     * host.
     */
    TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener mPreferencesClickListener = new TmPostingPreferencesControl.ITmEditPostingPreferencesClickListener() {
        @Override
        public void onClickEdit(int sectionId, List<TmPreferenceItemType> territoryItems) {
            beginEditPreferences();
        }
        @Override
        public void onCheckChanged() {
        }
    };

    public TmWizardAlmostDoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. It must be set again through setOnHeadlineSelectedListener before
        // bindWidgets runs, since both this method and the base class call into it.
        mCallback = null;
    }

    @Override
    int getLayout() {
        return R.layout.tm_almost_done_fragment;
    }

    @Override
    public void bindWidgets(View v) {
        super.bindWidgets(v);
        mPostingPreferences = (TmPostingPreferencesControl)v.findViewById(R.id.tmPostingPreferences);
        mStorage = mCallback.onDataStorage();
        next = (Button)v.findViewById(R.id.page_6_btn);
        next.setOnClickListener(this);

        // Needs mPostingPreferences bound first, since populateSelectedOptions fills that control.
        populateSelectedOptions();

        v.findViewById(R.id.llEdit);

        addBackListener();
    }


    private void beginEditPreferences(){
        mCallback.onBeginAgain();
    }
    private void populateSelectedOptions(){

        mPostingPreferences.setVisibility(View.VISIBLE);

        // Converts the proxy's preferences object into display items with TmUiUtils before handing
        // them to the control.
        TmPostingPreferences prefs = (TmAccountManagerProxy.getPostingPreferences(mTmContext));
        List<TmPreferenceItem> items = TmUiUtils.getPostingPreferencesForDisplayEx(mTmContext, prefs);

        mPostingPreferences.updateView(mTmContext,false,true,mPreferencesClickListener, items,0,false);
    }

    @Override
    public boolean showWizardPageNumbers(){
        return false;
    }

    @Override
    public void onClick(View v) {
        // The button saves and advances without any API call.
        onPayoutPreferenceSuccess();
    }

    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object data) {
        onPayoutPreferenceSuccess();
    }

    @Override
    protected void onTmSalError(TmCallerContext context, TmApiErrorResponse error) {
        onPayoutPreferenceFailed(error);
    }

    private void onPayoutPreferenceFailed(TmApiErrorResponse error) {
        hidePleaseWait();
        boolean consumeError = false;
        // Only the first error entry is checked. A 5001 code is handled in place, and no error
        // dialog is shown.
        if (error.errors.size() > 0) {
            if (error.errors.get(0).error_code == 5001) {
                consumeError = true;
                showLinkAccounts();
            }
        }

        if (!consumeError){
            // No dialog if an alert was already shown for this error.
            if (!error.alertShown) {
                showAppDialog2("Error", error.toString());
            }
        }
    }

    private void onPayoutPreferenceSuccess() {
        hidePleaseWait();
        // Preferences are saved before the host is told to advance.
        persistWizardData();

        mCallback.onArticleSelected();
    }

    private void showLinkAccounts(){
        TmPostingPreferences prefs = TmAccountManagerProxy.getPostingPreferences(mTmContext);
        // Sets the flag on the object the proxy returns, then advances exactly as on success, but
        // without saving.
        prefs.mLinkAccountRequired = true;
        mCallback.onArticleSelected();
    }

    private void persistWizardData(){
        String memberId = TmAccountManager.getMemberId();
        TmAccountManager.savePostingPreferences(mTmContext,memberId);
    }

}
