/*
 * Fetches the onboarding feed on a background thread and publishes a manager holding its pages
 * through a LiveData, which callers observe after init. readPages streams the XML with a pull
 * parser and collects a Page from the Title and Text attributes of each Page start tag. The
 * manager pairs those pages with a preferences flag, so hasOnBoardingPagesToShow stays true only
 * until setOnboardingShown is called. A failure to read the feed yields an empty or partial list,
 * never an exception.
 */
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Onboarding pages read from the config server's onboarding feed (each Page with its Title and
 * Text). The instance is set once the feed has been read; a missing feed gives no pages.
 */
public class ModernOnboardingManager implements OnboardingConfig {
    private static final String PREFERENCES = "modern onboarding";
    private static final String SHOWN = "onboarding shown";
    /**
     * Starts as an empty holder, so getInstance never returns null even before init; its value
     * stays null until a fetch posts one.
     */
    private static MutableLiveData<ModernOnboardingManager> instance = new MutableLiveData<>();

    private final SharedPreferences preferences;
    private final List<Page> pages;

    private ModernOnboardingManager(Context context, List<Page> pages) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.pages = Collections.unmodifiableList(pages);
    }

    public static void init(final Context context, final String baseUrl) {
        final Context appContext = context.getApplicationContext();
        final MutableLiveData<ModernOnboardingManager> holder = new MutableLiveData<>();
        // A fresh holder is set on each init before the thread starts, so callers of getInstance
        // after init observe this fetch's result.
        instance = holder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // postValue is used because this runs off the main thread. The file name is
                // appended to baseUrl directly, so baseUrl must end with a slash.
                holder.postValue(new ModernOnboardingManager(appContext, readPages(baseUrl + "onboarding.xml")));
            }
        }).start();
    }

    public static LiveData<ModernOnboardingManager> getInstance() {
        return instance;
    }

    private static List<Page> readPages(String feedUrl) {
        List<Page> pages = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event == XmlPullParser.START_TAG && "Page".equals(parser.getName())) {
                            // Attributes are read with no namespace, and a missing Title or Text
                            // gives a null field on the page.
                            pages.add(new Page(parser.getAttributeValue(null, "Title"), parser.getAttributeValue(null, "Text")));
                        }
                    }
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any error, even partway through parsing, is logged, and the pages read so far are
            // still returned.
            DLog.v("Onboarding feed not read: " + e);
        }
        return pages;
    }

    /** True while the feed has pages that the user has not been shown. */
    @Override
    public boolean hasOnBoardingPagesToShow() {
        return !pages.isEmpty() && !preferences.getBoolean(SHOWN, false);
    }

    public int getPageCount() {
        return pages.size();
    }

    @Override
    public List<Page> getPages() {
        return pages;
    }

    public void setOnboardingShown() {
        preferences.edit().putBoolean(SHOWN, true).apply();
    }
}
