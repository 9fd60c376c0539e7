package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.fragment.TmAccountLoginFragment;
import com.dranotix.amgr.sdk.fragment.TmAccountManagerProxy;
import com.dranotix.amgr.sdk.fragment.TmEdpFragment;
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

/** The ticket jobs of the ticketing SDK, each from sign-in, against the ticket stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketJobsTest {
  private HttpServer server;
  private ActivityController<TicketMasterLauncherActivity> launcher;
  private TicketMasterLauncherActivity activity;

  @Before
  public void startServer() throws Exception {
    server = TicketServer.start(0, Paths.get("stubs/data/tickets"));
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @After
  public void signOutAndStopServer() {
    if (launcher != null) {
      launcher.pause().stop().destroy();
      TmAccountManagerProxy.logout(false);
    }
    server.stop(0);
  }

  @Test
  public void explore() {
    signIn("sam@example.test");
    waitFor(() -> current() instanceof TmSdkMainFragment && events().getChildCount() == 2);
    events().getChildAt(0).performLongClick();
    idle(500);
    activity.findViewById(R.id.btn_transfer).performClick();
    waitFor(() -> current() instanceof TmEdpFragment);
    idle(2000);
    ListView list = activity.findViewById(android.R.id.list);
    list.getChildAt(0).findViewById(R.id.tmCheckBox).performClick();
    idle(500);
    dump(activity.getWindow().getDecorView(), "");
  }

  private void signIn(String email) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketMasterLauncherActivity.class)
        .putExtra(TicketMasterLauncherActivity.EXTRA_API_KEY, "stand-in-tickets-key")
        .putExtra(TicketMasterLauncherActivity.EXTRA_CLIENT_ID, "saints")
        .putExtra(TicketMasterLauncherActivity.EXTRA_HELP_URL, "http://127.0.0.1/help")
        .putExtra(TicketMasterLauncherActivity.EXTRA_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1");
    launcher = Robolectric.buildActivity(TicketMasterLauncherActivity.class, intent).setup();
    activity = launcher.get();
    waitFor(() -> current() instanceof TmAccountLoginFragment);
    ((TextView) activity.findViewById(R.id.login_email)).setText(email);
    ((TextView) activity.findViewById(R.id.login_password)).setText("stand-in-pass");
    activity.findViewById(R.id.btn_login).performClick();
  }

  private Fragment current() {
    return activity.getSupportFragmentManager().findFragmentById(R.id.tm_gateway_container);
  }

  private ListView events() {
    return activity.findViewById(android.R.id.list);
  }

  static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
    System.out.println(indent + v.getClass().getSimpleName() + " " + name
        + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " h=" + v.getHeight());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
  }

  private static void idle(long ms) {
    long end = System.nanoTime() + Duration.ofMillis(ms).toNanos();
    waitFor(() -> System.nanoTime() > end);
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
