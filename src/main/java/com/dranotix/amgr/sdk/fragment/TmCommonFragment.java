/*
 * Shared helper that UI fragments delegate to for progress and alert dialogs, server error
 * handling, fragment navigation, and the sell and transfer flows. Server errors go through
 * onBaseSalError, which acts on the first error code: session expiry leads to a silent re-login or
 * a logout, and other codes open the temporary-password screen, the terms of use dialog or the
 * account-link dialog. Any error left unhandled is shown as an alert on the UI thread. The sell
 * path runs handleSellRequest, then an optional account-link query, then nowCheckWizardBeforeSell,
 * then nowLaunchSell. Each step passes the original request whose data1 holds either a posting id
 * string or a list of tickets or postings. The transfer path fetches upcoming tickets of related
 * events and may prompt for extra tickets before opening the recipient screen; a single shared
 * progress dialog is reused throughout.
 */
package com.dranotix.amgr.sdk.fragment;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.controls.TmActionModeBar;
import com.dranotix.amgr.sdk.dialog.LinkAccountDialogFragment;
import com.dranotix.amgr.sdk.dialog.TmTermsOfUsePromptDialog;
import com.dranotix.amgr.sdk.dialog.TmTransferPromptDialog;
import com.dranotix.amgr.sdk.helpers.LogUtils;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.AmgrSdkActionBarEvent;
import com.dranotix.amgr.sdk.objects.TmAccountLinkResult;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmErrorMessageDetails;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmEventTicketsType;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmTicketData;
import com.dranotix.amgr.sdk.objects.TmTicketGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment class contains common code and implementations that can be directly
 * included in the UI Fragment objects. A UI fragment object can directly instantiate this
 * class implement through its minimum required interface(s).
 *
 */
class TmCommonFragment implements LinkAccountDialogFragment.LinkAccountDialogListener {
    protected static String TAG = MiscUtils.makeLogTag(TmCommonFragment.class);

    /**
     * Set true by showPleaseWait when an activity exists and cleared by hidePleaseWait, whether or
     * not a dialog was actually shown.
     */
    boolean mBusy = false;
    TmBaseContext mTmContext;
    /**
     * At most one progress dialog exists at a time: non-null means it is showing, showPleaseWait
     * reuses it, and hidePleaseWait dismisses and nulls it.
     */
    ProgressDialog mProgressDialog = null;
    /**
     * Kept so dismissLinkAccountDialog can close the dialog opened by showAccountLinkDialog; the
     * reference is not cleared after dismissal.
     */
    LinkAccountDialogFragment linkAccountDialogFragment = null;
    /**
     * Finished by launchTransferRecipientFragment before it navigates away.
     */
    ActionMode mActionMode = null;
    /**
     * Events from each related-events response are appended here; nothing in this class clears it.
     */
    List<TmEvent> mRelatedEvents = new ArrayList<>();

    // variables for terms of use
    TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction mTermOfUseDialogListener;
    /**
     * Remembered by launchTermsOfUseDialog so a later 4003 error can reopen the dialog at the same
     * anchor; it stays null until that method has run once.
     */
    View mTermsOfUseAnchor;

     // variable for transfer events
    TmTransferPromptDialog mPromptDialog;

    // listeners
    TmCommonFragmentListener mCommonListener;
    /**
     * Passed to every TmEventManagerEx this class creates.
     */
    TmSalListener mSalListener;

    /**
     * Only stores the collaborators; no dialog or request is started here.
     */
    public TmCommonFragment(TmBaseContext tmContext, TmCommonFragmentListener listener, TmSalListener salListener) {
        mTmContext = tmContext;
        mCommonListener = listener;
        mSalListener = salListener;
    }

    /**
     * Retrieves the action mode for a particular view
     */
    public ActionMode getActionMode() {
        return mActionMode;
    }

    /**
     * Sets the action mode for a particular view
     */
    public void setActionMode(ActionMode value) {
        mActionMode = value;
    }

    /**
     * Logs in again without going to the login page
     */
    private void doSilentReLogin(TmLoginInfo loginInfo) {
        TmEventManagerEx.PostDataListener listener = new TmEventManagerEx.PostDataListener() {
            @Override
            public void onSuccess(TmCallerContext context, Object obj) {
                // The login info read back from context.data1 is the one stored at the end of
                // doSilentReLogin, so the saved login result matches the credentials that were
                // sent.
                hidePleaseWait();
                TmAuthResultEx result = (TmAuthResultEx) obj;
                TmLoginInfo loginInfo = (TmLoginInfo) context.data1;
                TmAccountManager.updateLoginResult(loginInfo, result);
                // Navigation is posted with runOnUiThread so goHome runs on the UI thread,
                // whichever thread delivers this callback.
                mTmContext.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.LOGD(TAG, "User was silently logged back in");
                        goHome("");
                    }
                });
            }

            @Override
            public void onError(TmCallerContext context, TmApiErrorResponse error) {
                // On a failed re-login, an alert is shown when error details exist, and the user
                // is then logged out either way.
                hidePleaseWait();

                mTmContext.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TmErrorMessageDetails emd = TmUiUtils.getErrorMessageEx(mTmContext, error);
                        if (emd != null) {
                            // A missing title is filled in by the common listener for this caller
                            // context.
                            if (TextUtils.isEmpty(emd.mTitle))
                                emd.mTitle = mCommonListener.getSalErrorTitleEx(context);

                            error.alertShown = true;
                            showErrorMessage(emd);
                        }
                        // Runs even when no message details were produced, so a failed silent
                        // login always ends in onSessionExpired.
                        onSessionExpired();
                    }
                });
            }
        };

        // login to the system again
        showPleaseWait("", "Please wait");
        TmCallerContext tempContext = new TmCallerContext(listener, true);
        tempContext.apiCall = TmApiCall.Login;
        tempContext.data1 = loginInfo;
        TmEventManagerEx eventManager = new TmEventManagerEx(mSalListener);
        eventManager.loginUser(tempContext, loginInfo);
    }

    /**
     * Checks for session expire errors
     */
    public void handleSessionExpired(TmApiErrorResponse error) {
        // Hides any progress dialog first, even when the error turns out not to be a session
        // expiry.
        hidePleaseWait();

        // An empty errors list leaves the code at 0, so nothing else happens and error.handled
        // stays unchanged.
        int errorCode = 0;
        if (error.errors.size() > 0) {
            errorCode = error.errors.get(0).error_code;
        }

        // Only code 20 is acted on; for any other code the method has no effect beyond hiding the
        // dialog.
        if (errorCode == 20) { // session expired
            error.handled = true;

            // we can auto login again here since the session expired
            // first check if we have login info to perform the silent re-login
            String email = TmAccountManager.getEmail();
            String password = TmAccountManager.getPassword();
            // A silent re-login needs both a stored email and a stored password; if either is
            // empty, the user is logged out and the boss listener is told the session expired.
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                TmLoginInfo loginInfo = new TmLoginInfo();
                loginInfo.username = email;
                loginInfo.password = password;
                doSilentReLogin(loginInfo);

            } else {
                // notify the listener that the session expired
                onSessionExpired();
            }
        }
    }

    /**
     * Navigates to the home screen
     */
    public void goHome(String url) {
        // Forwards the url to the boss listener; the silent re-login passes an empty string.
        TmLocal.getBossListener().onGoHome(url);
    }


    /**
     * Logs out the current user and notify the boss activity
     */
    private void onSessionExpired() {
        // Clears the account state before notifying, so the boss listener sees a logged-out user.
        TmAccountManager.logout(true);
        TmLocal.getBossListener().onSessionExpired();
    }

    /**
     * Handle any SAL errors thrown while contacting the server
     */
    public void handleSalError(TmCallerContext context, TmApiErrorResponse error) {
        // Passes callListener false, so mCommonListener.onTmSalErrorEx is not called for errors
        // routed through here.
        onBaseSalError(context, error, false);
    }

    /**
     * Handles common errors from the SDK
     */
    protected void onBaseSalError(final TmCallerContext callerContext, final TmApiErrorResponse error, boolean callListener) {
        // Errors already marked handled, or judged expected for this caller, skip both the code
        // switch and the alert, but the listener check at the end still runs.
        hidePleaseWait();

        boolean isExpectedError = TmUiUtils.isExpectedError(callerContext, error);
        if (!error.handled && !isExpectedError) {
            int errorCode = 0;
            if (error.errors.size() > 0) {
                errorCode = error.errors.get(0).error_code;
            }

            // There is no default case, so an unknown code leaves handled false and the runnable
            // below shows a generic alert. For example, code 4002 with callListener true sets
            // handled, opens the new-password screen, shows no alert and still calls the listener.
            switch(errorCode) {
                case 20: // session expired
                    error.handled = true;
                    handleSessionExpired(error);
                    // For session expiry the caller's listener is suppressed, even when
                    // callListener was true.
                    callListener = false;
                    break;

                case 4002: // temporary password

                    error.handled = true;
                    launchUsingTempPasswordFragment(true);
                    break;

                case 4003: // new terms of use required
                    error.handled = true;
                    // Reuses the anchor from the last launchTermsOfUseDialog call, which is null
                    // if that method never ran.
                    launchTermsOfUseDialog(mTermsOfUseAnchor, 0);
                    break;

                case 5001: // account link required
                    error.handled = true;
                    showAccountLinkDialog();
                    break;
            }

            // The runnable reads error.handled when it runs, so the cases above that set it
            // suppress the alert.
            mTmContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!error.handled) {
                        TmErrorMessageDetails emd = TmUiUtils.getErrorMessageEx(mTmContext, error);
                        // No alert is shown when no message details can be built for this error.
                        if (emd == null)
                            return;

                        if (TextUtils.isEmpty(emd.mTitle))
                            emd.mTitle = mCommonListener.getSalErrorTitleEx(callerContext);

                        error.alertShown = true;
                        showErrorMessage(emd);
                    }
                }
            });
        }

        // Reached for handled and expected errors too, so with callListener true the listener is
        // notified in every case except session expiry.
        if (callListener)
            mCommonListener.onTmSalErrorEx(callerContext, error);
    }

    /**
     * Sets the terms of use listener
     */
    public void setTermsOfUseListener(TmTermsOfUsePromptDialog.ITmOnTermsOfUseAction value) {
        mTermOfUseDialogListener = value;
    }

    /**
     * Launches the terms of use dialog
     */
    public void launchTermsOfUseDialog(View anchor, int nextAction) {
        // The anchor is stored before the dialog opens so that onBaseSalError can relaunch it for
        // code 4003.
        mTermsOfUseAnchor = anchor;
        showPleaseWait("", "");
        TmTermsOfUsePromptDialog.show(mSalListener, mTermOfUseDialogListener, anchor, nextAction, TmAccountManager.getSessionId());
    }

    /**
     * Launches the account linking dialog
     */
    private void showAccountLinkDialog() {
        // The dialog gets this object as its listener, so its buttons call onLinkAccountContinue,
        // onLinkAccountResendEmail or onLinkAccountCancel.
        linkAccountDialogFragment = LinkAccountDialogFragment.newInstance(this);
        linkAccountDialogFragment.show(mTmContext.getSupportFragmentManager(), "linkDialog");
    }

    @Override
    public void onLinkAccountContinue(String code) {
        // An empty code sends no request, but the dialog is dismissed either way.
        if (!TextUtils.isEmpty(code)) {
            showPleaseWait("", "");

            // Results go to mGenericSalListener, which hides the wait dialog and forwards success
            // or error to the common listener.
            TmCallerContext tempContext = new TmCallerContext(mGenericSalListener, false);
            tempContext.apiCall = TmApiCall.LinkAccount;
            TmEventManagerEx threadEventManager = new TmEventManagerEx(mSalListener);
            // Surrounding whitespace is trimmed from the entered code before it is sent.
            threadEventManager.doAccountLink(tempContext, code.trim());
        }
        dismissLinkAccountDialog();
    }

    @Override
    public void onLinkAccountResendEmail() {
        showPleaseWait("", "");
        TmCallerContext tempContext = new TmCallerContext(mGenericSalListener, false);
        tempContext.apiCall = TmApiCall.RequestAccountLinkEmail;
        TmEventManagerEx threadEventManager = new TmEventManagerEx(mSalListener);
        threadEventManager.requestAccountLinkEmail(tempContext);
        dismissLinkAccountDialog();
    }

    @Override
    public void onLinkAccountCancel() {
        dismissLinkAccountDialog();
    }

    /**
     * Safe to call when no dialog was ever shown; with no dialog the call does nothing.
     */
    public void dismissLinkAccountDialog() {
        if (linkAccountDialogFragment != null) {
            linkAccountDialogFragment.dismiss();
        }
    }

    /**
     * Builds the error message to be displayed to the user
     */
    private void showErrorMessage(TmErrorMessageDetails details) {
        // In dev mode two line separators and the developer message are appended, for example
        // "Request failed" followed by a blank line and then the dev text.
        String msg = details.mMessage;
        if (AmgrGlobal.getInstance().getUseDevMode()) {
            msg += System.getProperty("line.separator");
            msg += System.getProperty("line.separator");
            msg += details.mDevMessage;
        }
        showAppDialog2(details.mTitle, msg);
    }

    /**
     * Shows the terms of use error message
     */
    public void showTermsOfUseError(String title, TmApiErrorResponse error) {
        // If no details can be built, the dialog is shown with a null message under the given
        // title.
        TmErrorMessageDetails details = TmUiUtils.getErrorMessageEx(mTmContext, error);
        showAppDialog(null, title, details != null ? details.mMessage : null);
    }

    /**
     * Hides a dialog
     */
    public void hidePleaseWait() {
        // mBusy is cleared even when no progress dialog exists.
        mBusy = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows a dialog
     */
    public void showPleaseWait(String title, String message) {
        // Without an activity nothing is shown and mBusy is left unchanged.
        if ( mTmContext.getActivity() != null) {
            mBusy = true;
            // A dialog already showing gets its text replaced by the given message, while a new
            // dialog always uses the string resource and ignores both arguments. For example,
            // showPleaseWait("", "Please wait") shows the resource text first, and calling it
            // again while the dialog is open changes the text to "Please wait".
            if (mProgressDialog != null) {
                updatePleaseWait(message);
            } else {
                mProgressDialog = new ProgressDialog(mTmContext.getActivity());
                mProgressDialog.setMessage(mTmContext.getActivity().getString(R.string.tm_please_wait_ex));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.show();
                // Set after show(), so the dialog cannot be dismissed with the back button.
                mProgressDialog.setCancelable(false);
            }
        }
    }

    /**
     * Updates the dialog displaying a please wait message
     */
    public void updatePleaseWait(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    /**
     * Convenience form with no caller object, so the OK callback receives null.
     */
    public void showAppDialog2(String title, String text) {
        showAppDialog(null, title, text);
    }

    /**
     * Shows a dialog in the parent activity
     */
    public void showAppDialog(final Object caller, String title, String text) {

        // Nothing is shown, only logged, when the context or activity is missing or the activity
        // is finishing.
        if (mTmContext != null && mTmContext.getActivity() != null && !mTmContext.getActivity().isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(mTmContext.getActivity())
                    .setMessage(text)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Passes back the caller given to showAppDialog so the listener can
                            // tell which alert was confirmed.
                            mCommonListener.onAlertDialogOkClickEx(caller);
                        }
                    }).create();

            // The title is set only when it is non-empty, so an empty title gives a dialog with no
            // title bar text.
            if (!TextUtils.isEmpty(title))
                alertDialog.setTitle(title);
            alertDialog.show();
        } else {
            Log.d(TAG, "Activity is finishing. So skipping to show alert dialog.");
        }
    }

    /**
     * This method is used to launch a fragment from the activity which this fragment is attached.
     */
    public void launchFragment(Fragment newFragment, String fragmentName, boolean useActivityContext) {

        FragmentManager fragmentManager = mTmContext.getSupportFragmentManager();
        // pop off the account link fragment first
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry be = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            String fragmentToPop = TmAccountLinkFragment.class.getSimpleName();
            if (be.getName().compareToIgnoreCase(fragmentToPop) == 0) {
                fragmentManager.popBackStackImmediate();
            }
        }

        // Every fragment launched here goes into the container id supplied by the gateway
        // fragment.
        int containerId = AmgrSdkGatewayFragment.getContainerId();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both the tag and the back stack name are the fragment's simple class name, which is the
        // name the pop check above compares against.
        transaction.replace(containerId, newFragment, newFragment.getClass().getSimpleName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(newFragment.getClass().getSimpleName());
        transaction.commit();
    }

    // a common listener used to handle generic requests, that must be fired right away, without user's interaction.
    TmEventManagerEx.PostDataListener mGenericSalListener = new TmEventManagerEx.PostDataListener() {
        @Override
        public void onSuccess(TmCallerContext context, Object result) {
            if (context.hidePleaseWaitAfterCall)
                hidePleaseWait();

            mCommonListener.onTmSalSuccessEx(context, result);
        }

        @Override
        public void onError(TmCallerContext context, TmApiErrorResponse error) {
            hidePleaseWait();
            // callListener is true, so the common listener receives the error unless it was a
            // session expiry.
            onBaseSalError(context, error, true);
        }
    };

    /**
     * request.data1 carries either a posting id string or a list of tickets or postings; the
     * request itself is stored as data1 of the link query so it survives the round trip.
     */
    public void handleSellRequest(final TmCallerContext request) {
        TmEventManagerEx.PostDataListener listener = new TmEventManagerEx.PostDataListener() {
            @Override
            public void onSuccess(final TmCallerContext context, Object genericResult) {
                TmAccountLinkResult result = (TmAccountLinkResult) genericResult;
                handleOnAccountLinkQuery(context, result);
            }

            @Override
            public void onError(TmCallerContext context, TmApiErrorResponse error) {
                onBaseSalError(context, error, true);
            }
        };

        // When no account link is required, the query is skipped and the flow goes straight to the
        // wizard check.
        if (TmEventManagerEx.isAccountLinkRequired()) {
            showPleaseWait("", "Please wait");
            TmCallerContext tempContext = new TmCallerContext(listener, false);
            tempContext.apiCall = TmApiCall.RequestAccountLinkEmail;
            tempContext.data1 = request;
            TmEventManagerEx threadEventManager = new TmEventManagerEx(mSalListener);
            threadEventManager.requestAccountLinkEmail(tempContext);
        } else {
            nowCheckWizardBeforeSell(request);
        }
    }

    private void handleOnAccountLinkQuery(final TmCallerContext context, TmAccountLinkResult result) {
        hidePleaseWait();
        // The static flag is updated from the server, so a later sell skips the query when
        // validation is no longer required.
        TmEventManagerEx.setAccountLinkRequired(result.is_validation_required);
        if (!result.is_validation_required) {
            nowCheckWizardBeforeSell((TmCallerContext)context.data1);
        } else {
            // When validation is required, the account-link screen is opened with the original
            // request, and onWorkDone resumes the sell flow with the context it hands back.
            TmWaitingListener listener = new TmWaitingListener() {
                @Override
                public void onWorkDone(TmCallerContext poppedContext) {
                    nowCheckWizardBeforeSell(poppedContext);
                }
            };

            TmAccountLinkFragment fragment = new TmAccountLinkFragment();
            fragment.setWaitingListener(listener, (TmCallerContext)context.data1);
            launchFragment(fragment, "", false);
        }
    }

    private void nowCheckWizardBeforeSell(TmCallerContext context) {
        // The setup wizard is needed when there are no posting preferences or the wizard was never
        // finished.
        boolean launchWizard = TmAccountManager.getPostingPreferences(mTmContext) == null || !TmAccountManager.isWizardFinished();
        // The forced-run flag is one-shot: it is reset as soon as it is read, so only the next
        // sell is forced through the wizard.
        if (AmgrGlobal.getInstance().getConfig().getForceWizardRun()) {
            AmgrGlobal.getInstance().getConfig().setForceWizardRun(false);
            launchWizard = true;
        }

        // A posting id string always skips the wizard, even when a run was forced; only ticket or
        // posting lists can reach it.
        if (context.data1 instanceof String) {
            launchWizard = false;
        }

        if (launchWizard) {
            TmWaitingListener listener = new TmWaitingListener() {
                @Override
                public void onWorkDone(TmCallerContext poppedContext) {
                    nowLaunchSell(poppedContext);
                }
            };

            TmWizardStartFragment fragment = new TmWizardStartFragment();
            fragment.setWizardFinishRequired(true);
            // The wizard is given the tickets to be sold, taken from either ticket data or
            // postings.
            fragment.setTickets(getTicketsForSelling(context));
            fragment.setWaitingListener(listener, context);
            launchFragment(fragment, "", false);
        } else {
            nowLaunchSell(context);
        }
    }

    /**
     * context.data1 must be a non-empty ArrayList: its first element decides whether it already
     * holds TmTicketData or holds postings to convert, and an empty list makes get(0) throw.
     */
    private List<TmTicketData> getTicketsForSelling(TmCallerContext context) {
        List<TmTicketData> returnList;
        List tempList = (ArrayList)context.data1;
        if (tempList.get(0) instanceof TmTicketData) {
            returnList = (List<TmTicketData>)context.data1;
        } else {
            returnList = TmEventManagerEx.getTicketsFromPostings((List) context.data1);
        }
        return returnList;
    }

    private void nowLaunchSell(TmCallerContext context) {
        String postingid = "";
        if (context.data1 instanceof String) {
            postingid = (String)context.data1;
        }

        TmSellFragmentEx frmSell = new TmSellFragmentEx();
        // Posting preferences are cleared through the proxy before every sell screen is opened.
        TmAccountManagerProxy.setPostingPreferences(null);
        // A non-empty posting id opens the sell screen for that posting; otherwise data1 is read
        // as a list, with the first element choosing between tickets and postings.
        if (!TextUtils.isEmpty(postingid)) {
            frmSell.setPostingId(postingid);
        } else {
            List tempList = (ArrayList)context.data1;
            if (tempList.get(0) instanceof TmTicketData) {
                frmSell.setSelectedTickets((List<TmTicketData>) context.data1);
            } else {
                frmSell.setPostings((List) context.data1);
            }
        }
        launchFragment(frmSell, "", false);
    }

    /**
     * The static isLaunched guard keeps a second new-password screen from being pushed while one
     * is marked as launched; this class only sets it and never resets it.
     */
    public void launchUsingTempPasswordFragment(boolean reason) {
        if (!TmAccountCreateNewPasswordFragment.isLaunched) {
            TmAccountCreateNewPasswordFragment createNewPasswordFragment = new TmAccountCreateNewPasswordFragment();
            createNewPasswordFragment.setIsComingFromTempPassword(reason);
            launchFragment(createNewPasswordFragment, "", false);
            TmAccountCreateNewPasswordFragment.isLaunched = true;
        }
    }

    public void onAlertDialogOkClick(Object caller) {

    }

    public int getHeaderTextColor() {
        return AmgrGlobal.getInstance().getHeaderTextColor();
    }

    // ------ FOR TRANSFER FLOW -------------

    // Temp. Listeners
    TmEventManagerEx.EventTicketsDataListener eventTicketsDataListener = new TmEventManagerEx.EventTicketsDataListener() {
        // Results are acted on only for requests tagged "RelatedEvents", compared
        // case-insensitively; any other result just hides the wait dialog.
        @Override
        public void onEventTicketsData(TmCallerContext context, List<TmTicketGroup> result, boolean validateWithSales) {
            hidePleaseWait();

            if (context.tag1 instanceof  String && ((String) context.tag1).compareToIgnoreCase("RelatedEvents") == 0) {
                onReceivedRelatedEvents(context, result);
            }
        }

        @Override
        public void onEventTicketsDataError(TmCallerContext context, TmApiErrorResponse error) {
            // Errors go through handleSalError, so the common listener's error callback is not
            // called.
            hidePleaseWait();
            handleSalError(context, error);
        }
    };

    /**
     * Assists in moving the ticket owner to another user
     */
    public void beginTransferFlowEx(List<TmTicketData> selectedTickets) {

        // The events of the chosen tickets are collected so their related event ids can be looked
        // up.
        List<TmEvent> selectedEvents = TmEventManagerEx.getEventsFromTickets(selectedTickets);

        List<String> eventIds = TmEventManagerEx.getRelatedEventIds(selectedEvents);
        // With no related events, the recipient screen opens at once without any server call.
        boolean continueWithSameEvents = eventIds.size() > 0;

        if (continueWithSameEvents) {
            // fetch the upcoming tickets of the related events
            showPleaseWait("", "");
            TmCallerContext context = new TmCallerContext(eventTicketsDataListener, false);
            // The chosen tickets ride in data1 so onReceivedRelatedEvents can add extra tickets to
            // the same list.
            context.data1 = selectedTickets;
            context.tag1 = "RelatedEvents";
            TmEventManagerEx eventManager = new TmEventManagerEx(mSalListener);
            eventManager.getTickets(context, TmEventTicketsType.Upcoming, eventIds);

        } else {
            launchTransferRecipientFragment(selectedTickets);
        }
    }

    private void launchTransferRecipientFragment(List<TmTicketData> tickets) {
        // Any open action mode is finished before leaving the ticket list.
        if (mActionMode != null)
            mActionMode.finish();

        TmTransferRecipientFragment frmTransfer = new TmTransferRecipientFragment();
        frmTransfer.setTickets(tickets);
        launchFragment(frmTransfer, "", false);
    }

    private void onReceivedRelatedEvents(final TmCallerContext context, List<TmTicketGroup> result) {

        // This is the same list object passed to beginTransferFlowEx, so tickets added below also
        // appear in the caller's list.
        final List<TmTicketData> selectedTickets = (ArrayList<TmTicketData>)context.data1;

        // See if there are events that logically relate to the ones going to be baton transferred.
        List<TmTicketData> allEventTickets = TmEventManagerEx.unGroupTickets(result);
        // The events of every fetched ticket are added to mRelatedEvents.
        List<TmEvent> relevantEvents = TmEventManagerEx.getEventsFromTickets(allEventTickets);
        mRelatedEvents.addAll(relevantEvents);

        // Return any tickets that have no "pending action" for transferring
        ArrayList<TmTicketData> actionable = new ArrayList<>();
        // Only tickets without a pending action can be offered. For example, if 3 tickets are
        // fetched and 1 has a pending transfer, 2 are offered in the prompt; if none qualify, the
        // prompt is skipped.
        for (TmTicketData t: allEventTickets) {
            if (t.ticket.pending_action == null) {
                actionable.add(t);
            }
        }

        if (actionable.size() > 0) {
            // If there is a complimentary ticket from the same event as the ticket that was picked, then use a dialog and direct user
            // to have an opportunity to select and transfer the additional.

            TmUiUtils.ITmAlertDialogOnClickListener listener = new TmUiUtils.ITmAlertDialogOnClickListener() {
                @Override
                public void onClickPositive(Object theCallerContext) {
                    // launch recipient screen and pass in the new list
                    ArrayList<TmTicketData> additionalTickets = mPromptDialog.getAdditionalSelectedTickets();
                    // The extra tickets picked in the prompt are appended to the original
                    // selection before the recipient screen opens.
                    selectedTickets.addAll(additionalTickets);
                    launchTransferRecipientFragment(selectedTickets);
                }

                @Override
                public void onClickNegative(Object theCallerContext) {
                    launchTransferRecipientFragment(selectedTickets);
                }
            };

            // request related tickets
            mPromptDialog = TmTransferPromptDialog.getInstance(mTmContext, mSalListener);
            // The dialog is kept in a field because the positive click handler reads its extra
            // selection later.
            mPromptDialog.setRelatedTickets(actionable);
            mPromptDialog.setMainTickets(selectedTickets);
            mPromptDialog.show(mTmContext.getSupportFragmentManager(), mTmContext.getActivity(), listener, mTmContext.getPrimaryColor());
        } else {
            launchTransferRecipientFragment(selectedTickets);
        }
    }

    public void handleFullScreen(boolean goFullScreen) {
        // The full-screen flag is always recorded, but this method only hides the action bar;
        // restoreActionBarIfNeeded is what shows it again.
        TmLocal.setCurrentScreenIsFullScreen(goFullScreen);

        if (goFullScreen) {

            ActionBar boss = mTmContext.getActivity().getActionBar();
            if (boss != null)
                boss.hide();
        }
    }

    protected void restoreActionBarIfNeeded() {
        // restore the actionBar when no fragments are left on the back stack
        int count = mTmContext.getSupportFragmentManager().getBackStackEntryCount();
        // The action bar is restored only once the fragment back stack is empty.
        if (count == 0) {
            ActionBar boss = mTmContext.getActivity().getActionBar();
            if (boss != null)
                boss.show();
        }
    }

    // --------------- Common methods ---------------

    protected void updateActionBar(TmActionModeBar bar, int count, String title) {
        if (bar != null) {
            // The bar is redrawn with the count, the title and the global header text color, and a
            // null bar is ignored.
            bar.updateView(count, title, getHeaderTextColor());
        }
    }

    public void showHideTmActionModeBar(TmActionModeBar actionModeBar, int visibility) {
        if (actionModeBar != null) {
            actionModeBar.setVisibility(visibility);
        }
    }

    protected void setTmActionBarVisibilityEx(boolean isVisible) {
        // Unlike setTmActionBarVisibility, this broadcasts the requested state with no full-screen
        // check.
        AmgrSdkActionBarEvent event = new AmgrSdkActionBarEvent();
        event.isVisible = isVisible;
        TmLocal.ITmActionBarEventListener listener = TmLocal.getActionBarListener();
        if (listener != null)
            listener.onActionBarEvent(event);
    }

    /**
     * The bar is reported visible when the screen is full screen or visibility is VISIBLE, and
     * nothing is sent only for full screen with GONE. For example, not full screen with INVISIBLE
     * sends false, full screen with INVISIBLE sends true, and full screen with GONE sends nothing.
     */
    protected void setTmActionBarVisibility(int visibility) {
        boolean showAB = false;
        if (TmLocal.isCurrentScreenFullScreen()) {
            showAB = true;
        }

        if (visibility == View.VISIBLE) {
            showAB = true;
        }

        boolean broadcastChange = !TmLocal.isCurrentScreenFullScreen() || visibility != View.GONE;

        if (broadcastChange) {
            AmgrSdkActionBarEvent event = new AmgrSdkActionBarEvent();
            // Always show it if in full screen mode
            event.isVisible = showAB;
            TmLocal.ITmActionBarEventListener listener = TmLocal.getActionBarListener();
            if (listener != null)
                listener.onActionBarEvent(event);
        }
    }
}
