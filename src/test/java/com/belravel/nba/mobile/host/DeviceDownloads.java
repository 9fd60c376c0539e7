package com.belravel.nba.mobile.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.net.ssl.HttpsURLConnection;

import stubs.servers.ChannelApiServer;

/**
 * The host's part of a device's download manager, which Robolectric leaves out (its DownloadManager
 * only keeps the requests): each enqueued download is fetched, stored at its destination, marked
 * successful (or failed) and its completion broadcast to the app. The device trusts the channel
 * stand-in's certificate, as one with its certificate installed would.
 */
public final class DeviceDownloads {
    private DeviceDownloads() {
    }

    /** Completes every enqueued download that is not done yet. */
    public static void complete(Context app) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < downloads.getRequestCount(); id++) { // ids count from 0
            if (downloads.getRequest(id) == null) continue;
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
                    || request.getStatus() == DownloadManager.STATUS_FAILED) continue;
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            try {
                URLConnection connection = new URL(request.getUri().toString()).openConnection();
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(ChannelApiServer.tls().getSocketFactory());
                }
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (java.io.IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            System.out.println("   download " + request.getUri() + ": "
                    + (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? "done" : "failed"));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }
}
