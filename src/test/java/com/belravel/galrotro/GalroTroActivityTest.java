/*
 * Opens GalroTroActivity the way the app does, by resolving an app link from the home activity and
 * launching the intent that it starts, then checks which login and logout events reach RxBus. Each
 * test registers a listener, acts, and unsubscribes in a finally block. That way a failing
 * assertion does not leave the listener collecting events from later tests.
 */
package com.belravel.galrotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.belravel.common.android.bus.events.GalroTroLoginEvent;
import com.belravel.common.android.bus.events.GalroTroLogoutEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.galrotro.android.sdk.auth.OAuthClient;
import com.galrotro.domain.common.model.user.AuthUser;
import com.galrotro.domain.common.model.user.SgUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class GalroTroActivityTest {

    /**
     * Also asserts that the link leads to GalroTroActivity, so a routing change fails here first.
     */
    private ActivityController<GalroTroActivity> openFromAppUrl() {
        Activity home = Robolectric.buildActivity(com.belravel.nba.mobile.home.NBAHomeActivity.class).setup().get();
        YCUrlResolver.get().resolveUrl("yc://GALROTRO?logIntoSSO=true", home);
        // Robolectric records started intents instead of launching them, so the test builds the
        // activity from this intent itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GalroTroActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity is already resumed.
        return Robolectric.buildActivity(GalroTroActivity.class, intent).setup();
    }

    @Test
    public void opensSignedOutAndLogoutPostsItsEvent() {
        GalroTroActivity activity = openFromAppUrl().get();
        // The test starts from a signed-out state.
        assertFalse(GalroTroIntegration.isAuthenticated());
        List<Object> events = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().register(GalroTroLogoutEvent.class, events::add);
        try {
            // True means the activity handled the logout item.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.logout)));
        } finally {
            subscription.unsubscribe();
        }
        // Once from the menu, once from the status callback that hears of the sign-out.
        assertEquals(2, events.size());
    }

    @Test
    public void closedScreenPostsNothingOnALaterLogout() {
        // The activity is destroyed before the logout, so no event may come from it afterwards.
        openFromAppUrl().destroy();
        List<Object> events = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().register(GalroTroLogoutEvent.class, events::add);
        try {
            GalroTroIntegration.logout();
        } finally {
            subscription.unsubscribe();
        }
        assertEquals(0, events.size());
    }

    @Test
    public void signedInStatusWithoutTokenPostsNoLogin() throws Exception {
        openFromAppUrl();
        // The callback sits in a private static field, hence the reflection and get(null).
        Field field = GalroTroActivity.class.getDeclaredField("authStatusCallback");
        field.setAccessible(true);
        OAuthClient.AuthStatusChangeCallback callback = (OAuthClient.AuthStatusChangeCallback) field.get(null);
        assertNotNull(callback);
        List<Object> logins = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().register(GalroTroLoginEvent.class, logins::add);
        try {
            // A user with id "42" and a null second argument; even though the status reports a
            // signed-in user, no login event may follow.
            callback.onSgUserStatusChange(new SgUser(new AuthUser("42"), null));
        } finally {
            subscription.unsubscribe();
        }
        assertEquals(0, logins.size());
    }
}
