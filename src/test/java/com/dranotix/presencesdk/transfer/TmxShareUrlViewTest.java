/*
 * Robolectric tests of the share-link sheet for ticket transfers, run against a local HTTP server
 * started by PresenceServer. Before each test the network queue is pointed at that server's port
 * and a host access token is saved. The first test closes the sheet without sharing and polls
 * until the presenter logs the result of cancelling. The other two go through shareWithMessages,
 * which registers one app that takes shared text, taps its row and returns the intent that was
 * started, so its text and subject can be checked.
 */
package com.dranotix.presencesdk.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.presencesdk.R;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.PresenceServer;

@RunWith(RobolectricTestRunner.class)
public class TmxShareUrlViewTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back into the server
        // URL.
        server = PresenceServer.start(0, Paths.get("stubs/data/presence"));
        Context context = RuntimeEnvironment.getApplication();
        TmxNetworkRequestQueue.getInstance(context).setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // commit() writes synchronously, so the token is stored before any test shows a sheet.
        context.getSharedPreferences("presence_sdk_login", Context.MODE_PRIVATE).edit()
                .putString("access_token_HOST", "session-host-m1001").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Each ticket shares the same order, section and row and differs only by seat.
     */
    private static EventTicket hostTicket(String seat) {
        EventTicket ticket = new EventTicket();
        ticket.mIsHostTicket = true;
        ticket.mOrderId = "o900";
        ticket.mSectionLabel = "110";
        ticket.mRowLabel = "c";
        ticket.mSeatLabel = seat;
        return ticket;
    }

    @Test
    public void closingTheSheetWithoutSharingCancelsTheHostTransferOfEachTicket() throws Exception {
        ArrayList<EventTicket> tickets = new ArrayList<>();
        tickets.add(hostTicket("12"));
        tickets.add(hostTicket("13"));
        Bundle args = new Bundle();
        args.putSerializable("transfer_tickets", tickets);
        args.putString("transfer_url", "http://127.0.0.1/t/1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TmxShareUrlView sheet = TmxShareUrlView.newInstance(args);
        sheet.show(activity.getSupportFragmentManager(), "share");
        // Runs the main looper so the dialog fragment is created and shown before it is dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet closes without any app being tapped, which is the path that cancels the
        // transfer.
        sheet.dismiss();

        // The cancel requests are answered on network threads and delivered on the main looper, so
        // this polls for up to 10 seconds. It stops as soon as the presenter's tag has any log
        // entry.
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowLog.getLogsForTag("TmxShareUrlPresenter").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both tickets end up with the same transfer id, taken from the server's answer.
        assertEquals("t501", tickets.get(0).mTransferId);
        assertEquals("t501", tickets.get(1).mTransferId);
        assertEquals("Cancel posting is successful", ShadowLog.getLogsForTag("TmxShareUrlPresenter").get(0).msg);
    }

    @Test
    public void tappingAListedAppSharesTheLinkAndCompletesTheTransfer() throws Exception {
        ArrayList<EventTicket> tickets = new ArrayList<>();
        tickets.add(hostTicket("12"));
        Bundle args = new Bundle();
        args.putSerializable("transfer_tickets", tickets);
        args.putString("transfer_url", "http://127.0.0.1/t/1");
        args.putString("transfer_event_name", "Saints vs Falcons");
        args.putInt("transfer_quantity", 1);
        // The listener's single method receives the ticket list, and each call adds that list
        // here.
        List<ArrayList<EventTicket>> completed = new ArrayList<>();

        Intent shared = shareWithMessages(args, completed::add);
        assertEquals("http://127.0.0.1/t/1", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is built from quantity 1 and the event name, giving "Sent 1 ticket to Saints
        // vs Falcons".
        assertEquals("Sent 1 ticket to Saints vs Falcons", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The listener is called with a list that equals the list given in the arguments.
        assertEquals(tickets, completed.get(0));
        assertTrue(ShadowLog.getLogsForTag("TmxShareUrlPresenter").isEmpty()); // no cancel sent
    }

    @Test
    public void sharingFromASheetWithoutListenerOrQuantityNamesTheTickets() throws Exception {
        Bundle args = new Bundle();
        args.putString("transfer_url", "http://127.0.0.1/t/1");
        args.putString("transfer_event_name", "Saints vs Falcons");

        // With no quantity the subject drops the count ("Sent tickets to ..."), and a null
        // listener does not stop the share.
        assertEquals("Sent tickets to Saints vs Falcons", shareWithMessages(args, null).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Opens the sheet on a device with one app that takes a shared text, taps it, and returns what was shared. */
    private static Intent shareWithMessages(Bundle args, TmxInitiateTransferListener listener) throws Exception {
        // A device's app that takes a shared text, as its package manager lists it.
        ComponentName messages = new ComponentName("com.example.messages", "com.example.messages.ShareActivity");
        Context context = RuntimeEnvironment.getApplication();
        // The label is set on the returned info and written back with addOrUpdateActivity, because
        // the row's text is checked against "Messages" below.
        ActivityInfo app = shadowOf(context.getPackageManager()).addActivityIfNotPresent(messages);
        app.nonLocalizedLabel = "Messages";
        shadowOf(context.getPackageManager()).addOrUpdateActivity(app);
        // An ACTION_SEND filter for text/plain is what lets this activity be found as a target for
        // shared text.
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(messages, sends);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TmxShareUrlView sheet = TmxShareUrlView.newInstance(args);
        sheet.setListener(listener);
        sheet.show(activity.getSupportFragmentManager(), "share");

        RecyclerView apps = null;
        long end = System.currentTimeMillis() + 10_000;
        // The view stays null until the fragment has built it, and row 0 exists only once the list
        // is laid out. Both are polled for up to 10 seconds.
        while ((apps == null || apps.findViewHolderForAdapterPosition(0) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            apps = sheet.getView() == null ? null : sheet.getView().findViewById(R.id.presence_sdk_rv_share_options);
            Thread.sleep(10);
        }
        // If the wait timed out, apps or its holder is null and the test fails here with an
        // exception.
        View item = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Messages", ((TextView) item.findViewById(R.id.presence_sdk_tv_app_name)).getText().toString());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click starts an intent aimed at the registered component, which the caller then
        // inspects.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(messages, shared.getComponent());
        return shared;
    }
}
