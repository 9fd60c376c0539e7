/*
 * Builds WebActivity from an intent carrying EXTRA_URL and EXTRA_TITLE. Straight after setup, with
 * no polling, it checks that the WebView has loaded that URL and the activity title is the given
 * text, so both must happen during startup.
 */
package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsThePageAndTitleItsExtrasName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_URL, "http://127.0.0.1:8780/page.html")
                .putExtra(WebActivity.EXTRA_TITLE, "Tickets");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:8780/page.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Tickets", activity.getTitle());
    }
}
