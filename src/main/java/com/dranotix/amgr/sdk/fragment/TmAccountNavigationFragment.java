/*
 * Shows the signed-in member's greeting, current account id and version text above an expandable
 * navigator of account actions. It also reacts to the logout, switch-account and delay callbacks
 * that the navigator adapter sends back. Member data comes from TmAccountManager's cached member
 * when there is one; otherwise a GetMember request is sent through TmEventManagerEx and the reply
 * is stored before the navigator is drawn. The mAfterSwitchAccount flag is shared across these
 * steps: when it is set, a successful member fetch sends the user home instead of redrawing the
 * navigator. All errors go through one TmApiErrorHelper that maps each error code to a single
 * notifier label and a message.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.experience.android.core.ExperienceSDK;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmAccountNavigatorAdapter;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.dialog.TmGenericHtmlViewDialog;
import com.dranotix.amgr.sdk.dialog.TmTermsOfUsePromptDialog;
import com.dranotix.amgr.sdk.helpers.BackgroundTask;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmApiErrorHelper;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmGetMemberInfo;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmResultBase;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the listener for its own navigator adapter, so the adapter's logout, switch-account
 * and delay events all arrive in the methods below.
 */
public class TmAccountNavigationFragment extends TmBaseFragment
        implements
            TmAccountNavigatorAdapter.OnLogoutResponseListener,
            TmAccountNavigatorAdapter.OnSwitchAccountResponseListener,
            TmAccountNavigatorAdapter.OnDelayListener,
            BackgroundTask.OnReceivedBackgroundResultListener {

    public static TmAccountNavigationFragment newInstance() {
        return new TmAccountNavigationFragment();
    }

    /**
     * TAG is not declared here, so it is the log tag field inherited from the base fragment.
     */
    public TmAccountNavigationFragment() {
        TAG = MiscUtils.makeLogTag(TmAccountNavigationFragment.class);
    }

    @Override
    int getLayout() {
        return R.layout.tm_account_navigation;
    }

    /**
     * A hosting activity that does not implement OnLogoutListener is allowed; mLogoutListener then
     * stays null and logout only clears local state.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnLogoutListener) {
            mLogoutListener = (OnLogoutListener) activity;
        }
    }

    /**
     * Runs again from onResume with the stored root view, so handles, the error helper and the
     * navigator are rebuilt on every resume. getHandles must run before setupHelpers because the
     * helper's maps read the strings and notifier view it loads. With no cached member nothing is
     * drawn yet; the navigator then waits for the GetMember result.
     */
    @Override
    void bindWidgets(View view) {
        mRootView = view;
        getHandles(view);
        setupHelpers();
        TmMember member = TmAccountManager.getMember();
        if (member != null) {
            int relatedAccountCount = member.member_related_accounts.length;
            reshowNavigator(relatedAccountCount);
        }
    }

    private void getHandles(View view) {
        // Invalid credentials, missing resources and general account errors all read the same
        // string resource, so they show the same text.
        mStrInvalidCredentials = getResources().getString(R.string.tm_error_general_no_account_info);
        mStrTermsOfUse = getResources().getString(R.string.tm_error_terms_of_use);
        mStrResourcesNotFound = getResources().getString(R.string.tm_error_general_no_account_info);
        mStrGeneralAccountError = getResources().getString(R.string.tm_error_general_no_account_info);
        mStrGeneralLogoutError = getResources().getString(R.string.tm_error_general_logout_failed);
        mTxtErrorNotifier = (TextView) view.findViewById(R.id.txt_error_notification);
        mTxtUserName = (TextView) view.findViewById(R.id.txt_user_name);
        mTxtCurrentAccount = (TextView) view.findViewById(R.id.txt_current_account);
        mTxtSdkVersion = (TextView) view.findViewById(R.id.txt_build_version);
        mElvAccountNavigator = (ExpandableListView) view.findViewById(R.id.elv_account_navigator);
        // Clearing the indicators and using white dividers gives the list no arrows and blends its
        // separators into the background.
        mElvAccountNavigator.setGroupIndicator(null);
        mElvAccountNavigator.setChildIndicator(null);
        mElvAccountNavigator.setChildDivider(getResources().getDrawable(R.color.tm_white));
        mElvAccountNavigator.setDivider(getResources().getDrawable(R.color.tm_white));
    }

    /**
     * Every error code maps to the same notifier TextView, so the codes differ only in the message
     * shown.
     */
    private void setupHelpers() {
        Map<TmErrorCode, TextView> labels = new HashMap<>();
        labels.put(TmErrorCode.InvalidCredentials, mTxtErrorNotifier);
        labels.put(TmErrorCode.TermsOfUse, mTxtErrorNotifier);
        labels.put(TmErrorCode.ResourcesNotFound, mTxtErrorNotifier);
        labels.put(TmErrorCode.Logout, mTxtErrorNotifier);
        labels.put(TmErrorCode.General, mTxtErrorNotifier);

        Map<TmErrorCode, String> messages = new HashMap<>();
        messages.put(TmErrorCode.InvalidCredentials, mStrInvalidCredentials);
        messages.put(TmErrorCode.TermsOfUse, mStrTermsOfUse);
        messages.put(TmErrorCode.ResourcesNotFound, mStrResourcesNotFound);
        messages.put(TmErrorCode.Logout, mStrGeneralLogoutError);
        messages.put(TmErrorCode.General, mStrGeneralAccountError);

        mApiErrorHelper = new TmApiErrorHelper(mTmContext, labels, messages, null);
    }

    /**
     * Does the same steps as showNavigator; the order matters only in that attachAdapter comes
     * last and replaces any previous adapter.
     */
    private void reshowNavigator(int relatedAccountCount) {
        displayGreeting();
        displayCurrentAccount();
        setValues();
        attachAdapter(relatedAccountCount);
    }

    private void displayGreeting() {
        TmMember member = TmAccountManager.getMember();
        String strGreeting = getResources().getString(R.string.tm_account_navigation_generic_greeting);
        // Falls back to the generic greeting if there is no member or if either name is null.
        if (member == null || member.last_name == null || member.first_name == null) {
            mTxtUserName.setText(strGreeting);
        } else {
            String strUserGreeting = buildUserGreeting(member, strGreeting);
            mTxtUserName.setText(strUserGreeting);
        }
    }

    /**
     * Only the first letter of each name is upper-cased and the rest is kept as is. For example, a
     * greeting of "Hi" with "ann" and "lee" gives "Hi as Ann Lee". A first name alone leaves a
     * trailing space ("Hi as Ann "). If both names are empty but not null, the result is "", which
     * blanks the label.
     */
    private String buildUserGreeting(TmMember member, String strGreeting) {
        String greeting;
        if (!TextUtils.isEmpty(member.first_name) || !TextUtils.isEmpty(member.last_name)) {
            StringBuilder name = new StringBuilder(strGreeting);
            name.append(" as ");
            if (!TextUtils.isEmpty(member.first_name)) {
                name.append(member.first_name.toUpperCase().charAt(0));
                name.append(member.first_name.substring(1));
                name.append(" ");
            }
            if (!TextUtils.isEmpty(member.last_name)) {
                name.append(member.last_name.toUpperCase().charAt(0));
                name.append(member.last_name.substring(1));
            }
            greeting = name.toString();
        } else {
            greeting = "";
        }
        return greeting;
    }

    private void displayCurrentAccount() {
        String memberId = TmAccountManager.getMemberAccountId();
        mTxtCurrentAccount.setText(memberId);
    }

    private void setValues() {
        mElvAccountNavigator.setGroupIndicator(null);
        mElvAccountNavigator.setChildIndicator(null);
        setVersionText();
    }

    /**
     * Fills the version resource's two placeholders, first with this library's version string and
     * then with ExperienceSDK's.
     */
    private void setVersionText() {
        mTxtSdkVersion.setText(
                getString(R.string.tm_sdk_version,
                        AmgrGlobal.getVersionString(),
                        ExperienceSDK.getSdkVersion()));
    }

    /**
     * Reads the member again from TmAccountManager instead of taking it from the caller, so the
     * cached member must already be set or can_edit_password throws. For example, two related
     * accounts make the navigator multi-account and one does not.
     */
    private void attachAdapter(int relatedAccountCount) {
        TmMember member = TmAccountManager.getMember();
        boolean isAccessible = areMultiArchticsAccessible(relatedAccountCount);
        boolean canEditPassword = member.can_edit_password;
        mNavigatorAdapter = new TmAccountNavigatorAdapter(this, isAccessible, canEditPassword, false, member, TmAccountManager.getMemberId());
        mElvAccountNavigator.setAdapter(mNavigatorAdapter);
    }

    /**
     * Tells the hosting activity first, then clears the network cache and the cached Logoff
     * events, notifies the boss listener and finally clears the stored session.
     */
    @Override
    public void onLogoutSuccessResponse() {
        if (mLogoutListener != null) {
            mLogoutListener.onLogoutSuccess();
        }
        TmVolleyWrapper.getInstance(AmgrGlobal.getInstance().getApplicationContext()).clearCache();
        TmEventManagerEx.clearCache(TmApiCall.Logoff);
        TmLocal.getBossListener().onLogout();
        TmAccountManager.logout(false);
    }

    // A failed logout still clears the local session.
    @Override
    public void onLogoutFailureResponse() {
        onLogoutSuccessResponse();
    }

    private void showLogoutError() {
        mTmContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mApiErrorHelper.assertError(true, TmErrorCode.Logout);
            }
        });
    }

    /**
     * Disabling the list blocks further taps until a success or failure callback enables it again.
     */
    @Override
    public void onStartSwitchAccountRequest() {
        showPleaseWait(getResources().getString(R.string.tm_account_navigation_getting_data));
        mElvAccountNavigator.setEnabled(false);
    }

    /**
     * Calls getMemberInfo(true), which forces a fresh GetMember request even though a member is
     * cached; its success then takes the user home rather than redrawing this screen.
     */
    @Override
    public void onSwitchAccountSuccessResponse() {
        hidePleaseWait();
        mElvAccountNavigator.setEnabled(true);
        TmEventManagerEx.clearCache(TmApiCall.Logoff);
        getMemberInfo(true);
    }

    /**
     * Only ResourcesNotFound keeps its own message; every other error code is shown as General.
     */
    @Override
    public void onSwitchAccountFailureResponse(TmSwitchAccountResult result) {
        hidePleaseWait();
        mElvAccountNavigator.setEnabled(true);
        showSwitchAccountError(result.errorType);
    }

    /**
     * Posted to the activity's UI thread so the label is updated there, whichever thread delivers
     * the callback.
     */
    private void showSwitchAccountError(final TmErrorCode code) {
        mTmContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == TmErrorCode.ResourcesNotFound) {
                    mApiErrorHelper.assertError(true, TmErrorCode.ResourcesNotFound);
                } else {
                    mApiErrorHelper.assertError(true, TmErrorCode.General);
                }
            }
        });
    }

    /**
     * Uses an empty wait message and locks the list for the length of the adapter's delay;
     * onEndDelay undoes both.
     */
    @Override
    public void onStartDelay() {
        showPleaseWait("");
        mElvAccountNavigator.setEnabled(false);
    }

    @Override
    public void onEndDelay() {
        hidePleaseWait();
        mElvAccountNavigator.setEnabled(true);
    }

    @Override
    protected void beginDataLoading() {
        startGetMemberRequest();
    }

    /**
     * With a cached member nothing is requested, since bindWidgets has already drawn the
     * navigator.
     */
    private void startGetMemberRequest() {
        TmMember member = TmAccountManager.getMember();
        if (member == null) {
            showPleaseWait(getResources().getString(R.string.tm_account_navigation_getting_data));
            getMemberInfo(false);
        }
    }

    /**
     * The flag decides the route. If it is false and a member is cached, a successful result is
     * built locally and no request is sent. If it is true, a request is always sent, and on
     * success handleSuccess clears the flag and calls goHome("next").
     */
    private void getMemberInfo(boolean afterSwitchAccount) {
        if (afterSwitchAccount) {
            mAfterSwitchAccount = true;
        } else {
            mAfterSwitchAccount = false;
        }
        TmMember member = TmAccountManager.getMember();
        if (member == null || mAfterSwitchAccount) {
            showPleaseWait("");
            String sessionId = TmAccountManager.getSessionId();
            String memberId = TmAccountManager.getMemberId();
            TmCallerContext tmContext = new TmCallerContext<>(getGenericSalListener(), false);
            tmContext.apiCall = TmApiCall.GetMember;
            TmEventManagerEx eventManager = new TmEventManagerEx(this);
            eventManager.getMember(tmContext, sessionId, memberId);
        } else {
            TmGetMemberResult result = new TmGetMemberResult();
            result.success = true;
            result.member = member;
            handleSuccess(result);
        }
    }

    /**
     * Casts the result without checking its type, so only GetMember results may reach this
     * override.
     */
    @Override
    protected void onTmSalSuccess(TmCallerContext context, Object result) {
        onReceivedGetMemberResult((TmGetMemberResult) result);
    }

    /**
     * The member is stored before handleSuccess so that attachAdapter, which reads
     * TmAccountManager, sees the new data.
     */
    private void onReceivedGetMemberResult(TmGetMemberResult result) {
        hidePleaseWait();
        TmAccountManager.setMember(result.member);
        handleSuccess(result);
    }

    /**
     * Results of any other type only hide the wait indicator and are otherwise ignored.
     */
    @Override
    public void onReceivedBackgroundResult(TmResultBase tmResultBase) {
        hidePleaseWait();
        if (tmResultBase instanceof TmGetMemberResult) {
            TmGetMemberResult result = (TmGetMemberResult) tmResultBase;
            if (result.success) {
                handleSuccess(result);
            } else {
                handleFailure(result);
            }
        }
    }

    /**
     * The flag is cleared before navigating so that a later member result redraws the navigator
     * instead of navigating again.
     */
    private void handleSuccess(TmGetMemberResult result) {
        if (mAfterSwitchAccount) {
            mAfterSwitchAccount = false;
            launchNextEventsFragment();
        } else {
            int relatedAccountCount = result.member.member_related_accounts.length;
            showNavigator(relatedAccountCount);
        }
    }

    private void showNavigator(int relatedAccountCount) {
        displayGreeting();
        displayCurrentAccount();
        setValues();
        attachAdapter(relatedAccountCount);
    }

    private void launchNextEventsFragment() {
        goHome("next");
    }

    /**
     * Resetting the flag means a failed fetch after a switch does not leave the next success
     * routed home.
     */
    private void handleFailure(TmGetMemberResult result) {
        mAfterSwitchAccount = false;
        showGetMemberError(result.errorType);
    }

    /**
     * The three specific codes keep their own messages, and any other code falls back to General.
     */
    private void showGetMemberError(final TmErrorCode code) {
        mTmContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == TmErrorCode.InvalidCredentials) {
                    mApiErrorHelper.assertError(true, TmErrorCode.InvalidCredentials);
                } else if (code == TmErrorCode.TermsOfUse) {
                    mApiErrorHelper.assertError(true, TmErrorCode.TermsOfUse);
                } else if (code == TmErrorCode.ResourcesNotFound) {
                    mApiErrorHelper.assertError(true, TmErrorCode.ResourcesNotFound);
                } else {
                    mApiErrorHelper.assertError(true, TmErrorCode.General);
                }
            }
        });
    }

    /**
     * Keeps the wait item in line with the base fragment's busy flag each time the menu is
     * prepared; the menu must contain menu_wait or findItem returns null and setVisible throws.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem progress = menu.findItem(R.id.menu_wait);
        progress.setVisible(mBusy);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflating tm_lib_main supplies the menu_wait item that onPrepareOptionsMenu looks up.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tm_lib_main, menu);
        MenuItem progress = menu.findItem(R.id.menu_wait);
        progress.setVisible(mBusy);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rebinding on resume picks up member or account changes made while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreActionBarIfNeeded();
        bindWidgets(mRootView);
    }

    @Override
    protected void applyTmStyle(View view) {

    }

    /**
     * Opens the help address from AmgrGlobal in the HTML view dialog.
     */
    public void onShowHelp() {
        String helpUrl = AmgrGlobal.getInstance().getHelpUrl();
        TmGenericHtmlViewDialog dlg = new TmGenericHtmlViewDialog();
        dlg.show(mTmContext, helpUrl);
    }

    public void onShowTerms(View ignored) {
        TmTermsOfUsePromptDialog.show(this, mTermOfUseDialogListener, ignored, 1, TmAccountManager.getSessionId());
    }

    /**
     * True only when the member has more than one related account.
     */
    private boolean areMultiArchticsAccessible(int relatedAccountCount) {
        return relatedAccountCount > 1;
    }

    private boolean isPasswordChangeAllowed() {
        return true;
    }

    private static class GetMemberTask extends BackgroundTask<TmGetMemberInfo, TmGetMemberResult> {
        public GetMemberTask() {
            super(TmGetMemberResult.class);
        }

        @Override
        protected TmGetMemberResult doBackgroundTask(TmGetMemberInfo object) {
            return TmAccountManager.ensureGetMember(object);
        }
    }

    /**
     * Only onLogoutSuccess is called here, even after a failed logout, because the failure
     * response goes through the success path.
     */
    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailure();
    }

    /**
     * Null when the hosting activity does not implement OnLogoutListener.
     */
    private OnLogoutListener mLogoutListener;
    private TmAccountNavigatorAdapter mNavigatorAdapter;
    /**
     * True from a successful account switch until the next member result is handled or fails.
     */
    private boolean mAfterSwitchAccount;
    private ExpandableListView mElvAccountNavigator;
    private TextView mTxtErrorNotifier;
    private TextView mTxtUserName;
    private TextView mTxtCurrentAccount;
    private TextView mTxtSdkVersion;
    /**
     * Rebuilt by setupHelpers on every bind, so it always points at the current notifier view.
     */
    private TmApiErrorHelper mApiErrorHelper;

    /**
     * Loaded from resources in getHandles before setupHelpers reads them into the message map.
     */
    private String mStrInvalidCredentials;
    private String mStrTermsOfUse;
    private String mStrResourcesNotFound;
    private String mStrGeneralAccountError;
    private String mStrGeneralLogoutError;
}
