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
public class TicketMasterLauncherActivityTest {
  private HttpServer server;
  private ActivityController<TicketMasterLauncherActivity> launcher;

  @Before
  public void startServer() throws Exception {
    server = TicketServer.start(0, Paths.get("stubs/data/tickets"));
    // A device installs the manifest's providers, Picasso's among them; Robolectric leaves that to tests.
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @After
  public void signOutAndStopServer() {
    // The SDK keeps its sign-in and its gateway for the process: close the screen and sign out.
    if (launcher != null) {
      launcher.pause().stop().destroy();
      TmAccountManagerProxy.logout(false);
    }
    server.stop(0);
  }

  @Test
  public void tmSdkLinkOpensTheLauncherWithTheAndroidKeyFirst() {
    Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
    Intent intent = YCUrlResolver.get().intentForUrl("yc://TM_SDK?apiKey=shared&androidApiKey=android&ticketmasterId=saints"
        + "&helpUrl=http%3A%2F%2Fhelp&title=Tickets", home, URLResolver.LaunchType.DO_NOT_LAUNCH);
    assertEquals(TicketMasterLauncherActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("android", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_API_KEY));
    assertEquals("saints", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID));
    assertEquals("http://help", intent.getStringExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL));
  }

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
    waitFor(() -> current(activity) instanceof TmSdkMainFragment && events(activity).getChildCount() == 2);
    assertEquals("Saints vs. Falcons", text(events(activity).getChildAt(0), R.id.tmNextEventLine1));
    assertEquals("Saints vs. Panthers", text(events(activity).getChildAt(1), R.id.tmNextEventLine1));
  }

  @Test
  public void aWrongPasswordAsksWhetherItWasForgotten() {
    TicketMasterLauncherActivity activity = signIn("wrong");
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("forgetDialog") != null);
    DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("forgetDialog");
    assertTrue(dialog.getDialog().isShowing());
    assertTrue(current(activity) instanceof TmAccountLoginFragment);
  }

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

  private TicketMasterLauncherActivity launch() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketMasterLauncherActivity.class)
        .putExtra(TicketMasterLauncherActivity.EXTRA_API_KEY, "stand-in-tickets-key")
        .putExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID, "saints")
        .putExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL, "http://127.0.0.1/help")
        .putExtra(TicketMasterLauncherActivity.EXTRA_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
    launcher = Robolectric.buildActivity(TicketMasterLauncherActivity.class, intent).setup();
    return launcher.get();
  }

  private TicketMasterLauncherActivity signIn(String password) {
    TicketMasterLauncherActivity activity = launch();
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    ((TextView) activity.findViewById(R.id.login_email)).setText("fan@example.test");
    ((TextView) activity.findViewById(R.id.login_password)).setText(password);
    activity.findViewById(R.id.btn_login).performClick();
    return activity;
  }

  private static Fragment current(TicketMasterLauncherActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.tm_gateway_container);
  }

  private static ListView events(Activity activity) {
    return activity.findViewById(android.R.id.list);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** Runs the main looper (animations included) until the condition holds; replies come from other threads. */
  private static void waitFor(BooleanSupplier condition) {
    long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.nanoTime() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
