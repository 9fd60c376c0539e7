package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.web.InvisionWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobileapp.R;
import com.syrevel.vp360.activities.ChannelsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import verticalVideo.VerticalVideoActivity_Impl;
import verticalVideo.VerticalVideoActivity_Impl_nfl;

@RunWith(RobolectricTestRunner.class)
public class YCUrlResolverTest {
    /**
     * Rebuilt before each test by openHome.
     */
    private Activity home;

    @Before
    public void openHome() {
        // The home screen registers the integrations, as the app does.
        home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
    }

    private Intent intentFor(String url) {
        // DO_NOT_LAUNCH makes the resolver hand back the intent it built so the test can read it.
        // A link with no matching resolver yields null.
        return YCUrlResolver.get().intentForUrl(url, home, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @Test
    public void smashingBoxesOpensTheChannelsWithTheApiSettings() {
        Intent intent = intentFor("yc://SMASHING_BOXES");
        assertEquals(ChannelsActivity.class.getName(), intent.getComponent().getClassName());
        // The expected values come from the same string resources the app reads, so the test
        // follows whatever those resources hold.
        assertEquals(home.getString(R.string.smashing_boxes_api_key), intent.getStringExtra("apiKey"));
        assertEquals(home.getString(R.string.smashing_boxes_api_url), intent.getStringExtra("apiUrl"));
        assertEquals(home.getString(R.string.smashing_boxes_api_scheme), intent.getStringExtra("apiScheme"));
    }

    @Test
    public void invisionWebOpensItsPageWithBaseUrlAndRedirect() {
        Intent intent = intentFor("yc://INVISION_WEB?baseUrl=http%3A%2F%2Fforum&redirect=home");
        assertEquals(InvisionWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://forum", intent.getStringExtra(InvisionWebActivity.EXTRA_INVISIONWEB_BASEURL));
        assertEquals("home", intent.getStringExtra(InvisionWebActivity.EXTRA_INVISIONWEB_REDIRECT));
        // The title extra is expected to be this fixed text, whatever the link carries.
        assertEquals("FORTRESS", intent.getStringExtra("YinzMenuActivity title param"));
    }

    @Test
    public void verticalVideoOpensTheNflScreenInThisApp() {
        Intent intent = intentFor("yc://VERTICAL_VIDEO?url=http%3A%2F%2Fv%2F1.mp4");
        // The resolver picks VerticalVideoActivity_Impl_nfl, while the video URL extra uses the
        // key declared on VerticalVideoActivity_Impl.
        assertEquals(VerticalVideoActivity_Impl_nfl.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://v/1.mp4", intent.getStringExtra(VerticalVideoActivity_Impl.EXTRA_VIDEO_URL));
    }

    @Test
    public void webLinksOpenTheBrowserAndUnknownFeaturesNothing() {
        // A link with an ordinary https scheme goes to WebActivity, which receives the whole URL
        // unchanged.
        Intent intent = intentFor("https://example.org/a");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/a", intent.getStringExtra(WebActivity.EXTRA_URL));
        // An unregistered feature name gives null both as a link and when its resolver is looked
        // up directly.
        assertNull(intentFor("yc://NO_SUCH_FEATURE"));
        assertTrue(YCUrlResolver.get().resolverFor("no_such_feature") == null);
    }
}
