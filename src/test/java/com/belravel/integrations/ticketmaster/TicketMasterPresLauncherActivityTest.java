package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.pres.sdk.v1.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginListener;
import com.dranotix.presencesdk.login.TmxSocialLoginView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketMasterPresLauncherActivityTest {
    private static final String LINK = "yc://TM_PRESENCE?clientID=saints.sdk&teamDisplayName=Saints"
            + "&redirectURI=http%3A%2F%2F127.0.0.1%2Fcb&hostKey=saints-host&uwdKey=uwd-1"
            + "&newAccountManager=true&brandingColor=%23FF0000";
    private Intent intent;

    @Before
    public void resolveTheLink() {
        // The home screen registers the integrations, as the app does.
        Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        intent = YCUrlResolver.get().intentForUrl(LINK, home, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @Test
    public void presenceLinkOpensTheLauncherWithItsBrandingAndLoginSettings() {
        assertEquals(TicketMasterPresLauncherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0xFFFF0000, intent.getIntExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, 0));
        TMLoginApi loginApi = TMLoginApi.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("saints.sdk", loginApi.getClientId(TMLoginApi.BackendName.ARCHTICS));
        assertEquals("saints-host", loginApi.getClientId(TMLoginApi.BackendName.HOST));
        assertEquals("uwd-1", loginApi.getUwdApiKey());
        assertTrue(YCTMPresenceLoginAPIInitializer.instance.params.shouldUseNewAccountManager());
    }

    @Test
    public void launcherShowsTheBrandedSignInScreenSignedOut() {
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        Button team = launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_team_name);
        assertEquals("Sign in with Saints", team.getText().toString());
        assertEquals(0xFFFF0000, ((GradientDrawable) team.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, launcher.findViewById(R.id.signOutButtonPresence).getVisibility());
        assertTrue(TMLoginApi.getInstance(launcher).getUseNewAccountManagerFlag());
    }

    @Test
    public void signingInIsCancelledSignedOutAndTheButtonsWorkAgain() {
        ActivityController<TicketMasterPresLauncherActivity> launcher =
                Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup();
        List<String> heard = new ArrayList<>();
        TMLoginListener listener = (TMLoginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TMLoginListener.class}, (proxy, method, args) -> heard.add(method.getName() + args[0]));
        TMLoginApi.getInstance(launcher.get()).addLoginListener(listener);
        Button team = launcher.get().findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_team_name);
        team.performClick();
        assertFalse(team.isEnabled());
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TmxSocialLoginView.class.getName(), signIn.getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(TmxSocialLoginView.class, signIn).setup().get().isFinishing());
        assertEquals(Arrays.asList("onLoginCancelledARCHTICS"), heard);
        assertFalse(PresenceSDK.getPresenceSDK(launcher.get()).isLoggedIn());
        launcher.pause().resume();
        assertTrue(team.isEnabled());
    }

    @Test
    public void forgotPasswordOpensTheTeamsPageNamedByTheClientId() {
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_forget_password).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://am.accounts.example/saints/interstitial-oauth-signup", page.getDataString());
    }

    @Test
    public void signedInMemberSeesSignOutWhichSignsOutAndShowsSignInAgain() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("presence_sdk_login", Context.MODE_PRIVATE).edit()
                .putString("access_token_HOST", "session-host-m1001").commit();
        TmxPrefUtil.init(app);
        TmxPrefUtil.putLongPref("presence_sdk_login", "token_expiry_HOST", System.currentTimeMillis() + 60_000);
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        View signOut = launcher.findViewById(R.id.signOutButtonPresence);
        assertEquals(View.VISIBLE, signOut.getVisibility());

        signOut.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PresenceSDK.getPresenceSDK(launcher).isLoggedIn());
        assertEquals(View.GONE, signOut.getVisibility());
        assertEquals("Sign in with Saints", ((Button) launcher.findViewById(
                com.dranotix.presencesdk.R.id.presence_sdk_tv_team_name)).getText().toString());
    }
}
