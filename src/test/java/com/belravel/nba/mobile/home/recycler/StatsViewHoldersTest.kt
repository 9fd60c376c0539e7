/*
 * Robolectric tests for stats holders whose bind goes beyond a fixed feed. F25 loads its game
 * through a RecyclerViewDataLoader from a local ContentServer, and the F19 bio cards require a
 * cache provider and keep their see-more state in it. F23T sets two shooting figures side by side,
 * and F14 stripes its standings rows and opens the standings screen. In the F25 test the first
 * bind starts the load, and the test runs the main looper until the listener reports a loaded
 * position. A second bind then draws the loaded data.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCheerleaderDetailF19LViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardCoachDetailF19CViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardLeadersF25ViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardShotTrackerF23TViewHolder
import com.belravel.nba.mobile.home.recycler.statsviewholders.CardStandingsF14ViewHolder
import com.belravel.nba.mobile.standings.StandingsFilterActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.ContentServer

@RunWith(RobolectricTestRunner::class)
class StatsViewHoldersTest {
    private val h = Holders()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Cache provider with no profile image cache and two empty maps; the bio test reads and clears
     * the bio map.
     */
    private val caches = object : ViewHolderCacheProvider {
        override fun getH15ProfileImageCache(): MutableMap<Int, Bitmap>? = null
        override val bioCardsSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
        override val injuryReportCardSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
    }

    @Test
    fun f25LoadsItsGameAndShowsALeaderRowPerCategory() {
        // The server is started on port 0, and the port it actually uses is read back through
        // server.port to build the loader's base URL.
        val server = ContentServer.start(0)
        val loaded = mutableListOf<Int>()
        // The listener records each position the loader reports as loaded; card list loads are
        // ignored.
        val loader = RecyclerViewDataLoader(h.activity, object : RecyclerViewDataLoader.Listener {
            override fun onCardsLoaded(cards: List<Card>) {}
            override fun onCardDataLoaded(position: Int) { loaded.add(position) }
        }, "http://127.0.0.1:${server.port}/")
        val holder = CardLeadersF25ViewHolder(h.inflate(R.layout.card_leaders_f25), loader)
        // The card carries the feed path in its Parameters and a Style that turns on stat category
        // labels.
        val card = h.card(Card.ContentType.GameBox, "F25", "<Parameters Path=\"games/box.xml\"/><Style><ShowStatCategoryLabel>true</ShowStatCategoryLabel></Style>")
        try {
            holder.bind(card)
            // Runs pending main-thread work and sleeps 10 ms per turn until a load is reported,
            // giving up after ten seconds so that a stalled load fails on the loaded check instead
            // of hanging.
            val end = System.currentTimeMillis() + 10_000
            while (loaded.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        } finally {
            // Stopped in finally so the server goes down even if bind throws.
            server.stop()
        }
        // The second bind draws the data the loader now holds.
        holder.bind(card)
        val rows = holder.itemView.findViewById<ViewGroup>(R.id.card_leaders_container)

        // Exactly one load was reported, at position -1, in this test where the holder sits in no
        // list.
        assertEquals(listOf(-1), loaded)
        // With no sponsor in the card, the sponsor image is GONE; the !! fails the test if the
        // holder has no such view.
        assertEquals(View.GONE, holder.cardStatsSponsorImage!!.visibility)
        assertEquals(listOf("Game Leaders", "Harbor Gulls", "Bayou Kings"), listOf(R.id.card_stats_title, R.id.card_leaders_away_team_name,
            R.id.card_leaders_home_team_name).map { holder.itemView.text(it) })
        // Two rows, one per stat category in the box data; the second is rushing.
        assertEquals(2, rows.childCount)
        assertEquals(listOf("Rushing", "K. Moss", "17 CAR, 88 YDS, 1 TD"), listOf(R.id.card_leaders_stat_title, R.id.card_leaders_away_team_leader_name,
            R.id.card_leaders_home_team_leader_stat1).map { rows.getChildAt(1).text(it) })
    }

    @Test
    fun bioCardsNeedTheirCacheAndKeepTheirSeeMoreStateInIt() {
        // Without a cache provider the constructor throws IllegalArgumentException, so F19C cannot
        // be built with null.
        assertThrows(IllegalArgumentException::class.java) { CardCoachDetailF19CViewHolder(h.inflate(R.layout.card_player_stats_f19), null, null) }

        val coach = CardCoachDetailF19CViewHolder(h.inflate(R.layout.card_player_stats_f19), null, caches)
        // innerTitle in the card's extra data replaces the default title.
        with(h) { coach.bind(card(Card.ContentType.CoachDetail, "F19C", "<AdditionalCardData><innerTitle>Head Coach</innerTitle></AdditionalCardData>").withFeed("coaches/head-coach.xml")) }
        val view = coach.itemView
        assertEquals(listOf("Head Coach", "Sam Whitfield is in his fourth season as head coach.", "See More"),
            listOf(R.id.card_player_stats_title, R.id.card_player_stats_bio, R.id.card_player_stats_see_more_button).map { view.text(it) })
        // Expanding turns the button to See Less and writes false under key -1 in the bio map.
        view.findViewById<View>(R.id.card_player_stats_see_more_button).performClick()
        assertEquals("See Less", view.text(R.id.card_player_stats_see_more_button))
        assertEquals(mapOf(-1 to false), caches.bioCardsSeeMoreVisibilityCache)

        // Cleared so the cheerleader check starts with no entry left over from the coach card.
        caches.bioCardsSeeMoreVisibilityCache.clear()
        val cheerleader = CardCheerleaderDetailF19LViewHolder(h.inflate(R.layout.card_player_stats_f19), null, caches)
        with(h) { cheerleader.bind(card(Card.ContentType.CheerleaderDetail, "F19L").withData("<Cheerleader Id=\"ch2\"><ShortBio>Rookie.</ShortBio></Cheerleader>")) }
        // Without an innerTitle the title falls back to Biography, and with only a short bio the
        // See More button is GONE.
        assertEquals(listOf("Biography", "Rookie.", View.GONE.toString()), listOf(cheerleader.itemView.text(R.id.card_player_stats_title),
            cheerleader.itemView.text(R.id.card_player_stats_bio), cheerleader.itemView.findViewById<View>(R.id.card_player_stats_see_more_button).visibility.toString()))
    }

    @Test
    fun f23tComparesTheTeamsShootingWithTheLeagues() {
        val holder = CardShotTrackerF23TViewHolder(h.inflate(R.layout.card_shot_tracker_f23), null)
        with(h) { holder.bind(card(Card.ContentType.Views, "F23T").withFeed("team/views.xml")) }
        val view = holder.itemView

        // Arc 1 shows the FG pair and arc 3 the 3PT pair, the same numbers G32T lists for FG% and
        // 3P% from this feed; only arc 2's title is checked.
        assertEquals(listOf("FG", "64.2", "62.8", "FT", "3PT", "41.0", "39.6"), listOf(R.id.card_shot_tracker_arc1_title, R.id.card_shot_tracker_arc1_upper_text,
            R.id.card_shot_tracker_arc1_lower_text, R.id.card_shot_tracker_arc2_title, R.id.card_shot_tracker_arc3_title,
            R.id.card_shot_tracker_arc3_upper_text, R.id.card_shot_tracker_arc3_lower_text).map { view.text(it) })
        // The left side is labeled League Avg, and the right side takes the app_name string from
        // the imported library's resources.
        assertEquals(listOf("League Avg", h.activity.getString(com.cueaudio.live.R.string.app_name)),
            listOf(view.text(R.id.card_shot_tracker_left_team_name), view.text(R.id.card_shot_tracker_right_team_name)))
    }

    @Test
    fun f14ListsTheDivisionInStripesAndOpensTheStandings() {
        val holder = CardStandingsF14ViewHolder(h.inflate(R.layout.card_standings_f14), null)
        with(h) { holder.bind(card(Card.ContentType.TeamStats, "F14").withFeed("team/standings.xml")) }
        val rows = holder.itemView.findViewById<ViewGroup>(R.id.card_standings_container)

        // The standings feed yields four rows.
        assertEquals(4, rows.childCount)
        // The first row splits the team name into an upper-cased city and the mascot, then gives
        // the division record, the conference record and the win percentage.
        assertEquals(listOf("BAYOU", "Kings", "3-1 Div", "7-3", ".700"), listOf(R.id.team_city_state_name, R.id.team_mascot_name,
            R.id.team_div_record, R.id.team_conf_record, R.id.team_PCT_value).map { rows.getChildAt(0).text(it) })
        // Row backgrounds alternate, so the first and third rows share a color and the second
        // differs; each must be a ColorDrawable or the cast fails.
        assertEquals(listOf(0xFFFFFFFF, 0xFFEEEEEE, 0xFFFFFFFF).map { it.toInt() },
            (0..2).map { (rows.getChildAt(it).background as ColorDrawable).color })

        // The click-through view starts StandingsFilterActivity.
        holder.itemView.findViewById<View>(R.id.card_standings_click_through).performClick()
        assertEquals(StandingsFilterActivity::class.java.name, h.nextActivity()!!.component!!.className)
    }
}
