/*
 * Tests the presence SDK's launcher against a local presence server. The class does not use the
 * shared base, and @Before starts the server, points the SDK's request queue at it, sets up the
 * home activity and resolves LINK into the launcher intent. Tests that need a signed-in member
 * write a host token and expiry into the SDK's preferences before the launcher is built. They then
 * check branding, sign-in and sign-out, the event list, the barcode pager and link transfers,
 * reading results from views, started intents, logs and direct HTTP calls to the server.
 */
package com.belravel.integrations.ticketmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.dranotix.pres.sdk.v1.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.common.TmxPrefUtil;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.event_tickets.TmxTicketsBarcodePagerView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginListener;
import com.dranotix.presencesdk.login.TmxSocialLoginView;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.transfer.TmxShareUrlView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servers.PresenceServer;

@RunWith(RobolectricTestRunner.class)
public class TicketMasterPresLauncherActivityTest {
    /**
     * An in-app link with the client id, team name, redirect URI, host and uwd keys, the
     * new-account-manager flag and a URL-encoded branding colour. %23FF0000 decodes to #FF0000,
     * which the tests expect as the opaque int 0xFFFF0000.
     */
    private static final String LINK = "yc://TM_PRESENCE?clientID=saints.sdk&teamDisplayName=Saints"
            + "&redirectURI=http%3A%2F%2F127.0.0.1%2Fcb&hostKey=saints-host&uwdKey=uwd-1"
            + "&newAccountManager=true&brandingColor=%23FF0000";
    private Intent intent;
    private HttpServer server;

    @Before
    public void resolveTheLink() throws Exception {
        // Port 0 lets the system choose a free port. The request queue is given that port before
        // anything in the SDK makes a call.
        server = PresenceServer.start(0, Paths.get("stubs/data/presence"));
        TmxNetworkRequestQueue.getInstance(RuntimeEnvironment.getApplication())
                .setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        // The home screen registers the integrations, as the app does.
        Activity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        intent = YCUrlResolver.get().intentForUrl(LINK, home, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Idles the main looper and sleeps 10 ms between checks for up to 10 seconds. On timeout it
     * returns without failing, so the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Fakes a signed-in state by writing the host access token and an expiry 60 seconds ahead.
     * TmxPrefUtil has to be initialised before putLongPref writes the expiry.
     */
    private static void signIn(String token) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("presence_sdk_login", Context.MODE_PRIVATE).edit()
                .putString("access_token_HOST", token).commit();
        TmxPrefUtil.init(app);
        TmxPrefUtil.putLongPref("presence_sdk_login", "token_expiry_HOST", System.currentTimeMillis() + 60_000);
    }

    /** The first event row, once the member's events show. */
    private static View firstEvent(Activity launcher) throws InterruptedException {
        waitFor(() -> launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_event_name) != null);
        return (View) launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_event_name).getParent();
    }

    /**
     * Lists the server's transfers for one event with the same host token that signIn stores, so
     * it reads the signed-in member's pending postings.
     */
    private String pendingTransfers(String eventId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort()
                + "/tmx/v1/transfers.json?eventId=" + eventId).openConnection();
        connection.setRequestProperty("Access-Token-Host", "session-host-m1001");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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

    /**
     * The short form #F00 does not become a colour here, so the intent has no branding extra at
     * all rather than a default value.
     */
    @Test
    public void linkWithAnUnknownColorCarriesNoColor() {
        Intent next = YCUrlResolver.get().intentForUrl(LINK.replace("%23FF0000", "%23F00"),
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertFalse(next.hasExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR));
    }

    /**
     * Signed out, the launcher shows the team sign-in button tinted with the link's colour and the
     * SDK version, and hides sign-out.
     */
    @Test
    public void launcherShowsTheBrandedSignInScreenSignedOut() {
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        Button team = launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_team_name);
        assertEquals("Sign in with Saints", team.getText().toString());
        assertEquals("Version 1.7.1", ((TextView) launcher.findViewById(
                com.dranotix.presencesdk.R.id.presence_sdk_tv_sdk_version)).getText().toString());
        assertEquals(0xFFFF0000, ((GradientDrawable) team.getBackground()).getColor().getDefaultColor());
        assertEquals(View.GONE, launcher.findViewById(R.id.signOutButtonPresence).getVisibility());
        assertTrue(TMLoginApi.getInstance(launcher).getUseNewAccountManagerFlag());
    }

    /**
     * Clicks the team sign-in button, then builds the social login activity from the started
     * intent. The launcher must end up signed in, with sign-out visible and the member's events
     * listed.
     */
    @Test
    public void teamSignInSignsInItsStandInMemberAndTheContainerShowsTheirEvents() throws Exception {
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        List<Object> heard = new ArrayList<>();
        // A dynamic proxy stands in for every TMLoginListener method and records each callback's
        // last argument in the order the callbacks arrive.
        TMLoginListener listener = (TMLoginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TMLoginListener.class}, (proxy, method, args) -> heard.add(args[args.length - 1]));
        TMLoginApi.getInstance(launcher).addLoginListener(listener);
        launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_team_name).performClick();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TmxSocialLoginView.class.getName(), signIn.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(TmxSocialLoginView.class, signIn).setup().get();
        assertEquals("Identity page https://identity.vendor.example/?f_integrationClient=presenceandroid_1.7.1_universe",
                ShadowLog.getLogsForTag("TmxSocialLoginView").get(0).msg);
        // Waiting for the events drives the login page's work. Only after that do the page's
        // finish and the signed-in state hold.
        View event = firstEvent(launcher);
        assertTrue(page.isFinishing());
        assertTrue(PresenceSDK.getPresenceSDK(launcher).isLoggedIn());
        // The second recorded callback carries the session token, identified by its prefix.
        assertTrue(String.valueOf(heard.get(1)).startsWith("session-acctmgr-oauth-m1001-"));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.signOutButtonPresence).getVisibility());
        assertEquals("Saints vs Falcons", ((TextView) event.findViewById(
                com.dranotix.presencesdk.R.id.presence_sdk_tv_event_name)).getText().toString());
    }

    /**
     * Opening an event's barcodes starts the pager for a result with every ticket and a start
     * index of 0. Returning index 3 makes the next tap on the same event start at 3.
     */
    @Test
    public void signedInMemberSeesTheirEventsAndATapOpensItsBarcodesWhereTheyLeftThem() throws Exception {
        signIn("session-host-m1001");
        ActivityController<TicketMasterPresLauncherActivity> launcher =
                Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup();
        View event = firstEvent(launcher.get());
        assertEquals("Sep 12, 2027, 12:00 PM", ((TextView) event.findViewById(
                com.dranotix.presencesdk.R.id.presence_sdk_tv_event_date)).getText().toString());
        assertEquals("4 tickets", ((TextView) event.findViewById(
                com.dranotix.presencesdk.R.id.presence_sdk_tv_event_ticket_count)).getText().toString());

        event.performClick();
        Intent barcodes = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        assertEquals(TmxTicketsBarcodePagerView.class.getName(), barcodes.getComponent().getClassName());
        List<?> tickets = (List<?>) barcodes.getSerializableExtra("event_tickets");
        assertEquals(4, tickets.size());
        assertEquals("TRANSFER PENDING", ((TmxEventTicketsResponseBody.EventTicket) tickets.get(0)).mTransferStatus);
        assertEquals(0, barcodes.getIntExtra("ticket_infos", -1));
        // Passes the pager's result back to the launcher as if the user had left it on the fourth
        // ticket.
        shadowOf(launcher.get()).receiveResult(barcodes, Activity.RESULT_OK, new Intent().putExtra("ticket_infos", 3));

        event.performClick();
        assertEquals(3, shadowOf(launcher.get()).getNextStartedActivityForResult().intent.getIntExtra("ticket_infos", -1));
    }

    /**
     * Long-pressing an event posts its available tickets for transfer by link and shows the share
     * sheet. Dismissing the sheet cancels that posting at the server and leaves the event's other
     * pending transfer.
     */
    @Test
    public void longPressTransfersTheAvailableTicketsByLinkAndClosingTheSheetCancelsIt() throws Exception {
        signIn("session-host-m1001");
        FragmentActivity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        firstEvent(launcher).performLongClick();
        // The share sheet is a child fragment of the fragment in the launcher's container, so it
        // is looked up through that fragment's child manager.
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(R.id.ticketmaster_fragment_container)
                .getChildFragmentManager().findFragmentByTag("ShareUrl") != null);
        TmxShareUrlView sheet = (TmxShareUrlView) launcher.getSupportFragmentManager()
                .findFragmentById(R.id.ticketmaster_fragment_container).getChildFragmentManager().findFragmentByTag("ShareUrl");
        assertNotNull(sheet);
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/transfers/t504",
                sheet.getArguments().getString("transfer_url"));
        // Two tickets go into the transfer, and the server lists the new posting t504 as pending.
        assertEquals(2, sheet.getArguments().getInt("transfer_quantity"));
        assertEquals("Saints vs Falcons", sheet.getArguments().getString("transfer_event_name"));
        assertTrue(pendingTransfers("e100").contains("\"t504\""));

        // Lets the sheet's pending transactions finish before it is dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        sheet.dismiss();
        // Cancelling is asynchronous; the presenter's first log line marks it done.
        waitFor(() -> !ShadowLog.getLogsForTag("TmxShareUrlPresenter").isEmpty());
        assertEquals("Cancel posting is successful", ShadowLog.getLogsForTag("TmxShareUrlPresenter").get(0).msg);
        assertFalse(pendingTransfers("e100").contains("\"t504\""));
        assertTrue(pendingTransfers("e100").contains("\"t501\""));
    }

    /**
     * The forgot-password link opens an external VIEW intent whose URL path is built from the
     * client id.
     */
    @Test
    public void forgotPasswordOpensTheTeamsPageNamedByTheClientId() {
        Activity launcher = Robolectric.buildActivity(TicketMasterPresLauncherActivity.class, intent).setup().get();
        launcher.findViewById(com.dranotix.presencesdk.R.id.presence_sdk_tv_forget_password).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://am.accounts.example/saints/interstitial-oauth-signup", page.getDataString());
    }

    /**
     * Signing out is checked both in the SDK's login state and on screen: the sign-out button
     * hides and the team sign-in label returns.
     */
    @Test
    public void signedInMemberSeesSignOutWhichSignsOutAndShowsSignInAgain() {
        signIn("session-host-m1001");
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
