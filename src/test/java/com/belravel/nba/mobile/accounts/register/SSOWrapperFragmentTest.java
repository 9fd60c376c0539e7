/*
 * Exercises the account sign-up and login screen end to end. A local account server starts for
 * each test, and the account manager's base URL is pointed at it. Each test opens the screen by
 * resolving an app URL from the home activity, as a tapped link would, with the flowType query
 * parameter choosing between registering and signing in. Tests fill the fields, tap submit and
 * read the message the server's answer produces. The last test attaches the fragment to a bare
 * activity, destroys it, and then delivers a success callback to check that a late answer does not
 * throw.
 */
package com.belravel.nba.mobile.accounts.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.ResolvedFragmentActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;

import stubs.servers.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SSOWrapperFragmentTest {
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the base URL set next uses the bound port and ends in a slash.
        server = AccountServer.start(0, Paths.get("stubs/data/accounts"));
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen the app URL opens, as a tapped link does. */
    private View openScreen(String url) {
        // The resolver starts screens from an activity, so a home screen is built to launch from.
        Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        YCUrlResolver.get().resolveUrl(url, home);
        // resolveUrl only records the start on the home activity's shadow; the recorded intent is
        // then built into a real activity here.
        ResolvedFragmentActivity screen = Robolectric.buildActivity(ResolvedFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The resolved activity hosts its fragment in the content view, so the fragment is looked
        // up by android.R.id.content.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof SSOWrapperFragment);
        return fragment.requireView();
    }

    private static void type(View screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static String text(View screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Taps the button and waits for the server's answer to show. */
    private static String submit(View screen) throws InterruptedException {
        screen.findViewById(R.id.accounts_sso_submit).performClick();
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // and stops as soon as the message is non-empty; an empty message is returned as it is so
        // the assertion shows it.
        for (int i = 0; i < 500 && text(screen, R.id.accounts_sso_message).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return text(screen, R.id.accounts_sso_message);
    }

    @Test
    public void signUpScreenCreatesTheAccountAndSignsIn() throws Exception {
        // With flowType=register the heading reads as account creation and the name fields take
        // input.
        View screen = openScreen("yc://YC_AUTH_SIGNUP?flowType=register");
        assertEquals("Create your account", text(screen, R.id.accounts_sso_heading));
        type(screen, R.id.accounts_sso_first_name, "Ann");
        type(screen, R.id.accounts_sso_last_name, "Lee");
        type(screen, R.id.accounts_sso_email, "ann.lee@example.com");
        type(screen, R.id.accounts_sso_password, "secret");

        assertEquals("Welcome, Ann Lee. You are signed in.", submit(screen));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
    }

    @Test
    public void refusedSignUpShowsTheServersReasonAndStaysSignedOut() throws Exception {
        // No flowType is given and the test still expects the registration path, where the server
        // refuses an email it already holds.
        View screen = openScreen("yc://YC_AUTH_SIGNUP");
        type(screen, R.id.accounts_sso_first_name, "Marie");
        type(screen, R.id.accounts_sso_email, "marie.fan@example.com");
        type(screen, R.id.accounts_sso_password, "other");

        assertEquals("An account with this email already exists", submit(screen));
        assertFalse(BelravelAccountManager.isUserAuthenticated());
    }

    @Test
    public void loginFlowSignsInAStoredAccount() throws Exception {
        View screen = openScreen("yc://YC_AUTH_SIGNUP?flowType=login");
        // The login flow hides the first name field, so only email and password are filled.
        assertEquals(View.GONE, screen.findViewById(R.id.accounts_sso_first_name).getVisibility());
        type(screen, R.id.accounts_sso_email, "marie.fan@example.com");
        type(screen, R.id.accounts_sso_password, "whodat");

        // The full name in the greeting comes from the stored account, not from typed fields.
        assertEquals("Welcome, Marie Boudreaux. You are signed in.", submit(screen));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
    }

    @Test
    public void answerArrivingAfterTheScreenClosedDoesNotCrash() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Built directly rather than through a URL, so it can be attached to an activity the test
        // controls.
        SSOWrapperFragment fragment = SSOWrapperFragment.newInstance("", SSOWrapperFragment.FLOW_LOGIN, "", "", false);
        // commitNow attaches the fragment synchronously, so it is fully added before the activity
        // is destroyed.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // After destroy the fragment has no host when the answer below arrives.
        controller.pause().stop().destroy();

        // A profile parsed from a one-element XML document serves as the server's reply; the test
        // passes if this call does not throw.
        fragment.onSuccess(AccountRequestType.SIGN_IN,
                new ProfileData(Node.parse(new ByteArrayInputStream("<Profile First=\"Marie\"/>".getBytes()))));
    }
}
