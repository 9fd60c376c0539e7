package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.servers.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class InvisionWebActivityTest {
    /**
     * Put into the link unencoded, so the resolver must pass it through unchanged as baseUrl.
     */
    private static final String PAGE = "http://127.0.0.1:8782/forum";

    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0, Paths.get("stubs/data/accounts"));
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the page from its app URL, as a tapped link does, and waits for it to load. */
    private String openedPage() throws InterruptedException {
        Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        YCUrlResolver.get().resolveUrl("yc://INVISION_WEB?baseUrl=" + PAGE + "&redirect=home", home);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the home shadow and the screen is built by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        InvisionWebActivity web = Robolectric.buildActivity(InvisionWebActivity.class, intent).setup().get();
        // The load follows an asynchronous token fetch, so this polls up to 500 times at 10 ms,
        // running main-looper tasks each round.
        for (int i = 0; i < 500 && shadowOf(web.webView).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    @Test
    public void pageIsLoadedWithTheDevicesWebToken() throws Exception {
        String page = openedPage();

        // The token is read back from the device profile's "INVISION" segment after loading, so
        // the URL must carry the same value the profile holds.
        String token = BelravelAccountManager.getDeviceProfileSegmentObservable("INVISION").toBlocking().single().getInvisionToken();
        assertFalse(token.isEmpty());
        assertEquals(PAGE + "?token=" + token + "&redirect=home", page);
    }

    @Test
    public void pageIsLoadedWithoutTokenWhenTheAccountServerFails() throws Exception {
        server.stop();
        // Without the account server, the redirect is dropped along with the token, so the loaded
        // URL is exactly PAGE.
        assertEquals(PAGE, openedPage());
    }
}
