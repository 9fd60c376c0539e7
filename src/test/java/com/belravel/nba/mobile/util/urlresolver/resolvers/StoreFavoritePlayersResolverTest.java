package com.belravel.nba.mobile.util.urlresolver.resolvers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.OnProfileUpdatedListener;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import stubs.servers.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFavoritePlayersResolverTest {
    /**
     * aSaveTheServerRefusesIsReportedAsAFailure replaces this mid-test with a fresh server on the
     * same port.
     */
    private AccountServer server;
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Collects every ForceRefreshNavMenuEvent posted during a test, through the subscription made
     * in startServer.
     */
    private final List<Object> menuRefreshes = new ArrayList<>();
    private Subscription subscription;

    /** A screen that hears the outcome, as the resolver tells it. */
    public static class ListeningActivity extends Activity implements OnProfileUpdatedListener {
        /**
         * Each report this screen receives, in order. Robolectric builds the screen, so tests read
         * this list rather than the outer one.
         */
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void onProfileUpdated(boolean success) {
            results.add(success);
        }
    }

    /**
     * A plain context wrapping the application that records into the outer results list. Handing
     * it to resolveUrl lets the signed-out tests receive the report without an activity.
     */
    private class Listener extends ContextWrapper implements OnProfileUpdatedListener {
        Listener() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onProfileUpdated(boolean success) {
            results.add(success);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0, Paths.get("stubs/data/accounts"));
        // The base URL uses the port this server reports, so every account request in the test
        // reaches the stub.
        BelravelAccountManager.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
        // Subscribing before each test counts every menu refresh. stopServer unsubscribes first,
        // so no later test's events reach this instance's list.
        subscription = RxBus.getInstance().register(ForceRefreshNavMenuEvent.class, menuRefreshes::add);
    }

    @After
    public void stopServer() {
        subscription.unsubscribe();
        server.stop();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps (about five seconds), running main-looper tasks each
     * round so posted callbacks can deliver. On timeout it returns quietly, and the following
     * assertions fail on the empty list.
     */
    private static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void favouritePlayersLinkStoresThemInTheDeviceProfile() throws Exception {
        // With nobody signed in, the two comma-separated ids should be saved as one string in the
        // device profile.
        YCUrlResolver.get().resolveUrl("yc://FAV_PLAYERS?ids=p1,p3&cardPosition=2", new Listener());
        waitFor(results);

        assertEquals(List.of(true), results);
        assertEquals(1, menuRefreshes.size());
        // The device profile's "DEFAULT" segment is read back, blocking, after the resolver has
        // reported success.
        ProfileData stored = BelravelAccountManager.getDeviceProfileSegmentObservable("DEFAULT").toBlocking().single();
        assertEquals("p1,p3", stored.getFavoritePlayerIds());
    }

    @Test
    public void signedInUserGetsThemInTheirOwnProfile() throws Exception {
        // A copy-on-write list, since the answer may be added from a different thread than the one
        // polling it.
        List<Object> signedIn = new CopyOnWriteArrayList<>();
        BelravelAccountManager.signIn("luc.tailgate@example.com", "fleur", new Answer(signedIn));
        waitFor(signedIn);
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();

        // With a user signed in, the same link should save into that user's profile, which is read
        // back below through getProfileSegment.
        YCUrlResolver.get().resolveUrl("yc://FAV_PLAYERS?ids=p2", activity);
        waitFor(activity.results);

        assertEquals(List.of(true), activity.results);
        List<Object> profile = new CopyOnWriteArrayList<>();
        BelravelAccountManager.getProfileSegment("", new Answer(profile), true);
        waitFor(profile);
        assertEquals("p2", ((ProfileData) profile.get(0)).getFavoritePlayerIds());
    }

    @Test
    public void aSaveTheServerRefusesIsReportedAsAFailure() throws Exception {
        List<Object> signedIn = new CopyOnWriteArrayList<>();
        BelravelAccountManager.signIn("luc.tailgate@example.com", "fleur", new Answer(signedIn));
        waitFor(signedIn);
        // A restarted server has forgotten the session, so it refuses the user's profile save.
        int port = server.getPort();
        server.stop();
        server = AccountServer.start(port, Paths.get("stubs/data/accounts"));
        ListeningActivity activity = Robolectric.buildActivity(ListeningActivity.class).setup().get();

        YCUrlResolver.get().resolveUrl("yc://FAV_PLAYERS?ids=p2", activity);
        waitFor(activity.results);

        // The refused save reaches the screen as false, and no menu refresh is posted.
        assertEquals(List.of(false), activity.results);
        assertEquals(0, menuRefreshes.size());
    }

    @Test
    public void unreachableServerReportsFailureAndRefreshesNothing() throws Exception {
        // With the server stopped, the save cannot connect at all.
        server.stop();
        YCUrlResolver.get().resolveUrl("yc://FAV_PLAYERS?ids=p1", new Listener());
        waitFor(results);

        assertEquals(List.of(false), results);
        assertEquals(0, menuRefreshes.size());
    }

    /** Keeps what a request answered. */
    private static class Answer implements BelravelAccountManager.AccountRequestListener {
        /**
         * Each callback adds one entry, so a wait on this list ends on success or failure alike.
         * Callers that need the answer cast it to the expected type.
         */
        private final List<Object> into;

        Answer(List<Object> into) {
            this.into = into;
        }

        @Override
        public void onSuccess(AccountRequestType requestType, Object object) {
            into.add(object);
        }

        @Override
        public void onFailure(AccountRequestType requestType, int httpStatus, SSOErrorResponse errorResponse) {
            into.add(errorResponse);
        }
    }
}
