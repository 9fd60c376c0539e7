/*
 * Robolectric tests that inflate each schedule card layout, bind a Card filled from inline XML or
 * from a named feed, and check the texts, visibilities and click targets the holders produce.
 * Cards are built with card(type, preset) inside with(h) blocks. They are filled by withData for
 * literal XML or by withFeed for a feed path, and each holder's bind alone fills its itemView.
 * Several tests bind one holder twice to check that the second bind overwrites what the first left
 * behind, as happens when a list reuses a view. Clicks are checked by reading the next activity
 * intent after performClick.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleD10ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListD20ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.CardScheduleListF9ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD11ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD12ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD13ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD14ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD1ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD21ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD26ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD2ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD19ViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleD8BViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.ScheduleH10ViewHolder
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScheduleViewHoldersTest {
    /**
     * JUnit builds a new test object for each test method, so this field and anything recorded
     * through it start fresh in every test.
     */
    private val h = Holders()

    /**
     * Returns the TextView's text as a String so it can sit in a list next to plain strings in
     * assertEquals.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * True only for VISIBLE, so INVISIBLE and GONE both give false; tests that must tell those two
     * apart read visibility directly, as the bye-week test does.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The schedule's game of this id alone, as a carousel hands each game to its own card. */
    private fun game(id: String): Card = with(h) {
        // Loads the whole season feed into a D19 GameSchedule card, which the tests then hand to
        // D19 and to seven other holder types alike.
        card(Card.ContentType.GameSchedule, "D19").withFeed("schedule/season.xml").apply {
            // Keeps only games whose id matches, so an unknown id leaves an empty list; the casts
            // throw ClassCastException if the feed's data isn't a list of ScheduleGame.
            data = (data as List<*>).filter { (it as com.belravel.nba.mobile.schedule.data.ScheduleGame).id == id }
        }
    }

    @Test
    fun d19ShowsAGameItsButtonAndOpensTheButtonsLink() {
        val holder = ScheduleD19ViewHolder(h.inflate(R.layout.card_schedule_d19))
        // The literal XML names g3 as both the default game and the only game: SCHEDULED, with a
        // week label, an opponent given only by tricode, and one button with a title and URL.
        val card = with(h) {
            card(Card.ContentType.GameSchedule, "D19").withData("<Schedule DefaultGameId=\"g3\"><Section><Game Id=\"g3\" Type=\"SCHEDULED\" " +
                    "WeekLabel=\"Week 1\" Date=\"2025-09-07T12:00:00-0500\"><Opponent Tricode=\"MSC\"/><Buttons>" +
                    "<Button Title=\"Tickets\" URL=\"http://127.0.0.1/tickets\"/></Buttons></Game></Section></Schedule>")
        }
        holder.bind(card)
        val view = holder.itemView

        // With only a tricode on the opponent, the name view shows the tricode, the vs label reads
        // AT, and the date shows as month/day with no year or leading zeros.
        assertEquals(listOf("Week 1", "AT", "MSC", "9/7", "Tickets"), listOf(R.id.card_schedule_new_week, R.id.card_schedule_new_scheduled_game_vs,
            R.id.card_schedule_new_opponent_name, R.id.card_schedule_new_date, R.id.card_schedule_new_button_text).map { view.text(it) })
        // A scheduled game has no result, so the result view is not visible, while the single
        // button makes the button container visible.
        assertEquals(listOf(false, true), listOf(view.shown(R.id.card_schedule_new_game_result), view.shown(R.id.card_schedule_new_button_container)))

        // The click goes to the container, not to its text child, and that is what must start the
        // web page.
        view.findViewById<View>(R.id.card_schedule_new_button_container).performClick()
        // The intent must carry the button's URL under WebActivity.EXTRA_URL; the !! fails the
        // test if no activity was started.
        assertEquals("http://127.0.0.1/tickets", h.nextActivity()!!.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun d19ShowsAByeWeekAndAFinalScoreAwayFirst() {
        val holder = ScheduleD19ViewHolder(h.inflate(R.layout.card_schedule_d19))
        // g2 is the bye week: the indicator shows, the opponent name turns INVISIBLE so it keeps
        // its space, and the logo turns GONE.
        holder.bind(game("g2"))
        assertEquals(listOf(true, View.INVISIBLE, View.GONE), listOf(holder.itemView.shown(R.id.card_schedule_new_bye_week_indicator),
            holder.itemView.findViewById<View>(R.id.card_schedule_new_opponent_name).visibility,
            holder.itemView.findViewById<View>(R.id.card_schedule_new_opponent_logo).visibility))

        // Rebinding the same holder to a played game checks that bind hides the bye indicator
        // again instead of keeping the g2 state.
        holder.bind(game("g1"))
        assertEquals(listOf(false, true), listOf(holder.itemView.shown(R.id.card_schedule_new_bye_week_indicator), holder.itemView.shown(R.id.card_schedule_new_game_result)))
        // The result text joins an outcome letter with both scores, here W followed by 17-24.
        assertEquals("W 17-24", holder.itemView.text(R.id.card_schedule_new_game_result))
    }

    @Test
    fun d20ListsTheUpcomingGamesAndOpensAGamesStats() {
        // The second constructor argument is null; the list still binds and handles row clicks
        // without it.
        val holder = CardScheduleListD20ViewHolder(h.inflate(R.layout.card_schedule_list_d20), null)
        // The upcoming feed yields three rows in the games container, the bye week among them.
        with(h) { holder.bind(card(Card.ContentType.ScheduleList, "D20").withFeed("schedule/upcoming.xml")) }
        val rows = holder.itemView.findViewById<ViewGroup>(R.id.card_schedule_list_games_container)

        assertEquals("Upcoming Games", holder.itemView.text(R.id.card_schedule_list_title))
        assertEquals(3, rows.childCount)
        // Row 0 shows the opponent's full name, AT, a date with a short weekday ahead of
        // month/day, and the button title.
        assertEquals(listOf("Mesa Coyotes", "AT", "Sun 9/7", "Tickets"), listOf(R.id.schedule_game_opponent_name, R.id.schedule_game_vs_text,
            R.id.schedule_game_date, R.id.schedule_game_button_title).map { rows.getChildAt(0).text(it) })
        // Row 1 is a game with no set time, so both date and time read TBD.
        assertEquals(listOf("TBD", "TBD"), listOf(rows.getChildAt(1).text(R.id.schedule_game_date), rows.getChildAt(1).text(R.id.schedule_game_time)))
        // Row 2 is a bye: its bye text is set and the opponent name is not visible.
        assertEquals(listOf("Bye Week", "false"), listOf(rows.getChildAt(2).text(R.id.schedule_game_bye_week_text),
            rows.getChildAt(2).shown(R.id.schedule_game_opponent_name).toString()))

        // Clicking a game row starts GameStatsTabActivity for that row's game.
        rows.getChildAt(1).performClick()
        val stats = h.nextActivity()!!
        assertEquals(GameStatsTabActivity::class.java.name, stats.component!!.className)
        // The extras are read by their literal keys; the selected type must be 3, and
        // getIntExtra's default of 0 would fail the check if it were missing.
        assertEquals(listOf("g4", 3), listOf(stats.getStringExtra("Game stats tab activity extra game id"),
            stats.getIntExtra("Game stats tab activity extra selected type", 0)))
        // A bye row has no game to open, so clicking it must start nothing.
        rows.getChildAt(2).performClick()
        assertNull(h.nextActivity())
    }

    @Test
    fun d8bShowsTheGameBeforeDuringAndAfterIt() {
        // Bound to the finished game in games/box.xml, whose scores the last test shows as away 17
        // and home 24.
        val holder = ScheduleD8BViewHolder(h.inflate(R.layout.card_schedule_d8b), null)
        val view = holder.itemView
        with(h) { holder.bind(card(Card.ContentType.GameBox, "D8B").withFeed("games/box.xml")) }

        // A final game shows only the final-info block; the pre-game and live blocks stay hidden.
        assertEquals(listOf(true, false, false), listOf(R.id.card_schedule_new_final_info_container, R.id.card_schedule_new_pre_info_container,
            R.id.card_schedule_new_live_info_container).map { view.shown(it) })
        // With away 17 and home 24, the away score is drawn at 0.6 alpha and the home score at
        // full alpha.
        assertEquals(listOf(0.6f, 1.0f), listOf(view.findViewById<View>(R.id.card_schedule_new_away_team_final_score).alpha,
            view.findViewById<View>(R.id.card_schedule_new_home_team_final_score).alpha))
        assertEquals(listOf("Harbor Gulls", "Pre Week 1"), listOf(view.text(R.id.card_schedule_new_away_team_name), view.text(R.id.card_schedule_new_week_label)))
        // The feed's two headline buttons become two children of the buttons container.
        assertEquals(2, view.findViewById<ViewGroup>(R.id.card_schedule_new_buttons_container).childCount)

        with(h) {
            // Rebinding to a PREVIEW box with IsTBA true, an empty Venue and no buttons checks
            // that the holder clears the final state and the two buttons from the first bind.
            holder.bind(card(Card.ContentType.GameBox, "D8B").withData("<BoxScore GameId=\"g3\" BoxState=\"PREVIEW\" IsTBA=\"true\" Venue=\"\"/>"))
        }
        // IsTBA makes the time read TBD, and the empty venue and missing buttons hide their views.
        assertEquals(listOf("TBD", "false", "false"), listOf(view.text(R.id.card_schedule_new_game_time),
            view.shown(R.id.card_schedule_new_venue).toString(), view.shown(R.id.card_schedule_new_buttons_container).toString()))

        with(h) {
            // A CURRENT box with a clock value, the HT quarter shorthand, possession with the away
            // team, and 1 and 3 timeouts left.
            holder.bind(card(Card.ContentType.GameBox, "D8B").withData("<BoxScore GameId=\"g5\" BoxState=\"CURRENT\" Clock=\"4:12\" " +
                    "QuarterShortHand=\"HT\"><AwayTeam Score=\"7\" Timeouts=\"1\" HasPossession=\"true\"/><HomeTeam Score=\"3\" Timeouts=\"3\"/></BoxScore>"))
        }
        // The live block shows, but the clock view is hidden even though a clock value is given.
        assertEquals(listOf(true, false), listOf(view.shown(R.id.card_schedule_new_live_info_container), view.shown(R.id.card_schedule_new_clock)))
        // Only the away team has possession, so the home indicator is INVISIBLE and holds its
        // place.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.card_schedule_new_home_team_possession).visibility)
        // Both timeout containers hold three children although the teams have 1 and 3 left, so the
        // child count does not follow the Timeouts value.
        assertEquals(listOf(3, 3), listOf(R.id.card_schedule_new_away_team_timeouts, R.id.card_schedule_new_home_team_timeouts)
            .map { view.findViewById<ViewGroup>(it).childCount })
    }

    @Test
    fun aButtonWithNeitherTitleNorImageStillBinds() {
        // A button with a URL but with neither title nor image, shared by all three holder types
        // below.
        val button = "<Button URL=\"http://127.0.0.1/tickets\"/>"
        val game = "<Game Id=\"g3\" Type=\"SCHEDULED\" WeekLabel=\"Week 1\"><Opponent Tricode=\"MSC\"/><Buttons>$button</Buttons></Game>"
        val d19 = ScheduleD19ViewHolder(h.inflate(R.layout.card_schedule_d19))
        val d20 = CardScheduleListD20ViewHolder(h.inflate(R.layout.card_schedule_list_d20), null)
        val d8b = ScheduleD8BViewHolder(h.inflate(R.layout.card_schedule_d8b), null)
        // Each bind must finish without throwing while the same game and button go into a schedule
        // card, a list card and a box card.
        with(h) {
            d19.bind(card(Card.ContentType.GameSchedule, "D19").withData("<Schedule DefaultGameId=\"g3\"><Section>$game</Section></Schedule>"))
            d20.bind(card(Card.ContentType.ScheduleList, "D20").withData("<ScheduleList>$game</ScheduleList>"))
            d8b.bind(card(Card.ContentType.GameBox, "D8B").withData("<BoxScore GameId=\"g3\" BoxState=\"PREVIEW\"><HeadlineButtons>$button</HeadlineButtons></BoxScore>"))
        }
        // D19 still shows the opponent tricode, D20 still builds its one row, and D8B still adds
        // its one button.
        assertEquals(listOf("MSC", "1", "1"), listOf(d19.itemView.text(R.id.card_schedule_new_opponent_name),
            d20.itemView.findViewById<ViewGroup>(R.id.card_schedule_list_games_container).childCount.toString(),
            d8b.itemView.findViewById<ViewGroup>(R.id.card_schedule_new_buttons_container).childCount.toString()))
    }

    @Test
    fun scheduleGameBoxAndListCardsShowTheirGames() {
        // Seven holder types share the same field ids, and each must show the same week, opponent
        // and date for g3.
        listOf(ScheduleD1ViewHolder(h.inflate(R.layout.card_schedule_d1)), ScheduleD2ViewHolder(h.inflate(R.layout.card_schedule_d2)),
            ScheduleD12ViewHolder(h.inflate(R.layout.card_schedule_d12)), ScheduleD14ViewHolder(h.inflate(R.layout.card_schedule_d14)),
            ScheduleD21ViewHolder(h.inflate(R.layout.card_schedule_d21)), ScheduleD26ViewHolder(h.inflate(R.layout.card_schedule_d26)),
            ScheduleH10ViewHolder(h.inflate(R.layout.card_schedule_h10))).forEach { holder ->
            holder.bind(game("g3"))
            assertEquals(listOf("Week 1", "Mesa Coyotes", "9/7"), listOf(R.id.card_schedule_new_week, R.id.card_schedule_new_opponent_name,
                R.id.card_schedule_new_date).map { holder.itemView.text(it) })
        }

        // One box card with the D10 preset is built once and bound to D10, D11 and D13 alike, so
        // every holder reads the same box data.
        val box = with(h) { card(Card.ContentType.GameBox, "D10").withFeed("games/box.xml") }
        listOf(CardScheduleD10ViewHolder(h.inflate(R.layout.card_schedule_d10), null), ScheduleD11ViewHolder(h.inflate(R.layout.card_schedule_d11), null),
            ScheduleD13ViewHolder(h.inflate(R.layout.card_schedule_d13), null)).forEach { holder ->
            holder.bind(box)
            // Each shows the week label, both names and both final scores, and hides the game time
            // for a finished game.
            assertEquals(listOf("Pre Week 1", "Harbor Gulls", "17", "Bayou Kings", "24", "false"), listOf(R.id.card_schedule_new_week_label,
                R.id.card_schedule_new_away_team_name, R.id.card_schedule_new_away_team_final_score, R.id.card_schedule_new_home_team_name,
                R.id.card_schedule_new_home_team_final_score).map { holder.itemView.text(it) } + holder.itemView.shown(R.id.card_schedule_new_game_time).toString())
        }
        // D1B reuses the D1 layout but, bound to a box, puts the away and home names into the
        // opponent view joined by "at".
        val d1b = ScheduleD1BViewHolder(h.inflate(R.layout.card_schedule_d1), null).apply { bind(box) }
        assertEquals("Harbor Gulls at Bayou Kings", d1b.itemView.text(R.id.card_schedule_new_opponent_name))

        // F9 binds the same upcoming feed as D20 and must yield the same title, three rows and
        // first-row texts.
        val f9 = CardScheduleListF9ViewHolder(h.inflate(R.layout.card_schedule_list_f9), null)
        with(h) { f9.bind(card(Card.ContentType.ScheduleList, "F9").withFeed("schedule/upcoming.xml")) }
        val rows = f9.itemView.findViewById<ViewGroup>(R.id.card_schedule_list_games_container)
        assertEquals(listOf("Upcoming Games", "3"), listOf(f9.itemView.text(R.id.card_schedule_list_title), rows.childCount.toString()))
        assertEquals(listOf("Mesa Coyotes", "Sun 9/7"), listOf(R.id.schedule_game_opponent_name, R.id.schedule_game_date).map { rows.getChildAt(0).text(it) })
    }
}
