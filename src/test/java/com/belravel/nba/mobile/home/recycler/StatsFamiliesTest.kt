/*
 * Each test binds a family of stats holders through bound() to cards filled from named feeds. It
 * reads the texts back through small view helpers that turn rows, columns and left-label-right
 * triples into nested string lists. Holders that share a feed are put in one list, so a single
 * assertion covers every layout in the group, and one preset string serves the whole group.
 * Holders that need a ViewHolderCacheProvider get the shared caches object, whose see-more map the
 * bio test reads after a click. A click that leaves the card is checked through the next activity
 * intent.
 */
package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.statsviewholders.*
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stats holders written over the foundation, a test per sub-family, each binding a card loaded with a stand-in feed. */
@RunWith(RobolectricTestRunner::class)
class StatsFamiliesTest {
    /**
     * JUnit builds a new test object for each test method, so this field starts fresh in every
     * test.
     */
    private val h = Holders()

    /**
     * Cache provider for the holders that take one: no profile image cache, and two empty maps
     * that holders may write see-more states into.
     */
    private val caches = object : ViewHolderCacheProvider {
        override fun getH15ProfileImageCache(): MutableMap<Int, Bitmap>? = null
        override val bioCardsSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
        override val injuryReportCardSeeMoreVisibilityCache = mutableMapOf<Int, Boolean>()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Texts of several ids on one view, in the order given.
     */
    private fun View.texts(vararg ids: Int) = ids.map { text(it) }
    /**
     * Children of a container in index order, or an empty list when it has none.
     */
    private fun View.rows(id: Int) = findViewById<ViewGroup>(id).let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }
    /**
     * Each row as its label and value texts, so a container becomes a list of two-item lists.
     */
    private fun View.statRows(id: Int) = rows(id).map { it.texts(R.id.card_stats_row_label, R.id.card_stats_row_value) }
    /**
     * Each row as left value, label and right value; in the box tests away is on the left and home
     * on the right.
     */
    private fun View.compareRows(id: Int) = rows(id).map { it.texts(R.id.card_stats_row_left, R.id.card_stats_row_label, R.id.card_stats_row_right) }
    /**
     * Treats each child of the table as a column and reads the player-stat text of every cell, so
     * a table compares column by column with the header cell first.
     */
    private fun View.columns(id: Int) = rows(id).map { column -> (column as ViewGroup).let { c -> (0 until c.childCount).map { c.getChildAt(it).text(R.id.activity_redesign_injuries_row_player_stat) } } }
    /**
     * Binds a card of the given type and preset filled from a feed, and returns the holder itself
     * so a test can chain itemView.
     */
    private fun BaseViewHolder.bound(type: Card.ContentType, preset: String, feed: String) = apply { with(h) { bind(card(type, preset).withFeed(feed)) } }

    @Test
    fun playerStatsCardsShowThePlayerAndHisStatsGroups() {
        // The first stats group as one row: its label, and a value line of stat pairs separated by
        // two spaces.
        val season = listOf("Season", "YDS 3912  TD 29  INT 8")
        // Eight player holders bound to the same player feed with the F3 preset must all show the
        // same name, number with position, and both stat groups.
        listOf(CardPlayerStatsF3ViewHolder(h.inflate(R.layout.card_player_stats_f3), null), CardPlayerStatsF8ViewHolder(h.inflate(R.layout.card_player_f8), null, null),
            CardPlayerStatsF12ViewHolder(h.inflate(R.layout.card_player_stats_f12), null), CardPlayerStatsF13ViewHolder(h.inflate(R.layout.card_player_stats_f13), null, caches),
            CardPlayerStatsF16ViewHolder(h.inflate(R.layout.card_player_stats_f16), null), CardPlayerStatsF17ViewHolder(h.inflate(R.layout.card_player_stats_f17), null),
            CardPlayerStatsF18ViewHolder(h.inflate(R.layout.card_player_stats_f18), null), CardPlayerStatsF41ViewHolder(h.inflate(R.layout.card_player_stats_f41), null)).forEach {
            val view = it.bound(Card.ContentType.PlayerStats, "F3", "stats/player.xml").itemView
            assertEquals(listOf("J. Carter", "#9 QB"), view.texts(R.id.card_player_stats_name, R.id.card_player_stats_position))
            assertEquals(listOf(season, listOf("Career", "YDS 20455  TD 141")), view.statRows(R.id.card_player_stats_container))
        }
        // F45 joins the groups into one bio text, each group as label, colon and value, one group
        // per line.
        val f45 = CardPlayerStatsF45ViewHolder(h.inflate(R.layout.card_player_stats_f45), null).bound(Card.ContentType.PlayerStats, "F45", "stats/player.xml").itemView
        assertEquals("Season: YDS 3912  TD 29  INT 8\nCareer: YDS 20455  TD 141", f45.text(R.id.card_player_stats_bio))

        // F19 starts collapsed: the bio holds only the first group and the button reads See More.
        val f19 = CardPlayerStatsF19ViewHolder(h.inflate(R.layout.card_player_stats_f19), null, caches).bound(Card.ContentType.PlayerStats, "F19", "stats/player.xml").itemView
        assertEquals(listOf("J. Carter", "Season: YDS 3912  TD 29  INT 8", "See More"), f19.texts(R.id.card_player_stats_title, R.id.card_player_stats_bio, R.id.card_player_stats_see_more_button))
        // Expanding shows the same text as F45 and flips the button to See Less.
        f19.findViewById<View>(R.id.card_player_stats_see_more_button).performClick()
        assertEquals(listOf(f45.text(R.id.card_player_stats_bio), "See Less"), f19.texts(R.id.card_player_stats_bio, R.id.card_player_stats_see_more_button))
        // The click records false as the only entry, under key -1, in this test where the holder
        // sits in no list.
        assertEquals(mapOf(-1 to false), caches.bioCardsSeeMoreVisibilityCache)
    }

    @Test
    fun teamStatsAndLeadersCardsListTheTeamsCategoriesDivisionAndShooting() {
        // Three leader categories, each row with the leader's name and a value written with a
        // thousands separator.
        val leaders = listOf(listOf("Passing Yards", "J. Carter 3,912"), listOf("Rushing Yards", "M. Ortiz 1,104"), listOf("Receiving Yards", "D. Nguyen 987"))
        // F4, F5 and E7T read the same leaders feed, under two card types, and must yield
        // identical rows.
        listOf(CardTeamStatsF4ViewHolder(h.inflate(R.layout.card_team_stats_f4), null).bound(Card.ContentType.TeamStats, "F4", "team/leaders.xml") to R.id.card_team_stats_container,
            CardTeamStatsF5ViewHolder(h.inflate(R.layout.card_team_stats_f5), null).bound(Card.ContentType.TeamStatsLeaders, "F5", "team/leaders.xml") to R.id.card_team_stats_container,
            CardLeadersE7TViewHolder(h.inflate(R.layout.card_leaders_e7), null).bound(Card.ContentType.TeamStats, "E7T", "team/leaders.xml") to R.id.card_leaders_container)
            .forEach { (holder, rows) -> assertEquals(leaders, holder.itemView.statRows(rows)) }

        // F5B shows only the first category: its name as the title and one ranked row for its
        // leader.
        val f5b = CardTeamStatsF5BViewHolder(h.inflate(R.layout.card_team_stats_f5b), null).bound(Card.ContentType.TeamStatsLeaders, "F5B", "team/leaders.xml").itemView
        assertEquals("Passing Yards", f5b.text(R.id.card_team_stats_title))
        assertEquals(listOf(listOf("1. J. Carter", "3,912")), f5b.statRows(R.id.card_team_stats_container))
        // F11 reads the standings; its first row is the top team, with its win percentage written
        // without a leading zero.
        val f11 = CardTeamStatsF11ViewHolder(h.inflate(R.layout.card_team_stats_f11), null).bound(Card.ContentType.TeamStats, "F11", "team/standings.xml").itemView
        assertEquals(listOf("Bayou Kings", ".700"), f11.statRows(R.id.card_team_stats_container)[0])
        // G32T lines up two percentages per shooting stat; the same numbers appear in the F10T and
        // F23T arcs.
        val g32t = CardStatsG32TViewHolder(h.inflate(R.layout.card_stats_g32), null).bound(Card.ContentType.Views, "G32T", "team/views.xml").itemView
        assertEquals(listOf(listOf("64.2", "FG%", "62.8"), listOf("88.5", "FT%", "84.1"), listOf("41.0", "3P%", "39.6")), g32t.compareRows(R.id.card_stats_rows))

        // E7 takes its leaders from the box feed; row 1 is the second category, and its home stat1
        // view holds the full stat line.
        val e7 = CardLeadersE7ViewHolder(h.inflate(R.layout.card_leaders_e7), null).bound(Card.ContentType.GameBox, "E7", "games/box.xml").itemView
        assertEquals(listOf("Rushing", "K. Moss", "17 CAR, 88 YDS, 1 TD"), e7.rows(R.id.card_leaders_container)[1]
            .texts(R.id.card_leaders_stat_title, R.id.card_leaders_away_team_leader_name, R.id.card_leaders_home_team_leader_stat1))
    }

    @Test
    fun gameBoxCardsShowTheTeamsScoresAndLeaders() {
        // Six game box holders bound to the box feed with the E1 preset must show the same week
        // title, names, scores and Final status.
        listOf(CardStatsE1ViewHolder(h.inflate(R.layout.card_stats_e1), null), CardStatsE2ViewHolder(h.inflate(R.layout.card_stats_e2), null),
            CardStatsE6ViewHolder(h.inflate(R.layout.card_stats_e6), null), CardStatsE8ViewHolder(h.inflate(R.layout.card_stats_e8), null),
            CardStatsG28ViewHolder(h.inflate(R.layout.card_stats_g28), null), CardStatsG30ViewHolder(h.inflate(R.layout.card_stats_g30), null)).forEach {
            assertEquals(listOf("Pre Week 1", "Harbor Gulls", "17", "Bayou Kings", "24", "Final"), it.bound(Card.ContentType.GameBox, "E1", "games/box.xml").itemView.texts(R.id.card_stats_title,
                R.id.card_stats_away_team_name, R.id.card_stats_away_team_score, R.id.card_stats_home_team_name, R.id.card_stats_home_team_score, R.id.card_stats_game_status))
        }
        val g32 = CardStatsG32ViewHolder(h.inflate(R.layout.card_stats_g32), null).bound(Card.ContentType.GameBox, "G32", "games/box.xml").itemView
        // G32 puts away on the left and home on the right for score, record and timeouts.
        assertEquals(listOf(listOf("17", "Score", "24"), listOf("0-1", "Record", "1-0"), listOf("1", "Timeouts", "2")), g32.compareRows(R.id.card_stats_rows))
        // G50 needs the cache provider and shows one leader per team for each category.
        val g50 = CardStarting5G50ViewHolder(h.inflate(R.layout.card_starting_5_g50), null, caches).bound(Card.ContentType.GameBox, "G50", "games/box.xml").itemView
        assertEquals(listOf("Harbor Gulls", "Bayou Kings"), g50.texts(R.id.card_stats_left_name, R.id.card_stats_right_name))
        assertEquals(listOf(listOf("T. Reyes", "Passing", "J. Carter"), listOf("K. Moss", "Rushing", "M. Ortiz")), g50.compareRows(R.id.card_stats_rows))
        // F22 builds its table by column: a header cell first, an empty header over the category
        // column, and the same player name repeated when one player leads two categories.
        val f22 = CardStatsF22ViewHolder(h.inflate(R.layout.card_stats_f22), null, caches).bound(Card.ContentType.GameStats, "F22", "games/stats.xml").itemView
        assertEquals(listOf(listOf("Player", "J. Carter", "M. Ortiz", "M. Ortiz"), listOf("", "Passing", "Rushing", "Receiving"),
            listOf("Stats", "CMP 21  ATT 30  YDS 256  TD 2", "CAR 17  YDS 88  TD 1", "REC 3  YDS 22")), f22.columns(R.id.card_stats_f22_table))
    }

    @Test
    fun shotTrackerGameShotsAndGameFlowCardsShowTheGamesShootingAndScore() {
        // Title, upper-text and lower-text ids of the first arc, spread into texts() below.
        val arc1 = intArrayOf(R.id.card_shot_tracker_arc1_title, R.id.card_shot_tracker_arc1_upper_text, R.id.card_shot_tracker_arc1_lower_text)
        listOf(CardShotTrackerF10ViewHolder(h.inflate(R.layout.card_shot_tracker_f10), null), CardShotTrackerF23ViewHolder(h.inflate(R.layout.card_shot_tracker_f23), null)).forEach {
            // Two makes in three shots gives 2/3 = 0.667, shown as 66.7, with the made/attempted
            // text 2/3 below it.
            assertEquals(listOf("FG", "66.7", "2/3"), it.bound(Card.ContentType.GameShots, "F10", "games/shots.xml").itemView.texts(*arc1))
        }
        // F10T reuses the F10 layout with the views feed and shows the same FG pair that G32T
        // lists.
        val f10t = CardShotTrackerF10TViewHolder(h.inflate(R.layout.card_shot_tracker_f10), null).bound(Card.ContentType.Views, "F10T", "team/views.xml").itemView
        assertEquals(listOf("FG", "64.2", "62.8"), f10t.texts(*arc1))

        // G20 places one child view per shot on the court.
        val court = CardGameShotsG20ViewHolder(h.inflate(R.layout.card_game_shots_g20), null).bound(Card.ContentType.GameShots, "G20", "games/shots.xml")
            .itemView.rows(R.id.card_game_shots_court)
        assertEquals(3, court.size)
        // A shot's place across the court is set through its ConstraintLayout horizontal bias,
        // 0.12 for the first shot.
        assertEquals(0.12f, (court[0].layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams).horizontalBias)
        // G21 gets two null constructor arguments and still binds.
        val flow = CardGameFlowG21ViewHolder(h.inflate(R.layout.card_game_flow_g21), null, null).bound(Card.ContentType.GameFlow, "G21", "games/flow.xml").itemView
        // Only the first and last rows are checked: the opening row at 15:00 and 0 - 0, and the
        // last at 00:00 with 17 - 24, the same final score as the box feed.
        assertEquals(listOf(listOf("Q1 15:00", "0 - 0"), listOf("Q4 00:00", "17 - 24")), flow.statRows(R.id.card_game_flow_container).let { listOf(it.first(), it.last()) })
    }

    @Test
    fun coachAndCheerleaderCardsShowTheirBiosAndTheStaff() {
        // The short bio that F18C and F45C show in full and F41C extends.
        val short = "Sam Whitfield is in his fourth season as head coach."
        // All three coach holders are bound with the F18C preset; F45C uses the player stats F45
        // layout and still fills the same title and bio ids.
        listOf(CardCoachDetailF18CViewHolder(h.inflate(R.layout.card_coach_detail_f18c), null) to short,
            CardCoachDetailF45CViewHolder(h.inflate(R.layout.card_player_stats_f45), null) to short,
            CardCoachDetailF41CViewHolder(h.inflate(R.layout.card_coach_detail_f41c), null) to "$short He joined the club after nine years as an offensive coordinator and has led the team to two division titles.")
            .forEach { (holder, bio) -> assertEquals(listOf("Biography", bio), holder.bound(Card.ContentType.CoachDetail, "F18C", "coaches/head-coach.xml").itemView
                .texts(R.id.card_player_stats_title, R.id.card_player_stats_bio)) }
        // G11 fills the bio id from the cheerleader feed.
        val g11 = CardCheerleaderDetailG11ViewHolder(h.inflate(R.layout.card_cheerleader_g11), null).bound(Card.ContentType.CheerleaderDetail, "G11", "cheerleaders/captain.xml").itemView
        assertEquals("Captain, fifth season. She coaches a youth dance team and leads the squad's hospital visits.", g11.text(R.id.card_player_stats_bio))

        // F42 lists the staff: a title, then one row per coach with name and role, three rows in
        // all.
        val f42 = CardCoachF42ViewHolder(h.inflate(R.layout.card_coach_detail_f42), null).bound(Card.ContentType.Coaches, "F42", "coaches/staff.xml").itemView
        assertEquals(listOf("Coaches", "Sam Whitfield", "Head Coach"), listOf(f42.text(R.id.card_player_stats_title)) + f42.statRows(R.id.card_coach_detail_container)[0])
        assertEquals(3, f42.rows(R.id.card_coach_detail_container).size)
    }

    @Test
    fun injuryCardsTableTheInjuredAndF40SeesMoreInTheInjuriesScreen() {
        // G51 takes no cache provider; its table compares column by column with headers first, and
        // a player without a status gets an empty cell.
        val g51 = CardInjuryReportG51ViewHolder(h.inflate(R.layout.card_injury_report_g51)).bound(Card.ContentType.PlayerInjuries, "G51", "injuries/players.xml").itemView
        assertEquals(listOf(listOf("Player", "Marco Ortiz", "Danny Nguyen"), listOf("Position", "RB", "WR"), listOf("Injury", "Ankle", "Hamstring"),
            listOf("Status", "Questionable", "")), g51.columns(R.id.card_injury_report_table))

        // F40 takes the cache provider as its second argument, not its third; the first row of its
        // table has six cells.
        val f40 = CardInjuryReportF40ViewHolder(h.inflate(R.layout.card_injury_report_f40), caches, null).bound(Card.ContentType.Injuries, "F40", "injuries/weeks/latest.xml").itemView
        assertEquals(6, (f40.rows(R.id.redesignInjuryTable)[0] as ViewGroup).childCount)
        val seeMore = f40.findViewById<View>(R.id.seeMoreButton)
        // The feed leaves the See More button visible, and clicking it starts
        // RedesignInjuriesActivity.
        assertEquals(View.VISIBLE, seeMore.visibility)
        seeMore.performClick()
        assertEquals(RedesignInjuriesActivity::class.java.name, h.nextActivity()!!.component!!.className)
    }
}
