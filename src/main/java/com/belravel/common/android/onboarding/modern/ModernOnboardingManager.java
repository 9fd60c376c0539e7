package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Onboarding pages read from the config server's onboarding feed. The instance is set once the
 * feed has been read; a missing feed gives no pages.
 */
public class ModernOnboardingManager implements OnboardingConfig {
    private static final String PREFERENCES = "modern onboarding";
    private static final String SHOWN = "onboarding shown";
    private static MutableLiveData<ModernOnboardingManager> instance = new MutableLiveData<>();

    private final SharedPreferences preferences;
    private final int pageCount;

    private ModernOnboardingManager(Context context, int pageCount) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.pageCount = pageCount;
    }

    public static void init(final Context context, final String baseUrl) {
        final Context appContext = context.getApplicationContext();
        final MutableLiveData<ModernOnboardingManager> holder = new MutableLiveData<>();
        instance = holder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                holder.postValue(new ModernOnboardingManager(appContext, readPageCount(baseUrl + "onboarding.xml")));
            }
        }).start();
    }

    public static LiveData<ModernOnboardingManager> getInstance() {
        return instance;
    }

    private static int readPageCount(String feedUrl) {
        int pages = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event == XmlPullParser.START_TAG && "Page".equals(parser.getName())) {
                            pages++;
                        }
                    }
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            DLog.v("Onboarding feed not read: " + e);
        }
        return pages;
    }

    /** True while the feed has pages that the user has not been shown. */
    @Override
    public boolean hasOnBoardingPagesToShow() {
        return pageCount > 0 && !preferences.getBoolean(SHOWN, false);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setOnboardingShown() {
        preferences.edit().putBoolean(SHOWN, true).apply();
    }
}
