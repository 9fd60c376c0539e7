package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.nba.mobile.application.SaintsApplication;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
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

    /** Serves an onboarding feed of two pages and has the manager read it. */
    private static ModernOnboardingManager loadTwoPages() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/onboarding.xml", exchange -> {
            byte[] body = "<Onboarding><Page/><Page/></Onboarding>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ModernOnboardingManager.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            for (int i = 0; i < 200 && ModernOnboardingManager.getInstance().getValue() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ModernOnboardingManager.getInstance().getValue();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void homeOpensOnboardingOnceWhileItHasPagesToShow() throws Exception {
        SaintsApplication app = (SaintsApplication) RuntimeEnvironment.getApplication();
        assertEquals(2, loadTwoPages().getPageCount());
        assertTrue(app.onboardingNeedsShown());

        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        Intent onboarding = shadowOf(home).getNextStartedActivity();
        assertEquals(ModernOnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
        Robolectric.buildActivity(ModernOnboardingActivity.class, onboarding).setup();
        assertFalse(app.onboardingNeedsShown());

        Robolectric.buildActivity(NBAHomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
