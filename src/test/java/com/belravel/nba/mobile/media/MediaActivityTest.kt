/*
 * Opens MediaActivity through Robolectric with an item id and title in its intent, against a local
 * content server, and checks both kinds of item. A video item must end up playing from a stream
 * address under that server. An article hides the video view and shows its title and body text.
 * Each screen loads asynchronously, so every check first polls until the player or text is ready.
 */
package com.belravel.nba.mobile.media

import android.content.Intent
import android.view.View
import android.widget.VideoView
import com.belravel.nba.mobile.shownTexts
import com.belravel.nba.mobile.waitFor
import com.belravel.nba.mobileapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class MediaActivityTest {
    // The screen reads config_base_url, the content server's port.
    private val server = ContentServer.start(8780)

    @After
    fun stopServer() = server.stop()

    private fun open(id: String, title: String): MediaActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaActivity::class.java)
            .putExtra(MediaActivity.EXTRA_ITEM_ID, id).putExtra(MediaActivity.EXTRA_ITEM_TITLE, title)
        // setup() carries the activity through create, start and resume, so its loading has
        // already begun when this returns.
        return Robolectric.buildActivity(MediaActivity::class.java, intent).setup().get()
    }

    @Test
    fun aVideoPlaysItsStreamAndAnArticleShowsItsText() {
        val video = open("n2", "Practice highlights: day one")
        val player = video.findViewById<VideoView>(R.id.media_video)
        waitFor { player.isPlaying }

        // Robolectric's VideoView shadow records the URI the player was given, which pins the
        // exact stream address under the local server.
        assertEquals("http://127.0.0.1:8780/media/videos/practice-day-one.mp4", shadowOf(player).videoURIString)
        assertEquals(View.VISIBLE, player.visibility)

        val article = open("n1", "Kings open camp with a full roster")
        val text = article.findViewById<View>(R.id.media_text)
        waitFor { shownTexts(text).isNotEmpty() }
        // The article must hide the video view entirely (GONE), not just leave it empty.
        assertEquals(View.GONE, article.findViewById<View>(R.id.media_video).visibility)
        assertEquals("Kings open camp with a full roster", shownTexts(article.findViewById(R.id.media_title)).single())
        assertTrue(shownTexts(text).single().startsWith("All ninety players reported"))
    }
}
