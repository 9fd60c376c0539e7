/*
 * Checks the application object that Robolectric builds from the manifest: its redesign flag, its
 * URL resolver, and that the launcher intent opens the home screen, which then registers the
 * integration resolvers. It also checks a one-time sign-out keyed by a boolean in a named
 * preferences file. When that flag is true, onCreate posts a logout event on the bus and sets the
 * flag back to false; when it is false, no event is posted.
 */
package com.belravel.nba.mobile.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.belravel.common.android.bus.events.GalroTroLogoutEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class SaintsApplicationTest {
    /**
     * Preferences file and key that the application reads on start to decide whether to sign out.
     */
    private static final String FILE = "log out seat geek once file";
    private static final String FLAG = "log out seat geek once";

    @Test
    public void appStartsFromItsManifestAndOpensTheHomeScreen() {
        SaintsApplication app = (SaintsApplication) RuntimeEnvironment.getApplication();
        assertTrue(Config.USE_REDESIGN_FEATURE_PAGES);
        // The application holds the same resolver instance that the static getter returns.
        assertSame(YCUrlResolver.get(), app.urlResolver);

        // Resolved from the manifest's launcher entry, so this checks the declared start activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NBAHomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<NBAHomeActivity> home = Robolectric.buildActivity(NBAHomeActivity.class, launch).setup();
        assertFalse(home.get().isFinishing());
        // The home screen registers the integrations: the GalroTro feature now resolves.
        assertTrue(YCUrlResolver.get().resolverFor("GALROTRO") != null);
    }

    @Test
    public void firstLaunchSignsOutOnceAndLaterLaunchesDoNot() {
        SaintsApplication app = (SaintsApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences(FILE, 0);
        // The start of this test's application was its first launch.
        assertTrue(preferences.contains(FLAG));
        // With true as the default, this passes only when the stored value is false.
        assertFalse(preferences.getBoolean(FLAG, true));

        List<GalroTroLogoutEvent> logouts = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().register(GalroTroLogoutEvent.class, logouts::add);
        try {
            // A second onCreate with the flag already false must post no logout event.
            app.onCreate();
            assertEquals(0, logouts.size());

            // commit() writes synchronously, so the next onCreate sees the flag as true.
            preferences.edit().putBoolean(FLAG, true).commit();
            app.onCreate();
            assertEquals(1, logouts.size());
            assertFalse(preferences.getBoolean(FLAG, true));
        } finally {
            // Unregistered even on failure so the subscription does not outlive the test.
            subscription.unsubscribe();
        }
        // Runs any tasks the onCreate calls left on the main looper before the test ends.
        shadowOf(app.getMainLooper()).idle();
    }
}
