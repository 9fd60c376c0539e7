/*
 * Builds the account form from its arguments and sends it to BelravelAccountManager, which answers
 * through this fragment's onSuccess or onFailure. newInstance sets the arguments once, and
 * onCreateView reads them and stores the message view that both answers write to, so the answers
 * rely on onCreateView having run. Each text change is posted to that view's queue, so the
 * welcome, an error and the refresh event reach the main thread in the order they were posted.
 */
package com.belravel.nba.mobile.accounts.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobileapp.R;

/**
 * The sign-up screen: the user's names, email and password create their account on the account
 * server and sign them in. The flow type "login" makes it the sign-in screen (email and password).
 * The server's answer (a welcome, or why it refused) is shown below the form.
 */
public class SSOWrapperFragment extends Fragment implements BelravelAccountManager.AccountRequestListener {
    /**
     * Compared without case to the flow type argument, so "LOGIN" also selects sign-in; any other
     * value gives sign-up.
     */
    public static final String FLOW_LOGIN = "login";

    /**
     * Bundle keys shared by newInstance and onCreateView; a key changed in only one place would
     * make the read return null.
     */
    private static final String ARG_FEATURE_ID = "featureId";
    private static final String ARG_FLOW_TYPE = "flowType";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_REDIRECT_URL = "redirectUrl";
    private static final String ARG_FROM_ONBOARDING = "fromOnboarding";

    /**
     * Set in onCreateView and written by show, which the click handler and both answers use.
     */
    private TextView message;

    /** The screen for the flow type; the email, if any, is filled in. */
    public static SSOWrapperFragment newInstance(String featureId, String flowType, String email, String redirectUrl,
            boolean fromOnboarding) {
        // A Bundle set as arguments is restored when the system recreates the fragment, where
        // constructor fields would not be.
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FEATURE_ID, featureId);
        arguments.putString(ARG_FLOW_TYPE, flowType);
        arguments.putString(ARG_EMAIL, email);
        arguments.putString(ARG_REDIRECT_URL, redirectUrl);
        arguments.putBoolean(ARG_FROM_ONBOARDING, fromOnboarding);
        SSOWrapperFragment fragment = new SSOWrapperFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accounts_sso_wrapper, container, false);
        // A missing flow type makes equalsIgnoreCase return false, so it opens sign-up.
        final boolean login = FLOW_LOGIN.equalsIgnoreCase(requireArguments().getString(ARG_FLOW_TYPE));
        final EditText first = view.findViewById(R.id.accounts_sso_first_name);
        final EditText last = view.findViewById(R.id.accounts_sso_last_name);
        final EditText email = view.findViewById(R.id.accounts_sso_email);
        final EditText password = view.findViewById(R.id.accounts_sso_password);
        Button submit = view.findViewById(R.id.accounts_sso_submit);
        message = view.findViewById(R.id.accounts_sso_message);

        ((TextView) view.findViewById(R.id.accounts_sso_heading))
                .setText(login ? R.string.accounts_sso_login_heading : R.string.accounts_sso_signup_heading);
        submit.setText(login ? R.string.accounts_sso_login_button : R.string.accounts_sso_signup_button);
        // Sign-in needs no names, so their fields are hidden and the click handler reads them only
        // for sign-up.
        first.setVisibility(login ? View.GONE : View.VISIBLE);
        last.setVisibility(login ? View.GONE : View.VISIBLE);
        email.setText(requireArguments().getString(ARG_EMAIL));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous answer at once, so an old error isn't taken for the result
                // of this submission.
                message.setText("");
                if (login) {
                    // The fragment itself is the listener, so the answer comes back through
                    // onSuccess or onFailure below.
                    BelravelAccountManager.signIn(email.getText().toString(), password.getText().toString(), SSOWrapperFragment.this);
                } else {
                    BelravelAccountManager.signUp(first.getText().toString(), last.getText().toString(),
                            email.getText().toString(), password.getText().toString(), SSOWrapperFragment.this);
                }
            }
        });
        return view;
    }

    @Override
    public void onSuccess(AccountRequestType requestType, Object object) {
        ProfileData profile = (ProfileData) object;
        // trim drops the joining space when one name is empty, e.g. first "" and last "X" give "X"
        // rather than " X".
        show(message.getResources().getString(R.string.accounts_sso_welcome, (profile.first + " " + profile.last).trim()));
        // Home's cards load again for the signed-in user, as after a sign-in on home's own form.
        message.post(() -> RxBus.getInstance().post(new ForceRefreshCardsListEvent()));
    }

    @Override
    public void onFailure(AccountRequestType requestType, int httpStatus, SSOErrorResponse errorResponse) {
        // Shows the server's own reason text through the same posted update as the welcome.
        show(errorResponse.message);
    }

    /** Shows the text on the main thread (the account manager answers on a background one). */
    private void show(final String text) {
        // post queues the runnable to run on the main thread, where views may be changed; text is
        // final so the anonymous class can capture it.
        message.post(new Runnable() {
            @Override
            public void run() {
                message.setText(text);
            }
        });
    }
}
