package com.dranotix.presencesdk.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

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

import stubs.servers.PresenceServer;

@RunWith(RobolectricTestRunner.class)
public class TmxShareUrlViewTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = PresenceServer.start(0, Paths.get("stubs/data/presence"));
        Context context = RuntimeEnvironment.getApplication();
        TmxNetworkRequestQueue.getInstance(context).setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        context.getSharedPreferences("presence_sdk_login", Context.MODE_PRIVATE).edit()
                .putString("access_token_HOST", "session-host-m1001").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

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
        shadowOf(Looper.getMainLooper()).idle();
        sheet.dismiss();

        long end = System.currentTimeMillis() + 10_000;
        while (ShadowLog.getLogsForTag("TmxShareUrlPresenter").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("t501", tickets.get(0).mTransferId);
        assertEquals("t501", tickets.get(1).mTransferId);
        assertEquals("Cancel posting is successful", ShadowLog.getLogsForTag("TmxShareUrlPresenter").get(0).msg);
    }
}
