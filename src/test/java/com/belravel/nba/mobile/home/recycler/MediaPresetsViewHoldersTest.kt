/*
 * Checks that every media preset holder shows the same news feed in its own shape. The presets are
 * grouped into three maps by what the layout shows: one item's title, a stack of rows, or a lead
 * item's title above a stack of the remaining items. Each map value builds a fresh holder from its
 * layout, and bound gives it a Media card of that preset carrying the news feed. The last test
 * binds B22 to a game box feed and reads both teams' names and scores.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.recycler.mediaviewholders.*
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nfl.saints.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPresetsViewHoldersTest {
    private val h = Holders()

    /**
     * Presets that show one item: after binding, mediaTitle must be set to the feed's first title.
     */
    private val singles = mapOf<String, () -> BaseMediaViewHolder>(
        "A1" to { MediaA1ViewHolder(h.inflate(R.layout.card_media_a1), null) },
        "A2" to { MediaA2ViewHolder(h.inflate(R.layout.card_media_a2), null) },
        "A4" to { MediaA4ViewHolder(h.inflate(R.layout.card_media_a4), null) },
        "A10" to { MediaA10ViewHolder(h.inflate(R.layout.card_media_a10), null) },
        "A14" to { MediaA14ViewHolder(h.inflate(R.layout.card_media_a14)) },
        "A15" to { MediaA15ViewHolder(h.inflate(R.layout.card_media_a15), null) },
        "A16" to { MediaA16ViewHolder(h.inflate(R.layout.card_media_a16), null) },
        "A17" to { MediaA17ViewHolder(h.inflate(R.layout.card_media_a17), null) },
        "A24" to { MediaA24ViewHolder(h.inflate(R.layout.card_media_a24), null) },
        "B7" to { MediaB7ViewHolder(h.inflate(R.layout.card_media_b7)) },
        "C1" to { MediaC1ViewHolder(h.inflate(R.layout.card_media_c1), null) },
        "C2" to { MediaC2ViewHolder(h.inflate(R.layout.card_media_c2), null) },
        "C3" to { MediaC3ViewHolder(h.inflate(R.layout.card_media_c3), null) },
        "C4" to { MediaC4ViewHolder(h.inflate(R.layout.card_media_c4), null) },
        "C5" to { MediaC5ViewHolder(h.inflate(R.layout.card_media_c5)) },
        "C7" to { MediaC7ViewHolder(h.inflate(R.layout.card_media_c7)) })
    /**
     * Presets whose stack container gets one row per feed item: six rows for the news feed, the
     * first row being the first item.
     */
    private val stacks = mapOf<String, () -> BaseMediaViewHolder>(
        "B1" to { MediaB1ViewHolder(h.inflate(R.layout.card_media_b1)) },
        "B4" to { MediaB4ViewHolder(h.inflate(R.layout.card_media_b4)) },
        "B6" to { MediaB6ViewHolder(h.inflate(R.layout.card_media_b6)) },
        "B8" to { MediaB8ViewHolder(h.inflate(R.layout.card_media_b8)) },
        "B10" to { MediaB10ViewHolder(h.inflate(R.layout.card_media_b10)) },
        "B15" to { MediaB15ViewHolder(h.inflate(R.layout.card_media_b15)) },
        "B21" to { MediaB21ViewHolder(h.inflate(R.layout.card_media_b21)) },
        "B23" to { MediaB23ViewHolder(h.inflate(R.layout.card_media_b23)) },
        "B24" to { MediaB24ViewHolder(h.inflate(R.layout.card_media_b24)) })
    /**
     * Presets that put the first item in mediaTitle and the other five in the stack, so the first
     * row of the stack is the feed's second item.
     */
    private val leads = mapOf<String, () -> BaseMediaViewHolder>(
        "B2" to { MediaB2ViewHolder(h.inflate(R.layout.card_media_b2), null) },
        "B9" to { MediaB9ViewHolder(h.inflate(R.layout.card_media_b9), null) },
        "B12" to { MediaB12ViewHolder(h.inflate(R.layout.card_media_b12), null) },
        "B13" to { MediaB13ViewHolder(h.inflate(R.layout.card_media_b13), null) },
        "B14" to { MediaB14ViewHolder(h.inflate(R.layout.card_media_b14), null) },
        "B16" to { MediaB16ViewHolder(h.inflate(R.layout.card_media_b16), null) },
        "B17" to { MediaB17ViewHolder(h.inflate(R.layout.card_media_b17), null) },
        "B26" to { MediaB26ViewHolder(h.inflate(R.layout.card_media_b26), null) })

    /**
     * make builds a new holder on every call, so nothing carries over from an earlier bind.
     */
    private fun bound(preset: String, make: () -> BaseMediaViewHolder) =
        make().apply { with(h) { bind(card(Card.ContentType.Media, preset).withFeed("media/news.xml")) } }

    private fun stackOf(holder: BaseMediaViewHolder) = holder.itemView.findViewById<ViewGroup>(R.id.card_media_stack_container)

    /**
     * Row i must hold a view with the stack item title id.
     */
    private fun rowTitle(stack: ViewGroup, i: Int) =
        stack.getChildAt(i).findViewById<TextView>(R.id.card_media_stack_item_title).text.toString()

    @Test
    fun eachPresetShowsTheCardsItemsAsOneItemAStackOrALeadAndAStack() {
        for ((preset, make) in singles) {
            // The preset name is the assertion message, so a failure names the holder that broke.
            assertEquals(preset, "Kings open camp with a full roster", bound(preset, make).mediaTitle!!.text.toString())
        }
        for ((preset, make) in stacks) {
            val stack = stackOf(bound(preset, make))
            assertEquals(preset, listOf(6, "Kings open camp with a full roster"), listOf(stack.childCount, rowTitle(stack, 0)))
        }
        for ((preset, make) in leads) {
            val holder = bound(preset, make)
            val stack = stackOf(holder)
            assertEquals(preset, listOf("Kings open camp with a full roster", 5, "Practice highlights: day one"),
                listOf(holder.mediaTitle!!.text.toString(), stack.childCount, rowTitle(stack, 0)))
        }

        // B1 is built again to check its stack title and that a row's click opens that row's link.
        val b1 = bound("B1", stacks.getValue("B1"))
        assertEquals("Latest Headlines", b1.itemView.findViewById<TextView>(R.id.card_media_stack_title).text.toString())
        // Row 4, the fifth item, carries a web link, so the click starts WebActivity with that
        // URL.
        stackOf(b1).getChildAt(4).performClick()
        assertEquals("http://127.0.0.1:8780/news/rookie-report", h.nextActivity()!!.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun b22ShowsTheGamesTeamsAndScores() {
        val holder = CardMediaB22ViewHolder(h.inflate(R.layout.card_media_b22), null)
        // The GameBox content type selects the game conversion of the games/box feed, which
        // supplies the away and home teams.
        with(h) { holder.bind(card(Card.ContentType.GameBox, "B22").withFeed("games/box.xml")) }
        val text = { id: Int -> holder.itemView.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("Harbor Gulls", "17", "Bayou Kings", "24"), listOf(text(R.id.card_media_away_team_name),
            text(R.id.card_media_away_team_score), text(R.id.card_media_home_team_name), text(R.id.card_media_home_team_score)))
    }
}
