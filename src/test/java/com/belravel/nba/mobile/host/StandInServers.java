package com.belravel.nba.mobile.host;

import java.nio.file.Paths;

import stubs.servers.ChannelApiServer;
import stubs.servers.ContentServer;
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
        TicketServer.start(8783, Paths.get("stubs/data/tickets"));
        started = true;
    }
}
