package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobileapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The user's account on the app's account server (account_base_url): profile segments kept per
 * device and, once the user has signed up or in, per user; the segmentation token that sums them
 * up. The session of the signed-in user is kept on the device.
 */
public final class BelravelAccountManager {
    /** Hears the answer of an account request, on a background thread. */
    public interface AccountRequestListener {
        void onSuccess(AccountRequestType requestType, Object object);

        void onFailure(AccountRequestType requestType, int httpStatus, SSOErrorResponse errorResponse);
    }

    private static final String PREFERENCES = "Belravel account";
    private static final String SESSION = "session";
    private static final String FAVORITE_PLAYERS = "favorite players";
    private static final String FAVORITE_PLAYERS_CARD_POSITION = "favorite players card position";

    private static String baseUrl;
    private static SegmentationToken segmentationToken;

    private BelravelAccountManager() {
    }

    /** Where the account server is; the account_base_url setting until set. */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** True once the user has signed up or in on this device. */
    public static boolean isUserAuthenticated() {
        return !TextUtils.isEmpty(preferences().getString(SESSION, null));
    }

    /**
     * Reads the named profile segment, the signed-in user's or else this device's, and hands it
     * to the listener as ProfileData. No copy is kept on the device, so the server is asked
     * whatever forceRefresh says.
     */
    public static void getProfileSegment(final String segment, final AccountRequestListener listener, boolean forceRefresh) {
        run(AccountRequestType.GET_PROFILE_SEGMENT, listener, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String path = isUserAuthenticated() ? "profile2/" + encode(segment) : devicePath(segment);
                return new ProfileData(request("GET", path, null));
            }
        });
    }

    /** This device's profile segment, read when subscribed to. */
    public static Observable<ProfileData> getDeviceProfileSegmentObservable(final String segment) {
        return Observable.fromCallable(new Callable<ProfileData>() {
            @Override
            public ProfileData call() throws Exception {
                return new ProfileData(request("GET", devicePath(segment), null));
            }
        });
    }

    /**
     * Saves the profile's values in this device's segment when subscribed to. Emits the segment as
     * the server now holds it, or with forceRefresh false the given profile.
     */
    public static Observable<ProfileData> updateDeviceProfileSegmentObservable(final String segment, final ProfileData profileData,
            final boolean forceRefresh) {
        return Observable.fromCallable(new Callable<ProfileData>() {
            @Override
            public ProfileData call() throws Exception {
                List<KeyValuePair> values = new ArrayList<>();
                for (Map.Entry<String, ProfileValue> entry : profileData.entrySet()) {
                    values.add(new KeyValuePair(entry.getKey(), entry.getValue().value));
                }
                ProfileData saved = new ProfileData(request("POST", devicePath(segment), values));
                return forceRefresh ? saved : profileData;
            }
        });
    }

    /**
     * The segmentation token of the signed-in user or this device; the last one had unless
     * forceRefresh (or none was had yet).
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable(final boolean forceRefresh) {
        return Observable.fromCallable(new Callable<SegmentationToken>() {
            @Override
            public SegmentationToken call() throws Exception {
                if (forceRefresh || segmentationToken == null) {
                    segmentationToken = new SegmentationToken(request("GET", "segmentation/token?device="
                            + encode(getDeviceId()), null));
                }
                return segmentationToken;
            }
        });
    }

    /** Keeps the favourite players' ids on the device, with the position of the card they were chosen on (-1: none). */
    public static void updateFavPlayers(String ids, int cardPosition, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(FAVORITE_PLAYERS, ids)
                .putInt(FAVORITE_PLAYERS_CARD_POSITION, cardPosition)
                .apply();
    }

    /** Creates the user's account and signs them in; the listener gets their main profile. */
    public static void signUp(String first, String last, String email, String password, AccountRequestListener listener) {
        final List<KeyValuePair> form = new ArrayList<>();
        form.add(new KeyValuePair("first", first));
        form.add(new KeyValuePair("last", last));
        form.add(new KeyValuePair("email", email));
        form.add(new KeyValuePair("password", password));
        startSession(AccountRequestType.SIGN_UP, "auth/signup", form, listener);
    }

    /** Signs the user in; the listener gets their main profile. */
    public static void signIn(String email, String password, AccountRequestListener listener) {
        final List<KeyValuePair> form = new ArrayList<>();
        form.add(new KeyValuePair("email", email));
        form.add(new KeyValuePair("password", password));
        startSession(AccountRequestType.SIGN_IN, "auth/signin", form, listener);
    }

    private static void startSession(AccountRequestType type, final String path, final List<KeyValuePair> form,
            AccountRequestListener listener) {
        run(type, listener, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Node profile = request("POST", path, form);
                preferences().edit().putString(SESSION, profile.getAttributeWithName("Session")).apply();
                return new ProfileData(profile);
            }
        });
    }

    /**
     * Sends a request to the account server, with the signed-in user's session, and answers the
     * root of its XML answer. The form values, if any, are posted. An answer other than 200 throws
     * a RequestException.
     */
    public static Node request(String method, String path, List<KeyValuePair> form) throws Exception {
        String base = baseUrl != null ? baseUrl : BaseApplication.getInstance().getString(R.string.account_base_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod(method);
            String session = preferences().getString(SESSION, null);
            if (!TextUtils.isEmpty(session)) {
                connection.setRequestProperty("Authorization", "Bearer " + session);
            }
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (KeyValuePair pair : form) {
                    body.append(body.length() == 0 ? "" : "&").append(encode(pair.key)).append('=').append(encode(pair.value));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                String message = connection.getResponseMessage();
                try (InputStream in = connection.getErrorStream()) {
                    String text = in == null ? "" : Node.parse(in).getAttributeWithName("Message");
                    message = text.isEmpty() ? message : text;
                } catch (Exception e) {
                    // Not the server's error document: the status line says it.
                }
                throw new RequestException(status, new SSOErrorResponse(message));
            }
            try (InputStream in = connection.getInputStream()) {
                return Node.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Uploads a PNG picture for the signed-in user's profile segment, on the calling thread, and
     * answers its address on the account server.
     */
    public static String uploadProfileImage(byte[] png, String segment) throws Exception {
        String base = baseUrl != null ? baseUrl : BaseApplication.getInstance().getString(R.string.account_base_url);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "profile/image?segment="
                + URLEncoder.encode(segment, "UTF-8")).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "Bearer " + preferences().getString(SESSION, ""));
            connection.setRequestProperty("Content-Type", "image/png");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(png);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RequestException(connection.getResponseCode(), new SSOErrorResponse(connection.getResponseMessage()));
            }
            try (InputStream in = connection.getInputStream()) {
                return Node.parse(in).getAttributeWithName("Url");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Runs the request on a background thread and hands its outcome to the listener. */
    private static void run(final AccountRequestType type, final AccountRequestListener listener, final Callable<Object> request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object answer;
                try {
                    answer = request.call();
                } catch (RequestException e) {
                    listener.onFailure(type, e.status, e.errorResponse);
                    return;
                } catch (Exception e) {
                    listener.onFailure(type, 0, new SSOErrorResponse(e.toString()));
                    return;
                }
                listener.onSuccess(type, answer);
            }
        }).start();
    }

    private static String devicePath(String segment) throws IOException {
        return "profile/segment/" + encode(segment) + "?device=" + encode(getDeviceId());
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The account server answered with an error. */
    private static final class RequestException extends IOException {
        final int status;
        final SSOErrorResponse errorResponse;

        RequestException(int status, SSOErrorResponse errorResponse) {
            super(status + " " + errorResponse.message);
            this.status = status;
            this.errorResponse = errorResponse;
        }
    }
}
