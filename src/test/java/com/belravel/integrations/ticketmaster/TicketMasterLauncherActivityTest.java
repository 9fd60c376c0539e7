/*
 * Checks how the ticketing SDK's launcher is reached and what its first screens show. It covers
 * resolving the in-app link into the launcher intent, the landing page and sign-in form, the event
 * list after sign-in, the wrong-password dialog and a ticket's seat card. Each test uses the
 * launch, signIn, waitFor, current, text and events helpers it inherits, and waits for the
 * expected fragment before it asserts.
 */
package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.dranotix.amgr.sdk.fragment.TmCarouselViewContainerFragment;
import com.dranotix.amgr.sdk.fragment.TmSdkMainFragment;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.servers.TicketServer;

@RunWith(RobolectricTestRunner.class)
public class TicketMasterLauncherActivityTest extends TicketSdkTest {
  /**
   * The link carries both apiKey and androidApiKey, and the launcher intent must hold the Android
   * key. The URL-encoded helpUrl arrives decoded.
   */
  @Test
  public void tmSdkLinkOpensTheLauncherWithTheAndroidKeyFirst() {
    Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
    // DO_NOT_LAUNCH returns the intent without starting it, so its component and extras can be
    // inspected.
    Intent intent = YCUrlResolver.get().intentForUrl("yc://TM_SDK?apiKey=shared&androidApiKey=android&ticketmasterId=saints"
        + "&helpUrl=http%3A%2F%2Fhelp&title=Tickets", home, URLResolver.LaunchType.DO_NOT_LAUNCH);
    assertEquals(TicketMasterLauncherActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("android", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_API_KEY));
    assertEquals("saints", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID));
    assertEquals("http://help", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL));
  }

  /**
   * The gateway first shows a landing inside the login fragment. Get Started reveals the login
   * container with its instructions.
   */
  @Test
  public void theGatewayOpensOnTheLandingThenTheSignInScreen() {
    TicketMasterLauncherActivity activity = launch();
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    assertEquals("Get your Saints tickets", text(activity, R.id.txt_get_your_tickets));
    activity.findViewById(R.id.btn_get_started).performClick();
    waitFor(() -> activity.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
    assertEquals("Sign in with your Saints or ticketing account", text(activity, R.id.txt_login_instructions));
  }

  @Test
  public void signingInListsTheMembersEvents() {
    TicketMasterLauncherActivity activity = signIn("stand-in-pass");
    // Waits for both of the member's events before it reads their titles in list order.
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity).getChildCount() == 2);
    assertEquals("Saints vs. Falcons", text(events(activity).getChildAt(0), R.id.tmNextEventLine1));
    assertEquals("Saints vs. Panthers", text(events(activity).getChildAt(1), R.id.tmNextEventLine1));
  }

  @Test
  public void aWrongPasswordAsksWhetherItWasForgotten() {
    // A refused password shows the dialog tagged "forgetDialog" and leaves the login fragment
    // current.
    TicketMasterLauncherActivity activity = signIn("wrong");
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgetDialog") != null);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forgetDialog");
    assertTrue(dialog.getDialog().isShowing());
    assertTrue(current(activity) instanceof TmAccountLoginFragment);
  }

  /**
   * Opening the first event shows the carousel. Its card gives section, row and seat, and "1 of 2"
   * is its position among the event's two tickets.
   */
  @Test
  public void anEventShowsItsTicketsSeatBySeat() {
    TicketMasterLauncherActivity activity = signIn("stand-in-pass");
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity).getChildCount() == 2);
    events(activity).getChildAt(0).performClick();
    waitFor(() -> current(activity) instanceof TmCarouselViewContainerFragment
        && activity.findViewById(R.id.txt_seat) != null);
    View card = activity.findViewById(R.id.ticket_card_view);
    assertEquals("118", text(card, R.id.txt_section));
    assertEquals("12", text(card, R.id.txt_row));
    assertEquals("7", text(card, R.id.txt_seat));
    assertEquals("1 of 2", text(card, R.id.tmTicketViewPageXofY));
  }

  /**
   * Signs in the member whose two events the tests above expect, with only the password varying.
   */
  private TicketMasterLauncherActivity signIn(String password) {
    return signIn("fan@example.test", password);
  }
}
