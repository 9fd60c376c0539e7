/*
 * Robolectric tests of the channel list, its per-channel video list and the video details screen,
 * run against a ChannelApiServer on a free port. Each activity is started with an intent carrying
 * an API key, a host:port and the http scheme; with the key "wrong-key" the load fails. Volley
 * answers on its own threads, so every check after a load goes through waitFor, which alternates
 * sleeping with running the main looper. Details tests also check the thumbnail request on the
 * shadow DownloadManager and deliver its completion through DeviceDownloads.complete. Other tests
 * drive activity lifecycles to check that loading resumes and that the download receiver is
 * released.
 */
package com.syrevel.vp360.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.syrevel.vp360.R;
import com.syrevel.vp360.fragments.VideosFragment;
import com.syrevel.vp360.sync.NetworkRequestManager;
import com.syrevel.vp360.widgets.ChannelViewHolder;
import com.syrevel.vp360.widgets.VideoViewHolder;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.belravel.nba.mobile.host.DeviceDownloads;
import stubs.servers.ChannelApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelsActivityTest {
  /**
   * Held as a ServerSocket; tests read its local port to build intents and expected URLs.
   */
  private ServerSocket server;

  @Before
  public void startServer() throws Exception {
    // Port 0 picks a free port, read back with getLocalPort.
    server = ChannelApiServer.start(0, Paths.get("stubs/data/channels"));
    // The application does this in onCreate.
    NetworkRequestManager.initQueue(RuntimeEnvironment.getApplication());
    // A device installs the manifest's providers, Picasso's among them; Robolectric leaves that to tests.
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @After
  public void stopServer() throws Exception {
    // Stops Volley's dispatcher threads before the server closes, so no request from this test is
    // still running during the next one.
    NetworkRequestManager.getRequestQueue().stop();
    server.close();
  }

  @Test
  public void listsTheChannelsAndSearchFiltersThem() {
    ChannelsActivity activity = startChannels("vp360-local-key");
    // Waits until two rows are laid out, then reads the names in list order.
    RecyclerView list = waitForList(activity, 2);
    assertEquals("Stadium Tours", itemName(list, 0));
    assertEquals("Game Day", itemName(list, 1));

    MenuItem search = ((Toolbar) activity.findViewById(R.id.vp360_toolbar)).getMenu().findItem(R.id.vp360_action_search);
    ((SearchView) search.getActionView()).setQuery("GAME", false);
    assertEquals("Game Day", itemName(waitForList(activity, 1), 0));
  }

  @Test
  public void tappingAChannelSlidesInItsVideos() {
    ChannelsActivity activity = startChannels("vp360-local-key");
    // Row 0 is "Stadium Tours", whose video list has two entries.
    waitForList(activity, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
    // The fragment replacement runs on the main looper, so the test waits for it.
    waitFor(() -> current(activity) instanceof VideosFragment);
    RecyclerView videos = waitForList(activity, 2);
    // The up arrow follows the back stack that the videos list was pushed on.
    assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    assertEquals("Field Walk", itemName(videos, 0));
    assertEquals("Locker Room", itemName(videos, 1));
  }

  @Test
  public void videoDetailsShowTheVideoOverItsDownloadedThumbnail() throws Exception {
    VideoDetailsActivity details = openKickoffDetails().get();
    // The action bar title is the video's name.
    assertEquals("Kickoff", details.getSupportActionBar().getTitle());
    assertEquals("The opening kickoff from the sideline.",
        ((TextView) details.findViewById(R.id.vp360_video_description)).getText().toString());

    // FileDownloader handed the thumbnail to DownloadManager with its scheme made https; the
    // device's download manager fetches it from the stand-in and broadcasts its completion.
    ShadowDownloadManager downloads = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE));
    // Exactly one download is queued, for the thumbnail.
    assertEquals(1, downloads.getRequestCount());
    assertEquals("https://127.0.0.1:" + server.getLocalPort() + "/media/kickoff.png",
        shadowOf(downloads.getRequest(0)).getUri().toString());
    ImageView background = details.findViewById(R.id.vp360_video_background);
    // Before the download completes, the background has no image.
    assertNull(background.getDrawable());
    DeviceDownloads.complete(details.getApplication());
    // Runs the main looper so the completion broadcast reaches the screen's receiver.
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(background.getDrawable());
  }

  @Test
  public void playOnMobileDataAsksFirstThenOpensTheVrVideo() {
    VideoDetailsActivity details = openKickoffDetails().get();
    details.findViewById(R.id.vp360_play_video_fab).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    // The tap only opens the dialog; no activity has been started yet.
    assertNull(shadowOf(details).peekNextStartedActivity());

    // Confirming is what starts the player, delivered when the looper is run next.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    Intent play = shadowOf(details).getNextStartedActivity();
    assertEquals(VrVideoActivity.class.getName(), play.getComponent().getClassName());
    // Creating the player from the exact intent checks that it accepts what the details screen
    // sent.
    Robolectric.buildActivity(VrVideoActivity.class, play).setup();
  }

  @Test
  public void aRefusedKeyShowsTheLoadErrorWithRetry() {
    ChannelsActivity activity = startChannels("wrong-key");
    waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    assertEquals(activity.getString(R.string.vp360_channels_load_failed),
        ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    // Both sides are upper-cased, so the check holds whether or not the action label is shown in
    // capitals.
    assertEquals(activity.getString(R.string.vp360_retry).toUpperCase(),
        ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString().toUpperCase());
  }

  @Test
  public void anErrorPageThatIsNotJsonShowsTheLoadError() throws Exception {
    // A second server on a free port answers every path with 502 and an HTML page instead of JSON.
    HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    gateway.createContext("/", exchange -> {
      byte[] page = "<html><body>Bad gateway</body></html>".getBytes();
      exchange.sendResponseHeaders(502, page.length);
      exchange.getResponseBody().write(page);
      exchange.close();
    });
    gateway.start();
    try {
      ChannelsActivity activity = Robolectric.buildActivity(ChannelsActivity.class,
          channelsIntent("vp360-local-key", gateway.getAddress().getPort())).setup().get();
      // The only assertion is waitFor's own: the error snackbar must appear.
      waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    } finally {
      gateway.stop(0);
    }
  }

  @Test
  public void channelsLeftWhileLoadingLoadOnReturn() {
    // The activity is resumed and then left and reopened with no looper run in between, so it is
    // left before its first load can be delivered.
    ActivityController<ChannelsActivity> channels = Robolectric.buildActivity(ChannelsActivity.class,
        channelsIntent("vp360-local-key", server.getLocalPort())).create().start().postCreate(null).resume();
    // visible() attaches the window so the list lays out its rows for the count check.
    channels.pause().stop().restart().start().resume().visible();
    assertEquals("Stadium Tours", itemName(waitForList(channels.get(), 2), 0));
  }

  @Test
  public void videoDetailsLeftAndReopenedShowTheThumbnailAndReleaseTheReceiverWhenClosed() throws Exception {
    ActivityController<VideoDetailsActivity> details = openKickoffDetails();
    // The screen is left and reopened before the download completes, so the completion must still
    // reach the reopened screen.
    details.pause().stop().restart().start().resume();
    DeviceDownloads.complete(details.get().getApplication());
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(((ImageView) details.get().findViewById(R.id.vp360_video_background)).getDrawable());

    details.pause().stop().destroy();
    // After destroy, no receiver for the download-complete action may remain registered for this
    // activity.
    shadowOf(details.get().getApplication())
        .assertNoBroadcastListenersOfActionRegistered(details.get(), DownloadManager.ACTION_DOWNLOAD_COMPLETE);
  }

  private ChannelsActivity startChannels(String apiKey) {
    // setup() runs create, start, postCreate, resume and visible in order.
    return Robolectric.buildActivity(ChannelsActivity.class, channelsIntent(apiKey, server.getLocalPort())).setup().get();
  }

  private static Intent channelsIntent(String apiKey, int port) {
    return new Intent(RuntimeEnvironment.getApplication(), ChannelsActivity.class)
        .putExtra(ChannelsActivity.API_EXTRA_KEY, apiKey)
        .putExtra(ChannelsActivity.API_EXTRA_URL, "127.0.0.1:" + port)
        .putExtra(ChannelsActivity.API_EXTRA_SCHEME, "http");
  }

  /** Channel "Game Day", video "Kickoff", opened from the list as a user would. */
  private ActivityController<VideoDetailsActivity> openKickoffDetails() {
    ChannelsActivity activity = startChannels("vp360-local-key");
    // Row 1 is "Game Day", whose video list has one row, "Kickoff".
    waitForList(activity, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
    waitFor(() -> current(activity) instanceof VideosFragment);
    waitForList(activity, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
    // Returns the details intent the tap started, as a controller, so callers can drive the
    // details screen's lifecycle.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    return Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup();
  }

  private static Fragment current(ChannelsActivity activity) {
    return activity.getSupportFragmentManager().findFragmentById(R.id.vp360_channels_activity_fragment);
  }

  /** Waits until the shown list has the given number of laid-out items. */
  private static RecyclerView waitForList(ChannelsActivity activity, int count) {
    // Counts the child views the RecyclerView has laid out, not the adapter's items.
    waitFor(() -> current(activity) != null && current(activity).getView() != null
        && ((RecyclerView) current(activity).getView().findViewById(R.id.vp360_recycler)).getChildCount() == count);
    return current(activity).getView().findViewById(R.id.vp360_recycler);
  }

  private static String itemName(RecyclerView list, int position) {
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    // The holder type tells the channel list from the video list, and each holder exposes its own
    // mName.
    return (holder instanceof ChannelViewHolder
        ? ((ChannelViewHolder) holder).mName : ((VideoViewHolder) holder).mName).getText().toString();
  }

  /** Volley answers on its own threads and delivers on the main looper: run that looper until done. */
  private static void waitFor(BooleanSupplier done) {
    // This runs up to 500 rounds, each sleeping 10 ms and then advancing the main looper's clock
    // by 20 ms. That gives about 5 seconds of real waiting and 10 seconds of looper time.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interrupt becomes a test failure.
        throw new AssertionError(e);
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    // Fails the test if the condition never held within the rounds.
    assertTrue(done.getAsBoolean());
  }
}
