/*
 * Drives the ticketing SDK's account screens inside the launcher activity and checks their results
 * both on screen and directly against the local ticket server over HTTP. Each test signs in or
 * launches through the inherited helpers, then polls with waitFor until the expected fragment,
 * dialog or list content appears. The SDK caches its service helper, gateway and merge tags in
 * static fields, and this class clears them so that each test reaches its own server and
 * application. The private helpers at the end build raw requests (call, signInStatus,
 * linkRequired) to confirm what the server stored, and find showing dialogs by fragment tag.
 */
package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.fragment.AccountGateway;
import com.dranotix.amgr.sdk.fragment.TmAccountCreateNewPasswordFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountEditProfileFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountForgotPasswordFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountLinkFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountManager;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmSdkMainFragment;
import com.dranotix.amgr.sdk.helpers.TmServiceRequestHelper;
import com.dranotix.amgr.sdk.helpers.VolleyErrorHelper;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.servers.TicketServer;

/** The ticketing SDK's account screens against the ticket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketMasterAccountTest extends TicketSdkTest {
  /**
   * Runs before every test and before any SDK request, so the helper the SDK builds next is bound
   * to this test's server.
   */
  @Before
  public void forgetTheServiceUrl() {
    // The SDK's account calls keep the service URL of the first server they saw, for the process.
    ReflectionHelpers.setStaticField(TmServiceRequestHelper.class, "sServiceHelper", null);
  }

  /**
   * Adds a gateway reset to the inherited launch. It runs after super.launch so the fresh
   * AccountGateway belongs to the application this test created, not one left over from an earlier
   * test.
   */
  @Override
  TicketMasterLauncherActivity launch() {
    TicketMasterLauncherActivity activity = super.launch();
    // The SDK keeps its gateway (and so the preferences of the test's application) for the process.
    ReflectionHelpers.setStaticField(TmAccountManager.class, "accountGateway", new AccountGateway());
    return activity;
  }

  /**
   * Tries an unknown email and then a known one on the forgot-password screen. Each answer appears
   * in the dialog tagged "dialog", and the first answer is dismissed before the second request is
   * sent.
   */
  @Test
  public void forgotPasswordMailsAKnownMemberATemporaryPasswordAndTellsAnUnknownOne() throws Exception {
    TicketMasterLauncherActivity activity = launch();
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    activity.findViewById(R.id.forgot_password).performClick();
    waitFor(() -> current(activity) instanceof TmAccountForgotPasswordFragment);

    sendReset(activity, "nobody@example.test");
    waitFor(() -> "No account matches that email address.".equals(message(activity)));
    // The answer dialog has to close first, or the next waitFor on message would match the old
    // dialog while its text still showed.
    dialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

    sendReset(activity, "sam@example.test");
    // A direct sign-in with the member's old password is then refused with 401, which proves that
    // the server changed the stored password and not just the screen.
    waitFor(() -> "You will receive an email with a temporary password shortly.".equals(message(activity)));
    // The reset replaced the member's password with the temporary one.
    assertEquals(401, signInStatus("sam@example.test", "sam-pass-1"));
  }

  /**
   * Signs in with a temporary password, sets a new one, continues to the events and signs out. It
   * then signs in again with the new password. Each step is checked both in the UI and, where the
   * server holds state, with a direct HTTP call.
   */
  @Test
  public void aTemporaryPasswordSignInAsksForANewPasswordWhichThenSignsIn() throws Exception {
    TicketMasterLauncherActivity activity = signIn("jo@example.test", "temp-pass-9");
    waitFor(() -> current(activity) instanceof TmAccountCreateNewPasswordFragment
        && text(activity, R.id.txt_password_requirements).startsWith("You signed in"));
    TextView footer = activity.findViewById(R.id.txt_footer);
    assertEquals("Need help? Call (504) 555-0142.", footer.getText().toString());
    TextView newPassword = activity.findViewById(R.id.txt_new_password);
    // The new-password field masks its input.
    assertTrue(newPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    newPassword.setText("brand-new-pass");
    ((TextView) activity.findViewById(R.id.txt_confirm_password)).setText("brand-new-pass");
    activity.findViewById(R.id.btn_set_password).performClick();

    waitFor(() -> text(activity, R.id.txt_password_requirements).equals("Your password has been changed."));
    // After the change, the temporary password itself gets a 401.
    assertEquals(401, signInStatus("jo@example.test", "temp-pass-9"));
    // Continue shows the member's events, as a sign-in does; signed out, the new password signs in.
    activity.findViewById(R.id.btn_set_password).performClick();
    waitFor(() -> events(activity) != null && events(activity).getChildCount() == 1);
    assertEquals("Saints vs. Panthers", text(events(activity).getChildAt(0), R.id.tmNextEventLine1));
    ViewPager pager = activity.findViewById(R.id.tmMainPager);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen turns to its launch page 50 ms after it resumes
    // The account navigator lives on the pager's last page, so the test jumps there (count - 1)
    // instead of swiping.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    waitFor(() -> activity.findViewById(R.id.elv_account_navigator) != null);
    ExpandableListView navigator = activity.findViewById(R.id.elv_account_navigator);
    // Counted from the end of the navigator's visible children, the third one holds the Sign Out
    // entry; the test waits until that entry is rendered before it clicks.
    waitFor(() -> navigator.getChildCount() > 0 && "Sign Out".equals(((TextView) navigator.getChildAt(navigator.getChildCount() - 3)).getText().toString()));
    // The session id is read before signing out, so that the server can be asked afterwards
    // whether that session still works.
    String session = new AccountGateway().getSessionId();
    navigator.getChildAt(navigator.getChildCount() - 3).performClick();
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    // Signing out ends the session at the service and keeps the remembered email.
    assertEquals(401, call("GET", "/member/M1005", session, null).getResponseCode());
    // The email field is pre-filled after sign-out; it is still set explicitly before signing in
    // again.
    assertEquals("jo@example.test", text(activity, R.id.login_email));
    ((TextView) activity.findViewById(R.id.login_email)).setText("jo@example.test");
    ((TextView) activity.findViewById(R.id.login_password)).setText("brand-new-pass");
    activity.findViewById(R.id.btn_login).performClick();
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity) != null && events(activity).getChildCount() == 1);
  }

  /**
   * Restarts the server on a copy of the ticket data that lacks text/mergetags.json. The
   * new-password screen must still show its "You signed in" text when the help text cannot be
   * fetched.
   */
  @Test
  public void theNewPasswordScreenShowsThePolicyWhenTheHelpTextFails() throws Exception {
    // A service that answers the merge tags (the help line's number) with an error.
    Path data = Files.createTempDirectory("tickets");
    Path from = Paths.get("stubs/data/tickets");
    // Files.walk visits the root and each directory before its contents, so Files.copy creates
    // every directory before the files inside it. The root relativizes to an empty path and
    // resolves to the empty temp dir itself, which REPLACE_EXISTING overwrites without error.
    try (Stream<Path> files = Files.walk(from)) {
      for (Path file : (Iterable<Path>) files::iterator) {
        if (!file.endsWith("text/mergetags.json")) Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Stops the inherited server and starts a new one on port 0 (any free port). This has to
    // happen before signIn: the helper cleared in @Before caches the URL of the first server it
    // contacts.
    server.stop(0);
    server = TicketServer.start(0, data);
    // The SDK keeps fetched merge tags in a static field, and an earlier test may have filled it.
    // Clearing it makes this run ask the new server.
    ReflectionHelpers.setStaticField(Class.forName("com.dranotix.amgr.sdk.fragment.TmGlobalData"), "msMergeTags", null);
    TicketMasterLauncherActivity activity = signIn("jo@example.test", "temp-pass-9");
    waitFor(() -> current(activity) instanceof TmAccountCreateNewPasswordFragment
        && text(activity, R.id.txt_password_requirements).startsWith("You signed in"));
  }

  /**
   * Signs in a member who has a related account, then opens the account list and selects the
   * related account. The SDK's current member account must switch to it, and its single event must
   * show.
   */
  @Test
  public void switchingAccountsShowsTheRelatedAccountAndItsEvents() {
    TicketMasterLauncherActivity activity = signIn("sam@example.test", "sam-pass-1");
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && activity.findViewById(R.id.tmMainPager) != null);
    ViewPager pager = activity.findViewById(R.id.tmMainPager);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen turns to its launch page 50 ms after it resumes
    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
    waitFor(() -> activity.findViewById(R.id.elv_account_navigator) != null
        && ((ExpandableListView) activity.findViewById(R.id.elv_account_navigator)).getChildCount() > 0);
    assertEquals("Signed in as Sam Rivers", text(activity, R.id.txt_user_name));
    assertEquals("Sam Rivers 1003", text(activity, R.id.txt_current_account));

    ExpandableListView navigator = activity.findViewById(R.id.elv_account_navigator);
    // Clicking the first child (the current account) expands the list. After that, the related
    // account appears as the third child, index 2.
    navigator.getChildAt(0).performClick();
    waitFor(() -> navigator.getChildCount() > 2 && "Rivers Family 1004".equals(((TextView) navigator.getChildAt(2)).getText().toString()));
    navigator.getChildAt(2).performClick();
    // getMemberAccountId is static, so the switch is checked in the SDK's account manager itself,
    // not only in the list's label.
    waitFor(() -> "Rivers Family 1004".equals(TmAccountManager.getMemberAccountId()) && events(activity) != null
        && events(activity).getChildCount() == 1);
    assertEquals("Saints vs. Panthers", text(events(activity).getChildAt(0), R.id.tmNextEventLine1));
  }

  /**
   * Opens an event's tickets and presses SELL, which requires an account link. A wrong code leaves
   * the link required at the server, and the right code clears it.
   */
  @Test
  public void sellingAsksForTheAccountLinkCodeAndATypedCodeValidates() throws Exception {
    // Without the home activity's setup, the SDK would render the carousel buttons with colours
    // the test doesn't control.
    Robolectric.buildActivity(NBAHomeActivity.class).setup(); // the app's start gives the SDK the team's colours
    TicketMasterLauncherActivity activity = signIn("sam@example.test", "sam-pass-1");
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity) != null && events(activity).getChildCount() == 1);
    events(activity).getChildAt(0).performClick();
    waitFor(() -> activity.findViewById(R.id.btn_right) != null && activity.findViewById(R.id.btn_right).isShown());
    // The carousel's TRANSFER and SELL read on their buttons.
    for (int id : new int[] {R.id.btn_left, R.id.btn_right}) {
      Button button = activity.findViewById(id);
      // Each button must have a solid ColorDrawable background, or this cast fails. A contrast
      // ratio of at least 4.5:1 is required between its text and that background.
      assertTrue(ColorUtils.calculateContrast(button.getCurrentTextColor(), ((ColorDrawable) button.getBackground()).getColor()) >= 4.5);
    }
    activity.findViewById(R.id.btn_right).performClick();
    waitFor(() -> current(activity) instanceof TmAccountLinkFragment);
    TextView code = activity.findViewById(R.id.tmCode);
    assertTrue(code.onCheckIsTextEditor());

    code.setText("WRONG-1");
    activity.findViewById(R.id.tmRightBtn).performClick();
    // A wrong code is refused with a framework AlertDialog, and the screen stays on the link
    // fragment.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    assertTrue(current(activity) instanceof TmAccountLinkFragment);
    assertTrue(linkRequired());

    ShadowDialog.getLatestDialog().dismiss();
    // What follows the link (the seller's wizard) is the tickets side's: wait for the link alone.
    AtomicBoolean linked = new AtomicBoolean();
    ((TmAccountLinkFragment) current(activity)).setWaitingListener(original -> linked.set(true), null);
    code.setText("LINK-4821");
    activity.findViewById(R.id.tmRightBtn).performClick();
    waitFor(linked::get);
    // A new server session confirms that the link is no longer required after the accepted code.
    assertTrue(!linkRequired());
  }

  /**
   * Submits an email change, confirms it with the password in the "confirm" dialog and expects the
   * server's error. Reopening the profile must still show the original email.
   */
  @Test
  public void anEmailChangeTheServiceRefusesLeavesTheMembersEmail() {
    TicketMasterLauncherActivity activity = signIn("fan@example.test", "stand-in-pass");
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity) != null && events(activity).getChildCount() == 2);
    openEditProfile(activity);
    ((TextView) activity.findViewById(R.id.txt_new_email)).setText("pat@example.test");
    ((TextView) activity.findViewById(R.id.tmConfirmEmail)).setText("pat@example.test");
    activity.findViewById(R.id.tmBtnSaveChanges).performClick();
    waitFor(() -> dialog(activity, "confirm") != null);
    ((TextView) dialog(activity, "confirm").findViewById(R.id.txt_confirm_password)).setText("stand-in-pass");
    dialog(activity, "confirm").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    // The stand-in takes no profile change: the service's error shows.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()
        && dialog(activity, "confirm") == null);
    ShadowDialog.getLatestDialog().dismiss();
    // Pops the profile screen that openEditProfile put on the back stack, so the next
    // openEditProfile creates a fresh fragment that reloads the member's email.
    activity.getSupportFragmentManager().popBackStackImmediate();
    openEditProfile(activity);
    assertEquals("fan@example.test", text(activity, R.id.txt_user_email));
  }

  /**
   * Replaces whatever the gateway container holds with a new profile fragment and adds it to the
   * back stack. It returns once the fragment is current and its email view has been inflated.
   */
  private void openEditProfile(TicketMasterLauncherActivity activity) {
    activity.getSupportFragmentManager().beginTransaction()
        .replace(R.id.tm_gateway_container, new TmAccountEditProfileFragment()).addToBackStack(null).commit();
    waitFor(() -> current(activity) instanceof TmAccountEditProfileFragment && activity.findViewById(R.id.txt_user_email) != null);
  }

  /**
   * Finds the framework AlertDialog of the dialog fragment with the given tag. It returns null
   * when no such fragment exists, when its dialog has not been created, or when the dialog is
   * hidden, so waiting for null waits for the dialog to close.
   */
  private static android.app.AlertDialog dialog(TicketMasterLauncherActivity activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : (android.app.AlertDialog) fragment.getDialog();
  }

  /**
   * Checks the header colours that the SDK holds globally after the home activity has set them up.
   */
  @Test
  public void theHeaderTextIsReadableOnTheHeaderBackground() {
    Robolectric.buildActivity(NBAHomeActivity.class).setup();
    TicketMasterLauncherActivity activity = launch();
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    int text = AmgrGlobal.getInstance().getHeaderTextColor();
    int background = AmgrGlobal.getInstance().getHeaderBackgroundColor();
    // The header's background is translucent: the title must read over light and dark screens alike.
    for (int under : new int[] {Color.WHITE, Color.BLACK}) {
      // The translucent background is composited over white and then over black, and the text must
      // keep a contrast of at least 3:1 on both results.
      assertTrue(ColorUtils.calculateContrast(text, ColorUtils.compositeColors(background, under)) >= 3);
    }
  }

  /**
   * Calls the error helper directly, with no network involved. A plain-text 401 body and a JSON
   * 400 body that has a description but no status code must both keep their HTTP status, and the
   * second must keep its description.
   */
  @Test
  public void aRefusedSignInWhoseBodyLacksTheServicesStatusKeepsTheHttpStatus() {
    TmApiErrorResponse notJson = VolleyErrorHelper.handleTmApiError(new AuthFailureError(new NetworkResponse(401,
        "Unauthorized".getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList())), RuntimeEnvironment.getApplication());
    assertEquals(401, notJson.status_code);
    TmApiErrorResponse noCode = VolleyErrorHelper.handleTmApiError(new ServerError(new NetworkResponse(400,
        "{\"description\":\"Bad request\"}".getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList())), RuntimeEnvironment.getApplication());
    assertEquals(400, noCode.status_code);
    assertEquals("Bad request", noCode.description);
  }

  /** Whether the service still asks Sam (M1003) to validate the account link, asked through a session of its own. */
  private boolean linkRequired() throws Exception {
    // Opens a fresh session, separate from the app's, and extracts session_id with a whole-body
    // regex. If the pattern does not match, replaceAll returns the body unchanged, and the request
    // after it fails.
    String session = body(call("POST", "/session", null, "{\"username\":\"sam@example.test\",\"password\":\"sam-pass-1\"}"))
        .replaceAll(".*\"session_id\":\"([^\"]+)\".*", "$1");
    // Any "true" anywhere in the answer counts as still required.
    return body(call("GET", "/member/M1003/posting/accountlink", session, null)).contains("true");
  }

  /**
   * Reads the whole response as UTF-8. HttpURLConnection's getInputStream throws for statuses of
   * 400 and above, so this helper only handles successful answers.
   */
  private static String body(HttpURLConnection c) throws Exception {
    return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  /**
   * Types the email on the forgot-password screen and sends it. A chooser dialog with a
   * team-account button appears, and the test picks that button so the reset goes out.
   */
  private void sendReset(TicketMasterLauncherActivity activity, String email) {
    ((TextView) activity.findViewById(R.id.login_email)).setText(email);
    activity.findViewById(R.id.btn_send_email).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ShadowDialog.getLatestDialog().findViewById(R.id.btn_team_account) != null);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_team_account).performClick();
  }

  /**
   * Like the tagged overload, but for the fragment tagged "dialog", whose dialog is the AppCompat
   * AlertDialog used for the reset answers.
   */
  private static AlertDialog dialog(TicketMasterLauncherActivity activity) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : (AlertDialog) fragment.getDialog();
  }

  /** The message of the reset's answer dialog, null while none shows. */
  private static String message(TicketMasterLauncherActivity activity) {
    AlertDialog dialog = dialog(activity);
    return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }

  /**
   * Signing in through the server directly returns just the status code, with 401 meaning the
   * credentials were refused.
   */
  private int signInStatus(String username, String password) throws Exception {
    return call("POST", "/session", null, "{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}").getResponseCode();
  }

  /**
   * Builds a request to the server's /api/v1 API on loopback, always with the API key header and
   * with the session header when one is given. A body is written at once, which sends the request;
   * otherwise it goes out when the caller first reads the response code or stream.
   */
  private HttpURLConnection call(String method, String path, String session, String body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1" + path).openConnection();
    c.setRequestMethod(method);
    c.setRequestProperty("X-Api-Key", "stand-in-tickets-key");
    if (session != null) c.setRequestProperty("X-Session-Id", session);
    if (body != null) {
      c.setDoOutput(true);
      try (OutputStream out = c.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    return c;
  }
}
