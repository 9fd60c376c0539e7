package com.belravel.nba.mobile.host;

import java.nio.file.Paths;

import stubs.servers.AccountServer;
import stubs.servers.ChannelApiServer;
import stubs.servers.ContentServer;
import stubs.servers.PresenceServer;
import stubs.servers.TicketServer;

/**
 * Starts the stand-in servers on the ports that the app's settings name (values/*.xml).
 */
final class StandInServers {
    private static boolean started;

    private StandInServers() {
    }

    static synchronized void start() throws Exception {
        if (started) return;
        ContentServer.start(8780);
        ChannelApiServer.start(8781, Paths.get("stubs/data/channels"));
        AccountServer.start(8782, Paths.get("stubs/data/accounts"));
        TicketServer.start(8783, Paths.get("stubs/data/tickets"));
        PresenceServer.start(8784, Paths.get("stubs/data/presence"));
        // Set only after the last server starts, so a throw leaves it false.
        started = true;
    }
}
