/*
 * Checks that the home screen starts onboarding only once the onboarding feed has been read, and
 * that onboarding steps through its pages. The test serves a two-page XML feed from an in-process
 * HTTP server and initialises the onboarding manager with its URL before building the home screen.
 * It then polls until the manager holds a value and reads the activity the home screen started.
 * Finally it walks the pages with the next button and checks that a second home screen starts
 * nothing.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobileapp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HomeOnboardingTest {

    @Test
    public void homeOpensOnboardingOnceTheFeedIsReadAndItShowsItsPagesOneByOne() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/onboarding.xml", exchange -> {
            byte[] body = "<Onboarding><Page Title=\"Welcome\" Text=\"News and scores\"/><Page Title=\"Tickets\" Text=\"Your seats\"/></Onboarding>"
                    .getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Intent onboarding;
        try {
            // The home screen is up before the manager has read its feed, as at a launch.
            ModernOnboardingManager.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
            // Runs at most 200 rounds of 50 ms, about ten seconds; the looper is idled after each
            // sleep so the home screen can react to the feed on the main thread.
            for (int i = 0; i < 200 && ModernOnboardingManager.getInstance().getValue() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            onboarding = shadowOf(home).getNextStartedActivity();
        } finally {
            // Stopped in finally so a failed wait still frees the port.
            server.stop(0);
        }
        assertEquals(ModernOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());

        ModernOnboardingActivity screen = Robolectric.buildActivity(ModernOnboardingActivity.class, onboarding).setup().get();
        TextView title = screen.findViewById(R.id.onboarding_page_title);
        TextView next = screen.findViewById(R.id.onboarding_next);
        assertEquals("Welcome / Next", title.getText() + " / " + next.getText());
        next.performClick();
        // On the last page the button's label changes to Done, and the next tap finishes the
        // screen.
        assertEquals("Tickets / Done", title.getText() + " / " + next.getText());
        next.performClick();
        assertTrue(screen.isFinishing());

        // A new home screen after onboarding has finished must not start onboarding again.
        Robolectric.buildActivity(NBAHomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means no further activity start was recorded on the application.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
