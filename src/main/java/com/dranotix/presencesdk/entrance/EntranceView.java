/*
 * Entrance screen fragment with two sign-in buttons, one for the team's Archtics backend and one
 * for the Host backend, plus a forgot-password link and an SDK version label. onCreateView
 * inflates and themes the layout and, when a TMLoginApi instance exists, fills in the
 * team-specific text and wires the listeners. onViewCreated then attaches the EntrancePresenter,
 * which builds the tour model from this fragment's context. A login button disables itself and
 * makes the other unclickable before calling TMLoginApi.logIn, and onResume re-enables both.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

import java.util.Locale;

public final class EntranceView extends Fragment {
    private static final String TAG = EntranceView.class.getSimpleName();
    /**
     * Both URL templates take the team name as their only %s argument.
     */
    private static final String OLD_FORGOT_PASSWORD_URL =
            "https://oss.accounts.example/aps/m/%s/EN/apimobile/#/forgot-password";
    private static final String NEW_FORGET_PASSWORD_BASE_URL =
            "https://am.accounts.example/%s/interstitial-oauth-signup";
    private static final String DOT_SDK = ".sdk";
    private EntrancePresenter mPresenter;
    private TextView mTvTeamLoginInstruction;
    private TextView mTvSdkVersion;
    private TextView mTvForgotPasswordInstruction;
    private TextView mTvForgotPassword;
    private Button mBtnTicketMasterButton;
    private Button mBtnTeamNameButton;

    /**
     * Routes a click to the presenter, which calls back into showLoginOption.
     */
    private final View.OnClickListener SignInHostListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            mPresenter.login();
        }
    };


    public static EntranceView getInstance(Bundle args) {
        EntranceView entranceView = new EntranceView();
        // A null bundle leaves the fragment with no arguments rather than an empty bundle.
        if (args != null) {
            entranceView.setArguments(args);
        }
        return entranceView;
    }

    /**
     * Opens the forgot-password page for the Archtics team with an ACTION_VIEW intent, choosing
     * the new or old account-manager URL by the TMLoginApi flag; when no team name can be derived,
     * it logs an error and opens nothing.
     */
    public static void launchForgotPasswordArchtics(Context context) {
        String clientId = "";
        String teamName = "";

        if (TextUtils.isEmpty(teamName)) {
            clientId = TMLoginApi.getInstance(context).getClientId(TMLoginApi.BackendName.ARCHTICS);
        }

        // The .sdk check runs before lowercasing, so only an id that already contains a lowercase
        // .sdk qualifies: acme.sdk yields acme, while ACME.SDK leaves the team name empty.
        if (!TextUtils.isEmpty(clientId) && clientId.contains(DOT_SDK)) {
            clientId = clientId.toLowerCase(Locale.ROOT);
            // lastIndexOf picks the final .sdk, so team.sdk.sdk yields team.sdk.
            teamName = clientId.substring(0, clientId.lastIndexOf(DOT_SDK));
        }

        if (TextUtils.isEmpty(teamName)) {
            Log.e(TAG, "Failed to fetch team name to construct url.");
            return;
        }

        if (TMLoginApi.getInstance(context) != null) {
            String forgotPasswordUrl;
            if (TMLoginApi.getInstance(context).getUseNewAccountManagerFlag()) {
                forgotPasswordUrl = String.format(NEW_FORGET_PASSWORD_BASE_URL, teamName);
            } else {
                forgotPasswordUrl = String.format(OLD_FORGOT_PASSWORD_URL, teamName);
            }

            context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(forgotPasswordUrl)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated and the click listeners use it, and released in
        // onDestroy.
        mPresenter = new EntrancePresenter();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The login listeners disable the pressed button and make the other unclickable; coming
        // back to this fragment restores both so the user can try again.
        mBtnTeamNameButton.setEnabled(true);
        mBtnTeamNameButton.setClickable(true);
        mBtnTicketMasterButton.setEnabled(true);
        mBtnTicketMasterButton.setClickable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.presence_sdk_fragment_entrance,
                container,
                false);

        mBtnTeamNameButton = view.findViewById(R.id.presence_sdk_tv_team_name);
        mBtnTicketMasterButton = view.findViewById(R.id.presence_sdk_ib_ticketmaster_logo);
        mTvTeamLoginInstruction =
                view.findViewById(R.id.presence_sdk_tv_opening_login_instruction_team);
        mTvForgotPassword = view.findViewById(R.id.presence_sdk_tv_forget_password);
        mTvForgotPasswordInstruction =
                view.findViewById(R.id.presence_sdk_tv_forgot_pw_instruction);
        mTvSdkVersion = view.findViewById(R.id.presence_sdk_tv_sdk_version);

        // Button backgrounds take the branding colour, while their text takes the theme's colour.
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(getContext());
        int colorToUse = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        changeColorOfBtn(brandingColor, mBtnTeamNameButton);
        changeColorOfBtn(brandingColor, mBtnTicketMasterButton);
        int color;
        // In the DARK theme the forgot-password link uses a fixed brand blue instead of the
        // branding colour.
        if (PresenceSdkThemeUtil.getTheme(getContext()) == PresenceSdkTheme.DARK) {
            color = ContextCompat
                    .getColor(getActivity(), R.color.presence_sdk_tm_brand_blue);
        } else {
            color = brandingColor;
        }

        // Change the text color for pressable links
        mTvForgotPassword.setTextColor(color);
        mBtnTeamNameButton.setTextColor(colorToUse);
        mBtnTicketMasterButton.setTextColor(colorToUse);

        final TMLoginApi loginApi = TMLoginApi.getInstance(getContext());
        // Without a login api the view is returned only partly set up: the instruction text,
        // version, team labels and all click listeners stay unset.
        if (loginApi == null) {
            Log.e(TAG, "Failure to create tmx login api object.");
            return view;
        }
        if (loginApi.getUseNewAccountManagerFlag()) {
            mTvForgotPasswordInstruction.setText(getString(R.string
                    .presence_sdk_login_opening_forgot_pw_instruction_nam));
        } else {
            mTvForgotPasswordInstruction.setText(getString(R.string
                    .presence_sdk_login_opening_forgot_pw_instruction_oam));
        }

        // Fills the version label from the version string formatted with 1, 7 and 1.
        mTvSdkVersion.setText(getString(R.string.presence_sdk_version_label, getString(R.string.presence_sdk_version,
                1, 7, 1)));

        String teamName = TMLoginApi.getInstance(getContext()).getTeamDisplayName();
        // An empty or null display name falls back to a generic team-account label, which then
        // appears in both the button and the instruction.
        if (TextUtils.isEmpty(teamName)) {
            teamName = getString(R.string.presence_sdk_login_opening_team_account);
        }

        mBtnTeamNameButton.setText(getString(R.string.presence_sdk_team_login_button_text, teamName));

        mTvTeamLoginInstruction.setText(getString(R.string
                .presence_sdk_login_opening_signin_instruction_team_first_part, teamName));
        mBtnTeamNameButton.setOnClickListener(mTeamListener);
        mBtnTicketMasterButton.setOnClickListener(mTicketmasterListener);
        mTvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchForgotPasswordArchtics(getContext());
            }
        });
        return view;
    }

    void changeColorOfBtn(int color, Button button) {
        // Precondition: the button's background must be a GradientDrawable, or the cast throws
        // ClassCastException; setColor changes that drawable in place.
        GradientDrawable background = (GradientDrawable) button.getBackground();
        background.setColor(color);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The presenter reads this fragment's context, so it is attached only once the view
        // exists.
        mPresenter.onTakeView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching first clears the presenter's view reference before the presenter itself is
        // dropped.
        mPresenter.onTakeView(null);
        mPresenter = null;
    }

    void showLoginOption() {
        // Shown as a child fragment, so the sheet is managed with this fragment; the tag
        // identifies it in the child fragment manager.
        LoginOptionView.newInstance(null)
                .show(getChildFragmentManager(), "LoginSheet");
    }

    private View.OnClickListener mTeamListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Disabling this button and making the other unclickable blocks a second login from
            // either one while this one starts.
            view.setEnabled(false);
            mBtnTicketMasterButton.setClickable(false);
            // If the Archtics configuration is not loaded yet, the buttons stay in that state
            // until onResume runs again.
            if (TMLoginApi.getInstance(getContext())
                    .getLoginConfiguration(TMLoginApi.BackendName.ARCHTICS) == null) {
                Log.e(TAG, "Archtics login configuration is not ready yet.");
                return;
            } else {
                TMLoginApi
                        .getInstance(getContext())
                        .logIn(TMLoginApi.BackendName.ARCHTICS);
            }
        }
    };

    private View.OnClickListener mTicketmasterListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Same guard as the team button, here for the Host backend.
            view.setEnabled(false);
            mBtnTeamNameButton.setClickable(false);
            if (TMLoginApi.getInstance(getContext())
                    .getLoginConfiguration(TMLoginApi.BackendName.HOST) == null) {
                Log.e(TAG, "Host login configuration is not ready yet.");
                return;
            } else {
                TMLoginApi
                        .getInstance(getContext())
                        .logIn(TMLoginApi.BackendName.HOST);
            }
        }
    };

    /**
     * Adapter for a tour pager: each page is a new TourView given the presenter's item for that
     * position under TourView.DATA. The page count comes from the presenter and is 0 before a
     * model exists.
     */
    private class TourPager extends FragmentPagerAdapter {
        TourPager(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable(TourView.DATA, mPresenter.getNextItem(i));
            return TourView.getInstance(bundle);
        }

        @Override
        public int getCount() {
            return mPresenter.getCount();
        }
    }
}
