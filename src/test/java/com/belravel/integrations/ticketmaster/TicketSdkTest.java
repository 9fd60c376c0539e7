/*
 * Base for Robolectric tests of the ticketing launcher: each test gets a local HTTP server fed
 * from a data directory, and launch() points the launcher activity at it through intent extras.
 * signIn() builds on launch(): it waits until the gateway container holds the login fragment, then
 * fills and submits the form. After each test, any launcher that was built is taken down and the
 * SDK is signed out before the server stops, so no sign-in carries into the next test. waitFor
 * drives the main looper on a real-time deadline because server replies arrive on other threads.
 */
package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.servers.TicketServer;

/** What the ticketing SDK's tests share: the ticket stand-in, the launcher opened on it, its sign-in. */
abstract class TicketSdkTest {
  HttpServer server;
  ActivityController<TicketMasterLauncherActivity> launcher;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, which launch() reads back through getAddress() to
    // build the server URL.
    server = TicketServer.start(0, Paths.get("stubs/data/tickets"));
    // A device installs the manifest's providers, Picasso's among them; Robolectric leaves that to tests.
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @After
  public void signOutAndStopServer() {
    // The SDK keeps its sign-in and its gateway for the process: close the screen and sign out.
    if (launcher != null) {
      // Drives the launcher through the rest of its lifecycle before the logout below.
      launcher.pause().stop().destroy();
      TmAccountManagerProxy.logout(false);
    }
    // A delay of zero stops the server at once without waiting for open exchanges to finish.
    server.stop(0);
  }

  TicketMasterLauncherActivity launch() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketMasterLauncherActivity.class)
        .putExtra(TicketMasterLauncherActivity.EXTRA_API_KEY, "stand-in-tickets-key")
        .putExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID, "saints")
        .putExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL, "http://127.0.0.1/help")
        .putExtra(TicketMasterLauncherActivity.EXTRA_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
    // setup() runs create, start, resume and visible, so the returned activity is already showing
    // its first fragment.
    launcher = Robolectric.buildActivity(TicketMasterLauncherActivity.class, intent).setup();
    return launcher.get();
  }

  TicketMasterLauncherActivity signIn(String email, String password) {
    TicketMasterLauncherActivity activity = launch();
    // The login fragment appears only after the SDK's startup work, so the form fields are looked
    // up once it is the current fragment.
    waitFor(() -> current(activity) instanceof TmAccountLoginFragment);
    ((TextView) activity.findViewById(R.id.login_email)).setText(email);
    ((TextView) activity.findViewById(R.id.login_password)).setText(password);
    activity.findViewById(R.id.btn_login).performClick();
    return activity;
  }

  static Fragment current(TicketMasterLauncherActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.tm_gateway_container);
  }

  static ListView events(Activity activity) {
    return activity.findViewById(android.R.id.list);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** Runs the main looper (animations included) until the condition holds; replies come from other threads. */
  static void waitFor(BooleanSupplier condition) {
    // The deadline is ten seconds of real time; each round sleeps at least 20 ms, so at most about
    // 500 rounds fit.
    long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.nanoTime() < end);
      // idleFor advances the paused main looper's clock by 100 ms, running delayed tasks such as
      // animation frames that a plain idle() would leave queued.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interrupt fails the test instead of being swallowed.
        throw new AssertionError(e);
      }
    }
  }
}
