/*
 * Tests the game stats screen, whose tab buttons switch one list between parts of a game, against
 * a content server on a fixed port. One test opens the screen on player stats and checks three
 * things: the selected tab's button is disabled, the names are listed in order, and a long stat
 * line is not wrapped. It then taps the box score button. The other test resolves a box score link
 * and checks that it opens the box score screen with that part shown first. Both read the list
 * through shownTexts, which flattens its visible texts in drawing order.
 */
package com.belravel.nba.mobile.gamestats

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity
import com.belravel.nba.mobile.shownTexts
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.waitFor
import com.belravel.nba.mobileapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import com.squareup.picasso.PicassoProvider
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class GameStatsTabActivityTest {
    // The screens read config_base_url, the content server's port.
    private val server = ContentServer.start(8780)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Visible texts of the list once the box score of game g1 has loaded, shared by both tests.
     */
    private val finalBox = listOf("Pre Week 1", "Harbor Gulls", "17", "Bayou Kings", "24", "Final")

    init {
        // A device installs the manifest's providers, Picasso's (the team logos) among them.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    fun gameStatsOpenOnTheSelectedTypeAndATabShowsAnotherPart() {
        val intent = Intent(app, GameStatsTabActivity::class.java).putExtra(GameStatsTabActivity.EXTRA_GAME_ID, "g1")
            .putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, GameStatsTabActivity.TYPE_PLAYER_STATS)
        val activity = Robolectric.buildActivity(GameStatsTabActivity::class.java, intent).setup().get()
        val list = activity.findViewById<View>(R.id.game_stats_tab_list)
        // A player name appearing marks the player feed as loaded and shown.
        waitFor { "D. Boone" in shownTexts(list) }

        // The button of the part being shown is disabled.
        assertEquals(false, activity.findViewById<View>(R.id.game_stats_tab_player_stats).isEnabled)
        // shownTexts keeps duplicates, so a name shown in two rows appears twice.
        assertEquals(listOf("Game Stats", "Player", "J. Carter", "M. Ortiz", "M. Ortiz", "D. Boone", "L. Fontenot"), shownTexts(list).take(7))
        assertEquals("TKL 9  SCK 1.5", shownTexts(list).last())
        // The longest stat line keeps all its values on its one line; the table scrolls sideways to them.
        val line = ArrayList<View>().also { list.findViewsWithText(it, "CMP 21  ATT 30  YDS 256  TD 2", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        // getLineEnd(0) equal to the text length means the first line holds every character, so
        // the text did not wrap; native graphics mode makes this measurement real.
        assertEquals(line.text.length, line.layout.getLineEnd(0))

        activity.findViewById<View>(R.id.game_stats_tab_box_score).performClick()
        waitFor { "Final" in shownTexts(list) }
        // The whole list is compared, so no player rows may remain after switching.
        assertEquals(finalBox, shownTexts(list))
    }

    @Test
    fun boxScoreLinkOpensTheGamesBoxScoreFirst() {
        // DO_NOT_LAUNCH returns the resolved intent without starting it, so its target class can
        // be checked first.
        val intent = YCUrlResolver.get().intentForUrl("yc://BOX_SCORE?gameId=g1", app, URLResolver.LaunchType.DO_NOT_LAUNCH)!!
        assertEquals(BoxScoreActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(BoxScoreActivity::class.java, intent).setup().get()
        val list = activity.findViewById<View>(R.id.game_stats_tab_list)
        waitFor { "Final" in shownTexts(list) }
        assertEquals(finalBox, shownTexts(list))
        assertEquals(false, activity.findViewById<View>(R.id.game_stats_tab_box_score).isEnabled)
    }
}
