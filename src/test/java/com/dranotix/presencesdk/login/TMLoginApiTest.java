/*
 * Drives the TMLoginApi instance against a stub presence server and records every TMLoginListener
 * call in heard, as the method name plus its first two arguments. Setup points the shared request
 * queue at the stub, signs out and sets two login configurations. Only then does it add the
 * listener, so the setup sign-out is not recorded. Tests cover tokens stored from a social
 * sign-in, member info fetched per backend and saved to files, and server failures relayed to the
 * listener. They also cover a network loader loaded twice, and the token expiry and sign-out
 * rules.
 */
package com.dranotix.presencesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.dranotix.presencesdk.network.TmxNetworkAsyncTaskLoader;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import stubs.servers.PresenceServer;

@RunWith(RobolectricTestRunner.class)
public class TMLoginApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per listener call, in call order; waitForLast reads the method name of the last
     * entry.
     */
    private final List<Object[]> heard = new ArrayList<>();
    /**
     * A call with fewer than two arguments is stored by name only. Other calls keep the name and
     * the first two arguments, and any further arguments are dropped.
     */
    private final TMLoginListener listener = (TMLoginListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{TMLoginListener.class}, (proxy, method, args) -> heard.add(
                    args == null || args.length < 2 ? new Object[]{method.getName()} : new Object[]{method.getName(), args[0], args[1]}));
    private HttpServer server;
    private TMLoginApi loginApi;

    @Before
    public void startServer() throws Exception {
        server = PresenceServer.start(0, Paths.get("stubs/data/presence"));
        TmxNetworkRequestQueue.getInstance(context).setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
        loginApi = TMLoginApi.getInstance(context);
        // The instance comes from getInstance, so signing out first starts each test from a
        // signed-out state.
        loginApi.logOut();
        loginApi.setLoginConfiguration(new TMLoginConfiguration("saints-host", "", "http://127.0.0.1/cb", "uwd-1"));
        loginApi.setLoginConfiguration(new TMLoginConfiguration("saints.sdk", "", "http://127.0.0.1/cb", "uwd-1",
                "team-key", "Saints", "v1", "a1"));
        loginApi.addLoginListener(listener);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls for up to ten seconds, running main-looper tasks, until the last recorded call is the
     * named one. A timeout just returns and leaves the assertions to fail.
     */
    private void waitForLast(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while ((heard.isEmpty() || !heard.get(heard.size() - 1)[0].equals(method)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void completedSocialSignInKeepsTheHostTokensAndFetchesTheMember() throws Exception {
        TmxSocialLoginPresenter presenter = new TmxSocialLoginPresenter(TMLoginApi.BackendName.HOST);
        presenter.mLogin = loginApi;
        // The social flow hands over the token reply as JSON. The host backend counts as signed in
        // at once, before the member is fetched.
        presenter.onSocialLoginCompleted("{\"access_token\":\"session-host-m1002\",\"refresh_token\":\"r\",\"expires_in\":3600}");
        assertTrue(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));

        waitForLast("onLoginSuccessful");
        // The first call carries the fetched MemberInfo as its second argument, and
        // onLoginSuccessful with the backend and access token comes after it.
        TMLoginApi.MemberInfo member = (TMLoginApi.MemberInfo) heard.get(0)[2];
        assertEquals("Jordan", member.mHostMemberInfo.mFirstName);
        assertEquals(Arrays.asList("onLoginSuccessful", TMLoginApi.BackendName.HOST, "session-host-m1002"),
                Arrays.asList(heard.get(1)));
        // The fetched member info is also written to a file in the app's files directory.
        assertTrue(new File(context.getFilesDir(), "host_member_info.ser").isFile());
    }

    @Test
    public void archticsTokenGivesItsMemberIdThenTheMember() throws Exception {
        // The token stays valid for another minute, so requestUserInfo can use it.
        loginApi.writeAuthorizationTokens(TMLoginApi.BackendName.ARCHTICS, "session-archtics-m1001", "r",
                System.currentTimeMillis() + 60_000, null);
        loginApi.requestUserInfo(TMLoginApi.BackendName.ARCHTICS, loginApi.getCurrentLoginListeners(),
                "session-archtics-m1001", false);

        waitForLast("onLoginSuccessful");
        // The member id m1001 comes from the server's reply for this ARCHTICS token, and the
        // member's details follow.
        assertEquals("m1001", loginApi.getMemberId());
        assertEquals("avery@example.org", ((TMLoginApi.MemberInfo) heard.get(0)[2]).mArchticsMemberInfo.mEmail);
        assertTrue(new File(context.getFilesDir(), "archtics_member_info.ser").isFile());
    }

    @Test
    public void unknownTokenFailsWithTheServersAnswer() throws Exception {
        loginApi.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "expired", "r", System.currentTimeMillis() + 60_000, null);
        loginApi.requestUserInfo(TMLoginApi.BackendName.HOST, loginApi.getCurrentLoginListeners(), "expired", false);

        waitForLast("onLoginFailed");
        // The failure passes the server's reply body through unchanged as its message.
        assertEquals(Arrays.asList("onLoginFailed", TMLoginApi.BackendName.HOST, "{\"error\":\"Invalid access token\"}"),
                Arrays.asList(heard.get(0)));
    }

    @Test
    public void anEmptyMemberForServiceReplyFailsTheSignIn() {
        // Called directly with an empty body, the member-for-service listener reports
        // onLoginFailed with that empty text rather than throwing.
        new TmxGetMemberForServiceVolleyRequest.TmxGetMemberForServiceVolleyResponseListener(context,
                TMLoginApi.BackendName.ARCHTICS, null, loginApi.getCurrentLoginListeners(), false).onResponse("");

        assertEquals(Arrays.asList("onLoginFailed", TMLoginApi.BackendName.ARCHTICS, ""), Arrays.asList(heard.get(0)));
    }

    @Test
    public void aSecondLoadOfTheNetworkLoaderWaitsForItsOwnAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        // A one-element holder, so the request's callbacks, created before the loader, can reach
        // it.
        List<TmxNetworkAsyncTaskLoader<List<String>>> loader = new ArrayList<>();
        TmxNetworkRequest request = new TmxNetworkRequest(context, Request.Method.GET,
                "https://auth.example/oauth/token/session-host-m1001", null, answer -> {
                    answers.add(answer);
                    loader.get(0).mHandler.sendEmptyMessage(0);
                }, error -> loader.get(0).mHandler.sendEmptyMessage(0));
        // The loader is given the same answers list that the callbacks fill.
        loader.add(new TmxNetworkAsyncTaskLoader<>(context, request, answers));

        for (int load = 1; load <= 2; load++) {
            // The loader's background thread, as a forced load runs it; the answer arrives on the main looper.
            FutureTask<Integer> answered = new FutureTask<>(() -> loader.get(0).loadInBackground().size());
            new Thread(answered).start();
            while (!answered.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A size equal to the load number shows the second load waited for a new answer
            // instead of returning the first one at once.
            assertEquals(load, (int) answered.get());
        }
    }

    @Test
    public void signedInOnlyUntilTheTokenExpiresAndUntilSignOut() {
        // An expiry one millisecond in the past already counts as signed out; one a minute ahead
        // counts as signed in.
        loginApi.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "a", "r", System.currentTimeMillis() - 1, null);
        assertFalse(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));
        loginApi.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "a", "r", System.currentTimeMillis() + 60_000, null);
        assertTrue(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));

        loginApi.logOut();
        assertFalse(loginApi.isLoggedIn(TMLoginApi.BackendName.HOST));
        // Signing out tells listeners through onLogoutAllSuccessful, which is the last call
        // recorded.
        assertEquals("onLogoutAllSuccessful", heard.get(heard.size() - 1)[0]);
    }
}
