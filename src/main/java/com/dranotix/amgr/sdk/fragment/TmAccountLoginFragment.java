/*
 * Runs an email-and-password sign-in screen. It colors the inflated layout from the global config,
 * pre-fills the email, checks both fields and sends a login request through TmEventManagerEx. When
 * the Login call succeeds it stores the result, broadcasts a logged-in intent, saves the typed
 * credentials and requests the member record. The member record then leads to a terms-of-use
 * dialog, a temporary-password screen, or a success event for the OnTmLoginListener. Bus
 * subscriptions for landing, no-connection and forgot-password events are live only between
 * onResume and onPause.
 */
package com.dranotix.amgr.sdk.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.squareup.otto.Subscribe;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.business.TmEventManagerEx;
import com.dranotix.amgr.sdk.business.UserLoggedInIntentFactory;
import com.dranotix.amgr.sdk.controls.TmRegularTextView;
import com.dranotix.amgr.sdk.controls.TmTextView;
import com.dranotix.amgr.sdk.dialog.ForgotPasswordDialogFragment;
import com.dranotix.amgr.sdk.helpers.EditTextColorFocusChangeListener;
import com.dranotix.amgr.sdk.helpers.InputFieldUtils;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmUtils;
import com.dranotix.amgr.sdk.objects.AmgrSdkLoginEvent;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.widgets.LandingLayout;
import com.dranotix.amgr.sdk.widgets.NoConnectionLayout;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TmAccountManager.OnLoginListener so that TmAccountManager can call back into
 * onLoginSuccess and onLoginFailure once attachListeners has registered this instance.
 */
public class TmAccountLoginFragment extends TmBaseFragment implements TmAccountManager.OnLoginListener  {

    private final static String TAG = MiscUtils.makeLogTag(TmAccountLoginFragment.class);

    /**
     * Views
     */
    private TextView txtLoginInstructions;
    private EditText mTxtEmail = null;
    private EditText mTxtPassword = null;
    private TmTextView mTxtForgotPassword = null;
    private Button mBtnLogin = null;

    /**
     * Set to true when a member record requires terms-of-use acceptance, and never cleared here.
     * While it is set, a login tap by an already logged-in user reopens the terms dialog instead
     * of finishing.
     */
    private boolean mTosRequired = false;
    private LandingLayout landingLayout;
    private NoConnectionLayout noConnectionLayout;
    private RelativeLayout login_container;
    private Toolbar toolbar;

    /**
     * Receives the final success event from onOkLaunchNextView. It is called there directly, so it
     * must be set through setOnTmLoginListener before a login can complete.
     */
    OnTmLoginListener mLoginListener;

    public void setOnTmLoginListener(OnTmLoginListener listener) {

        this.mLoginListener = listener;
    }


    /**
     * Callback the host implements to learn that sign-in has finished; only successful events are
     * built in this class.
     */
    public interface OnTmLoginListener{
        void onLoginResult(AmgrSdkLoginEvent event);
    }

    public static TmAccountLoginFragment newInstance() {
        return new TmAccountLoginFragment();
    }

    //Bus Subscriptions
    @Subscribe
    public void onGetStartedButtonTap(LandingLayout.GetStartedButtonTapEvent event) {
        // The login form is hidden in bindWidgets on a first login with a launch background; this
        // handler reveals it and focuses a field once the landing layout posts its get-started
        // event.
        login_container.setVisibility(View.VISIBLE);
        setFocusAndShowKeyboard();
    }

    @Subscribe
    public void onRefreshButtonTap(NoConnectionLayout.RefreshTapEvent event) {
        // Re-runs the no-connection layout's own refresh when its refresh button posts a tap event
        // on the bus.
        noConnectionLayout.refresh();
    }

    @Override
    int getLayout() {
        return R.layout.tm_account_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view first. Each configured color is then applied to its
        // view only when that id is found, so a layout without one of these views still works.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Apply the configured colors to the login screen
        int primaryColor = AmgrGlobal.getInstance().getConfig().getPrimaryColor();
        int loginBackgroundColor = AmgrGlobal.getInstance().getConfig().getLoginBackgroundColor();
        int headerBackgroundColor = AmgrGlobal.getInstance().getConfig().getHeaderBackgroundColor();
        int headerTextColor = AmgrGlobal.getInstance().getConfig().getHeaderTextColor();

        View loginLayout = view.findViewById(R.id.ll_login);
        if (loginLayout != null) {
            loginLayout.setBackgroundColor(loginBackgroundColor);
        }

        Toolbar headerToolbar = view.findViewById(R.id.toolbar);
        if (headerToolbar != null) {
            headerToolbar.setBackgroundColor(headerBackgroundColor);
            headerToolbar.setTitleTextColor(headerTextColor);
        }

        EditText emailField = view.findViewById(R.id.login_email);
        if (emailField != null) {
            emailField.setHighlightColor(primaryColor);
        }

        EditText passwordField = view.findViewById(R.id.login_password);
        if (passwordField != null) {
            passwordField.setHighlightColor(primaryColor);
        }

        TmRegularTextView forgotPassword = view.findViewById(R.id.forgot_password);
        if (forgotPassword != null) {
            forgotPassword.setTextColor(primaryColor);
        }

        Button loginButton = view.findViewById(R.id.btn_login);
        if (loginButton != null) {
            loginButton.setBackgroundColor(primaryColor);
        }

        return view;
    }

    @Override
    void bindWidgets(View view) {
        // getHandles must run first, because attachListeners, setValues and the visibility choice
        // below all use the view fields it assigns.
        getHandles(view);
        getStylingResources();
        attachListeners();
        setValues();
        setupToolbar(view);

        //This is the case for first login when we want to show a background splash screen
        if (AmgrGlobal.getInstance().getConfig().getLaunchBackground() != 0 && TmAccountManager.isFirstLogin()) {
            landingLayout.setupLandingToolbar((AppCompatActivity)getActivity());
            landingLayout.setVisibility(View.VISIBLE);
            login_container.setVisibility(View.GONE);
        } else{
            landingLayout.setVisibility(View.GONE);
            login_container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets title, colors and a tinted back icon. setNavigationOnClickListener keeps a single
     * listener, so the landing-case listener set first is replaced when the second branch runs.
     */
    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);

        //This toolbar can be used in more than one way.  We want to set some of the values if no background is specified
        //If one has been specified that means this is the first login and we need to wait for it to be closed in landing layout
        toolbar.setTitle(R.string.sign_in);
        toolbar.setTitleTextColor(AmgrGlobal.getInstance().getHeaderTextColor());
        toolbar.setBackgroundColor(AmgrGlobal.getInstance().getHeaderBackgroundColor());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears errors and focus on both fields and hides the keyboard before the landing
                // layout slides back, so no error popup or keyboard stays over it.
                mTxtEmail.setError(null);
                mTxtEmail.clearFocus();
                mTxtPassword.setError(null);
                mTxtPassword.clearFocus();
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                // Animates the landing layout's translationY back to 0, which returns it to its
                // laid-out position.
                landingLayout.animate().translationY(0).setInterpolator(new FastOutLinearInInterpolator());
            }
        });

        Drawable navIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_black_24dp);
        navIcon.setColorFilter(AmgrGlobal.getInstance().getHeaderTextColor(), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navIcon);

        // This condition is the exact negation of the landing check in bindWidgets. The toolbar
        // becomes the activity's support action bar, with up navigation, only when the landing
        // screen is not shown.
        if (AmgrGlobal.getInstance().getConfig().getLaunchBackground() == 0 || !TmAccountManager.isFirstLogin()) {

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AppCompatActivity)getActivity()).onSupportNavigateUp();
                }
            });

            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDefaultDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    // Reuses the same tinted icon, so the up indicator matches the header text
                    // color.
                    actionBar.setHomeAsUpIndicator(navIcon);
                }
            }
        }

    }

    private void getHandles(View mRootView) {
        // Stores the root in the inherited mRootView before the individual views are looked up
        // from it.
        this.mRootView = mRootView;
        int primaryTextColor = getTmContext().getPrimaryColor();

        txtLoginInstructions = mRootView.findViewById(R.id.txt_login_instructions);
        mTxtEmail = mRootView.findViewById(R.id.login_email);
        mTxtEmail.setTextColor(primaryTextColor);
        mTxtPassword = mRootView.findViewById(R.id.login_password);
        mTxtPassword.setTextColor(primaryTextColor);
        mTxtForgotPassword = mRootView.findViewById(R.id.forgot_password);
        mTxtForgotPassword.setTextColor(primaryTextColor);
        mBtnLogin = mRootView.findViewById(R.id.btn_login);
        mBtnLogin.setBackgroundColor(getTmContext().getPrimaryColor());
        landingLayout = mRootView.findViewById(R.id.landing_layout);
        noConnectionLayout = mRootView.findViewById(R.id.layout_no_connection);
        login_container = mRootView.findViewById(R.id.login_container);
    }

    private void getStylingResources() {

        mTmContext.initializeStyleResources();
    }

    private void attachListeners() {
        // Registers this instance as TmAccountManager's login listener, the link through which
        // onLoginSuccess and onLoginFailure arrive.
        TmAccountManager.setOnLoginListener(this);


        mTxtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Drops any error set by verifyInputs as soon as the user edits the field.
                mTxtEmail.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTxtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTxtPassword.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mTxtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isClicked = false;
                // Only the IME Go action on the password field submits, the same way as the
                // button. Returning true consumes that action, and any other action falls through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    onClickLogin();
                    isClicked = true;
                }
                return isClicked;
            }
        });
        // One listener instance is shared by both fields; it is built from warm grey and the
        // context's primary color.
        EditTextColorFocusChangeListener focusListener = new EditTextColorFocusChangeListener(getResources().getColor(R.color.warm_grey), getTmContext().getPrimaryColor());
        mTxtEmail.setOnFocusChangeListener(focusListener);
        mTxtPassword.setOnFocusChangeListener(focusListener);

        mTxtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                // The no-connection layout is refreshed first. The forgot-password screen opens
                // only when connectivity is present; otherwise the tap does nothing more.
                noConnectionLayout.refresh();
                if (TmUtils.hasConnectivity(getActivity()))
                    launchForgotPassword();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                onClickLogin();
            }
        });

    }

    private void setValues() {
        // Builds the instruction text as the "with" string, the team name and the account string,
        // joined by single spaces.
        String instructions= getString(R.string.with) + " "
                + AmgrGlobal.getInstance().getConfig().getTeamName() + " "
                + getString(R.string.or_ticketmaster_acct);
        txtLoginInstructions.setText(instructions);
        setEmail();
    }

    /**
     * With remember-me on and a stored email present, the stored email wins. In every other case
     * the configured email is used. For example, remembered with stored "" gives the config value,
     * and not remembered always gives the config value.
     */
    private void setEmail() {
        boolean isRemembered= TmAccountManager.getRememberMe();
        String token= AmgrGlobal.getInstance().getConfig().getEmail();
        String prefs= TmAccountManager.getEmail();
        if(isRemembered) {
            if (TextUtils.isEmpty(prefs)) {
                mTxtEmail.setText(token);
            } else {
                mTxtEmail.setText(prefs);
            }
        }
        else{
            mTxtEmail.setText(token);
        }
    }

    public void launchForgotPassword() {
        // Does nothing once logged in. Otherwise it hands the typed email to TmAccountManager and
        // opens the forgot-password fragment.
        if (!TmAccountManager.isLoggedIn()) {
            TmAccountManager.setLoginTransferEmail(mTxtEmail.getText().toString());
            launchFragment(new TmAccountForgotPasswordFragment(), null);
        }
    }

    public void logIn() {
        // The network request starts only when both fields pass verifyInputs.
        if (verifyInputs()) {
            startBackgroundTasks();
        }
    }

    /**
     * Both fields are evaluated before returning, so the email and password errors can show
     * together. The evaluate helpers return true for an invalid field, and the method returns true
     * only when neither is invalid.
     */
    private boolean verifyInputs() {
        boolean invalidEmail = InputFieldUtils.evaluateEmailField(mTxtEmail);
        if (invalidEmail) {
            mTxtEmail.setError(getString(R.string.tm_invalid_email_format));
        }

        boolean invalidPassword = InputFieldUtils.evaluateField(mTxtPassword);
        if (invalidPassword) {
            mTxtPassword.setError(getString(R.string.tm_invalid_password_format));
        }

        return (!invalidEmail && !invalidPassword);
    }

    private void startBackgroundTasks() {
        startLogin();
    }

    private void startLogin() {

        // The current field text is copied into a fresh TmLoginInfo, which newLogin carries
        // through the call context.
        TmLoginInfo loginInfo = new TmLoginInfo();
        loginInfo.username = mTxtEmail.getText().toString();
        loginInfo.password = mTxtPassword.getText().toString();
        newLogin(loginInfo);
    }

    // region - Implements OnLoginListener

    @Override
    public void onLoginSuccess() {
        // The credentials are read back from the views, so they are saved only while the fragment
        // is attached. The member lookup is requested in either case.
        if (isAdded()) {
            updateFields();
        }
        beginGetMember();
    }

    private void updateFields() {
        TmAccountManager.setEmail(mTxtEmail.getText().toString());
        TmAccountManager.setPassword(mTxtPassword.getText().toString());
    }

    @Override
    public void onLoginFailure(TmAuthResult authResult) {
        // On failure the only work here is to close the progress indicator opened by newLogin.
        hidePleaseWait();
    }

    // endregion - Implements OnLoginListener


    @Override
    public void onPause() {
        super.onPause();

        // Matches the register call in onResume, so bus events reach this fragment only while it
        // is resumed.
        BusProvider.unregister(this);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.register(this);
        // Remember-me is switched on at every resume.
        TmAccountManager.setUserRememberMe(true);
        //Animated view is handling the show of the login keyboard
        if (landingLayout.getVisibility() == View.GONE){
            setFocusAndShowKeyboard();
        }
        noConnectionLayout.refresh();

    }


    // region - Web Service Methods
    private void beginGetMember() {

        // Update progress dialog
        mTmContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePleaseWait("Getting Member Information");
            }
        });

        // Both ids are read from TmAccountManager, so they must already have been stored by
        // onLoginSuccessEx.
        String sessionId = TmAccountManager.getSessionId();
        String accountId = TmAccountManager.getMemberId();

        // Unlike newLogin, no expected error codes or data1 are attached, so a GetMember result is
        // recognised only by apiCall.
        TmCallerContext tmContext = new TmCallerContext(getGenericSalListener(), false);
        tmContext.apiCall = TmApiCall.GetMember;

        TmEventManagerEx tmEventMgr = new TmEventManagerEx(this);
        tmEventMgr.getMember(tmContext, sessionId, accountId);
    }

    private void onLoginFailureEx(TmApiErrorResponse errorResponse) {

        // A NoNetwork error returns at once.
        if (errorResponse.errorCode.equals(TmErrorCode.NoNetwork))
            return;

        // For any other error, and only while attached, the progress indicator closes and a dialog
        // offers password recovery.
        if (isAdded()) {
            hidePleaseWait();
            ForgotPasswordDialogFragment dialog = ForgotPasswordDialogFragment.newInstance(R.string.did_you_forget_pwd, R.string.email_did_not_match);
            dialog.show(getFragmentManager(), "forgetDialog");

        }
    }

    private void onReceivedGetMemberResult(TmGetMemberResult getMemberResult) {

        TmAccountManager.setMember(getMemberResult.member);
        hidePleaseWait();
        // Terms of use are checked before the temporary password. A member with both flags set
        // sees only the terms dialog, and the success event then comes from
        // onTermsOfUseAcceptSuccess.
        if (getMemberResult.member.is_terms_of_use_acceptance_required) {
            mTosRequired = true;
            launchTermsOfUseDialog();

        } else if (getMemberResult.member.is_using_temporary_password) {
            launchUsingTempPasswordFragment();
        } else {
            onOkLaunchNextView();
        }
    }

    /**
     * Delegates to the base dialog with null and 0 as arguments.
     */
    protected void launchTermsOfUseDialog() {
        super.launchTermsOfUseDialog(null, 0);
    }

    // region - OnClickListeners
    private void onClickLogin() {
        // Refreshes the no-connection layout; without connectivity the tap ends there.
        noConnectionLayout.refresh();
        if (TmUtils.hasConnectivity(getActivity())) {
            // Clearing the first-login flag means a later bindWidgets skips the landing screen.
            TmAccountManager.setIsFirstLogin(false);
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(mTxtEmail.getWindowToken(), 0);

            // Not logged in leads to validation and login. Logged in with pending terms reopens
            // the dialog. Otherwise it finishes straight away.
            if (!TmAccountManager.isLoggedIn()) {
                logIn();

            } else if (mTosRequired) {
                launchTermsOfUseDialog(null, 0);

            } else {
                onOkLaunchNextView();
            }

        }
    }

    @Override
    protected void onTermsOfUseAcceptSuccess() {
        onOkLaunchNextView();
    }

    private void onOkLaunchNextView() {

        // The email and account number come from TmAccountManager and the client id from the
        // service config. firstName and message are set to empty strings.
        AmgrSdkLoginEvent loginEvent = new AmgrSdkLoginEvent();
        loginEvent.isSuccess = true;
        loginEvent.email = TmAccountManager.getEmail();
        loginEvent.firstName = "";
        loginEvent.message = "";
        loginEvent.accountNumber = TmAccountManager.getAccountNumber();
        loginEvent.clientId = AmgrGlobal.getInstance().getConfig().getTmServiceParams().xClient;
        mLoginListener.onLoginResult(loginEvent);
    }

    @Override
    protected void applyTmStyle(View mRootView) {
        // This is already done in onCreateView
    }

    @Override
    protected void beginDataLoading() {
        // Nothing yet
    }

    // endregion - OnClickListeners


    private void onLoginSuccessEx(final TmLoginInfo loginInfo, TmAuthResultEx loginResult) {
        // The login result is stored before onLoginSuccess runs, because its member lookup reads
        // the session and member ids from TmAccountManager.
        TmAccountManager.updateLoginResult(loginInfo, loginResult);
        getActivity().sendBroadcast(UserLoggedInIntentFactory.getUserLoggedInIntent(getActivity(), loginInfo));
        onLoginSuccess();
    }


    @Override
    protected void onTmSalSuccess(TmCallerContext data, Object result) {

        // Any call other than Login is cast to a GetMember result, the only other call this
        // fragment makes. data1 holds the TmLoginInfo that newLogin placed there.
        if (data.apiCall == TmApiCall.Login) {
            TmAuthResultEx authResult = (TmAuthResultEx) result;
            onLoginSuccessEx((TmLoginInfo) data.data1, authResult);

        } else {
            onReceivedGetMemberResult((TmGetMemberResult) result);
        }
    }

    @Override
    protected String getSalErrorTitle(TmCallerContext data) {
        return getString(R.string.tm_login_failed);
    }

    @Override
    protected void onTmSalError(TmCallerContext data, TmApiErrorResponse errorResponse) {

        // Only Login errors are routed here; errors from other calls get no extra handling in this
        // override.
        if (data.apiCall == TmApiCall.Login) {
            onLoginFailureEx(errorResponse);
        }
    }

    // region - OnForgotPasswordDialogFragmentListener
    @Subscribe
    public void onForgotPasswordForgotEvent(ForgotPasswordForgotEvent event) {
        // Bus counterpart of the forgot-password link, with the same logged-in check applied
        // inside launchForgotPassword.
        launchForgotPassword();
    }

    @Subscribe
    public void onForgotPasswordCancelEvent(ForgotPasswordCancelEvent event) {
        // Focus the password field and pop up the keyboard
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The password field gets focus before showSoftInput, so the keyboard opens on that field.
        mTxtPassword.requestFocus();

        inputManager.showSoftInput(mTxtPassword, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Marker event types with no fields; subscribers match them by type only.
     */
    public static class ForgotPasswordCancelEvent {}
    public static class ForgotPasswordForgotEvent {}
    // endregion - OnForgotPasswordDialogFragmentListener

    private List<Integer> getExpectedErrors() {
        // Codes passed to the login call as expectedErrorCodes through newLogin; their meaning is
        // not defined in this class.
        List<Integer> errors = new ArrayList<Integer>();
        errors.add(4001);
        errors.add(4002);
        errors.add(4003);
        errors.add(4004);
        errors.add(4007);
        errors.add(4012);
        errors.add(7000);
        errors.add(7001);
        errors.add(7003);
        return errors;
    }

    // region - Login
    private void newLogin(TmLoginInfo loginInfo) {
        // The progress indicator opened here is closed by onLoginFailure, onLoginFailureEx or
        // onReceivedGetMemberResult.
        showPleaseWait("Logging In");
        TmCallerContext tmContext = new TmCallerContext(getGenericSalListener(), true);
        tmContext.apiCall = TmApiCall.Login;
        tmContext.expectedErrorCodes = getExpectedErrors();
        // The login info travels in data1 so that onTmSalSuccess can hand it to onLoginSuccessEx.
        tmContext.data1 = loginInfo;
        TmEventManagerEx tmEventMgr = new TmEventManagerEx(this);
        tmEventMgr.loginUser(tmContext, loginInfo);
    }

    private void setFocusAndShowKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard visible and resizes the window so the form stays above it; onPause
        // sets the mode back to hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A pre-filled email moves focus to the password. For example, a remembered email gives
        // password focus, and an empty email field gets focus itself.
        if (mTxtEmail.getText().length() > 0){
            mTxtPassword.requestFocus();
            inputManager.showSoftInput(mTxtPassword,InputMethodManager.SHOW_IMPLICIT);
        }else{
            mTxtEmail.requestFocus();
            inputManager.showSoftInput(mTxtEmail,InputMethodManager.SHOW_IMPLICIT);
        }

    }

    // endregion - Login
}
