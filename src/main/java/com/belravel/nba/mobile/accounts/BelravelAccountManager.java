package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.provider.Settings;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobileapp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The user's account on the app's account server: profile segments kept per device.
 */
public final class BelravelAccountManager {
    /** Hears the answer of an account request, on a background thread. */
    public interface AccountRequestListener {
        void onSuccess(AccountRequestType requestType, Object object);

        void onFailure(AccountRequestType requestType, int httpStatus, SSOErrorResponse errorResponse);
    }

    private BelravelAccountManager() {
    }

    /** Reads the named profile segment of this device and hands it to the listener as ProfileData. */
    public static void getProfileSegment(final String segment, final AccountRequestListener listener, boolean forceRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getInstance();
                AccountRequestType type = AccountRequestType.GET_PROFILE_SEGMENT;
                int status = 0;
                try {
                    URL url = new URL(context.getString(R.string.account_base_url) + "profile/segment/"
                            + URLEncoder.encode(segment, "UTF-8") + "?device=" + URLEncoder.encode(getDeviceId(context), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            listener.onSuccess(type, new ProfileData(Node.parse(in)));
                        }
                        return;
                    }
                    listener.onFailure(type, status, new SSOErrorResponse(connection.getResponseMessage()));
                } catch (Exception e) {
                    listener.onFailure(type, status, new SSOErrorResponse(e.toString()));
                }
            }
        }).start();
    }

    private static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
